package jeeb.landscape.src;

import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.Camera;
import com.jme.renderer.Renderer;
import com.jme.scene.Node;
import com.jme.scene.SharedNode;
import com.jme.scene.Spatial;

/**
 * Vegetation drawn as it is: each addVegetationObject places one shared copy (SharedNode) of a
 * plant model. Plants farther than the view distance from the camera are not drawn.
 */
public class NaiveVegetation extends Node {

	private Camera cam;
	private float viewDistance;

	public NaiveVegetation (String name, Camera cam, float viewDistance) {
		super (name);
		this.cam = cam;
		this.viewDistance = viewDistance;
	}

	/** Removes the plants placed before. */
	public void initialize () {
		detachAllChildren ();
	}

	/** Places a shared copy of the model with the given translation, scale and rotation. */
	public void addVegetationObject (Node model, Vector3f translation, Vector3f scale, Quaternion rotation) {
		// The suffix is the child count before this attach, so plants are named _0, _1, _2 in the
		// order they are added.
		SharedNode plant = new SharedNode (model.getName () + "_" + getQuantity (), model);
		plant.setLocalTranslation (translation);
		plant.setLocalScale (scale);
		plant.setLocalRotation (rotation);
		attachChild (plant);
	}

	/** Computes the placed plants' world transforms, once all are added. */
	public void setup () {
		// Call this after the last add: draw culls on world translations, and this is what
		// computes them.
		updateGeometricState (0, true);
	}

	@Override
	public void draw (Renderer r) {
		// A node that never had a child may have no child list yet.
		if (getChildren () == null) return;
		for (Spatial s : getChildren ()) {
			// With no camera every plant is drawn. A plant exactly at viewDistance is still drawn.
			if (cam == null || cam.getLocation ().distance (s.getWorldTranslation ()) <= viewDistance) s.onDraw (r);
		}
	}

}

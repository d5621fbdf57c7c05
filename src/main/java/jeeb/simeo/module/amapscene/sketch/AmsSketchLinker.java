/*
 * Rebuilds an ArchiModel from an ElementList: updateSketch clears the selection and undo memory,
 * swaps the previous AmsPlant items for the scene's current plants, and installs the tree from
 * getSceneTree. That tree holds, under one scene node, a quad for each soil and a deep copy of
 * each plant's architecture, with every node's transformation premultiplied by getPlacement.
 * Editing is turned off both in the model and through isEditable.
 */
package jeeb.simeo.module.amapscene.sketch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;
import jeeb.lib.util.DeepCopy;
import jeeb.simeo.defaulttype.Element;
import jeeb.simeo.defaulttype.ElementList;
import jeeb.simeo.defaulttype.Elements;
import jeeb.simeo.module.amapscene.model.AmsModel;
import jeeb.simeo.module.amapscene.model.AmsPlant;
import jeeb.simeo.module.amapscene.model.AmsSoil;

/**
 * Shows an amapscene scene in an ArchiModel: a scene node whose components are the soil (a
 * rectangle) and a copy of each plant's architecture, placed as the element says; the plants are
 * also given to the model as items (trees).
 */
public class AmsSketchLinker implements SketchLinker<ElementList, ArchiModel> {

	public static final ArchiType SOIL = new ArchiType ("Soil", (short) 1);

	private Set<Type> availableTypes = new HashSet<Type> ();
	private AmsModel userModel;
	private ElementList userScene;
	private ArchiModel archiModel;

	public AmsSketchLinker (AmsModel userModel) {
		this.userModel = userModel;
	}

	@Override
	public Set<Type> getAvailableTypes () {
		return availableTypes;
	}

	@Override
	public void updateSketch (ElementList userScene, ArchiModel archiModel) throws Exception {
		// The linker is passed as null here and as this at the end, with the model rebuilt between
		// the two calls.
		archiModel.setSketchLinker (this, null);
		this.userScene = userScene;
		this.archiModel = archiModel;
		archiModel.setGeometryBuilder (null);
		archiModel.getUndoManager ().undoableResetSelection (this);
		archiModel.getUndoManager ().clearMemory ();
		// the plants are also items of the model, drawn as trees (trunk and crown)
		List<Item> old = new ArrayList<Item> ();
		// Only AmsPlant items are removed, so repeated updates do not stack plants from an earlier
		// scene; other items stay.
		for (Item i : archiModel.getItems ()) if (i instanceof AmsPlant) old.add (i);
		archiModel.removeItems (null, old);
		archiModel.initializeArchitecture (getSceneTree (userScene));
		List<Item> plants = new ArrayList<Item> ();
		for (Element e : userScene.getElements ()) if (e instanceof AmsPlant) plants.add ((AmsPlant) e);
		archiModel.addItems (null, plants);
		archiModel.setEditable (this, false);
		archiModel.setSketchLinker (this, this);
	}

	/** The scene's architecture: the soil and the placed plants under a scene node. */
	public static ArchiTree getSceneTree (ElementList scene) {
		ArchiNode root = new ArchiNode (ArchiType.SCENE);
		for (Element e : scene.getElements ()) {
			if (e instanceof AmsSoil) {
				AmsSoil s = (AmsSoil) e;
				float x = (float) s.getX (), y = (float) s.getY (), z = (float) s.getZ ();
				float x2 = x + (float) s.getXExtension (), y2 = y + (float) s.getYExtension ();
				Mesh m = new Mesh (new Point3f[] {new Point3f (x, y, z), new Point3f (x2, y, z), new Point3f (x2, y2, z),
						new Point3f (x, y2, z)}, new int[][] {{0, 1, 2, 3}});
				// Each corner's normal points up (+z), as the quad lies flat at the soil's z.
				m.setNormals (new Vector3f[] {new Vector3f (0, 0, 1), new Vector3f (0, 0, 1), new Vector3f (0, 0, 1), new Vector3f (0, 0, 1)});
				MeshMaterial mat = new MeshMaterial ();
				mat.setDiffuse (new float[] {0.55f, 0.45f, 0.3f, 1});
				m.setMaterial (mat);
				MeshGeometry g = new MeshGeometry ();
				g.setMesh (m);
				ArchiNode n = new ArchiNode (SOIL);
				n.setGeometry (g);
				root.addComponent (n);
				// A soil has no architecture, so the plant steps are skipped.
				continue;
			}
			ArchiTree t = Elements.getArchiTree (e);
			// Elements with no architecture or no root are left out.
			if (t == null || t.getRoot () == null) continue;
			// Copied because AmsPlant keeps its loaded tree: changing those nodes directly would
			// compose the placement again on every update.
			t = (ArchiTree) DeepCopy.copy (t);
			Matrix4f p = getPlacement (e);
			for (ArchiNode n : t.getNodes ()) {
				if (n.getGeometry () == null) continue;
				Matrix4f m = new Matrix4f (p);
				// Placement times the node's own transformation, so the node is first placed in
				// the plant, then the plant in the scene.
				m.mul (n.getGeometry ().getTransformation ());
				n.getGeometry ().setTransformation (m);
			}
			root.addComponent (t.getRoot ());
		}
		ArchiTree tree = new ArchiTree ();
		tree.setRoot (root);
		return tree;
	}

	/** The matrix from the element's coordinates to the scene's (see Element). */
	public static Matrix4f getPlacement (Element e) {
		// Builds T·Ry·Rx·Rz·S, which, applied to a point, scales it, turns it around z, x and y,
		// then moves it, the order of Elements.toScene; e.g. scale 2 at (10, 0, 0) with no twist
		// takes (1, 0, 0) to (12, 0, 0).
		Matrix4f p = new Matrix4f (), r = new Matrix4f ();
		p.setIdentity ();
		p.setTranslation (new Vector3f ((float) e.getX (), (float) e.getY (), (float) e.getZ ()));
		r.rotY ((float) e.getYTwist ());
		p.mul (r);
		r.rotX ((float) e.getXTwist ());
		p.mul (r);
		r.rotZ ((float) e.getZTwist ());
		p.mul (r);
		// Sets r to a uniform scale matrix, replacing the last rotation.
		r.set ((float) e.getScale ());
		p.mul (r);
		return p;
	}

	@Override
	public void updateSketch (ElementList userScene, Collection userObjects, ArchiModel sketchModel) throws Exception {
		throw new Exception ("updateSketch (ElementList, Collection, ArchiModel) is not implemented in AmsSketchLinker");
	}

	/** No user object is updated from the sketch: null. */
	@Override
	public Collection getUpdatedUserObjects () {
		return null;
	}

	@Override
	public Collection getUpdatedItems () {
		return null;
	}

	@Override
	public void sketchHappening (SketchEvent e) {
		// Keeps the model of the latest event as the sketch model.
		archiModel = (ArchiModel) e.getModel ();
	}

	@Override
	public AmsModel getUserModel () {
		return userModel;
	}

	@Override
	public ElementList getUserScene () {
		return userScene;
	}

	@Override
	public ArchiModel getSketchModel () {
		return archiModel;
	}

	@Override
	public void destroy () {}

	/** The scene is shown, not edited. */
	@Override
	public boolean isEditable (ElementList userScene) {
		return false;
	}

}

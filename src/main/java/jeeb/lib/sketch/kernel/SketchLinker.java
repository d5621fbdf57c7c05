package jeeb.lib.sketch.kernel;

import capsis.kernel.GModel;

import java.util.Collection;
import java.util.Set;

import jeeb.lib.defaulttype.Type;

/**
 * A bridge between a user scene (a module's scene) and a SketchModel: updateSketch gives the scene
 * to the sketch model, and the linker listens to the sketch model's events.
 */
public interface SketchLinker<S, M extends SketchModel> extends SketchListener {

	public Set<Type> getAvailableTypes ();

	/**
	 * Gives the whole user scene to the sketch model. Throws if the scene cannot be shown.
	 */
	public void updateSketch (S userScene, M sketchModel) throws Exception;

	/**
	 * Gives only the listed user objects of the scene, for example after some of them changed.
	 */
	public void updateSketch (S userScene, Collection userObjects, M sketchModel) throws Exception;

	public Collection getUpdatedUserObjects ();

	public Collection getUpdatedItems ();

	public GModel getUserModel ();

	public S getUserScene ();

	public M getSketchModel ();

	public void destroy ();

	public boolean isEditable (S userScene);

}

package jeeb.lib.sketch.scene.kernel;

import jeeb.lib.sketch.kernel.SketchFacade;
import jeeb.lib.sketch.kernel.SketchModel;

/**
 * The sketch model of a scene of generic items.
 */
public class SceneModel extends SketchModel {

	/**
	 * Built like a SketchModel: it keeps the facade and gets a fresh undo manager.
	 */
	public SceneModel (SketchFacade facade) {
		super (facade);
	}

}

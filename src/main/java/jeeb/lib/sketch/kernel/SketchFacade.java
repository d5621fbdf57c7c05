package jeeb.lib.sketch.kernel;

import java.awt.Window;

import jeeb.lib.sketch.gui.Panel3D;

/**
 * The host of a SketchModel: its top window and its 3D view.
 */
public interface SketchFacade {

	public Window getTopWindow ();

	/**
	 * The 3D view that shows this model's items.
	 */
	public Panel3D getPanel3D ();

}

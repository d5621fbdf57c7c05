package jeeb.lib.sketch.extension;

import capsis.kernel.GScene;

import javax.swing.JDialog;
import javax.swing.JFrame;

import jeeb.lib.util.AmapDialog;

/**
 * A tool that renders a scene into an image file. The host checks the class with its static
 * matchWith (Object scene), builds it with (Object referent), calls init (scene), activate (),
 * initUI (parent) (modal), and if the dialog was validated execute () (0 = ok), then shows
 * getImageFileName ().
 */
public interface RenderTool {

	public void init (GScene scene);

	public void activate ();

	/**
	 * Two forms, so the modal dialog can belong to a frame or to another dialog.
	 */
	public AmapDialog initUI (JFrame parent);

	public AmapDialog initUI (JDialog parent);

	/**
	 * Run only if the dialog was validated; 0 means ok, and then getImageFileName names the image.
	 */
	public int execute () throws Exception;

	public String getImageFileName ();

}

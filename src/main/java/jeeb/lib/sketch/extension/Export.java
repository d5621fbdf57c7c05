package jeeb.lib.sketch.extension;

import capsis.kernel.GScene;

import java.io.File;

import javax.swing.JFrame;

import jeeb.lib.util.AmapDialog;

/**
 * An export of a scene into files. The host checks the class with its static
 * matchWith (Object scene), then calls init (scene), getDialog (frame) (modal), and if the
 * dialog was validated execute () (0 = ok) and getReport ().
 */
public interface Export {

	public void init (GScene scene);

	/**
	 * The dialog is shown modal; the export runs only if it was validated.
	 */
	public AmapDialog getDialog (JFrame mother);

	/**
	 * 0 means ok; the host then reads getReport.
	 */
	public int execute ();

	public String getReport ();

	public File getExportFile ();

	public void activate ();

}

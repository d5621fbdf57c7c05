/*
 * An action command that finds the sketch model of the currently open project and opens a
 * SelectTypeDialog on it. The ArchiModel passed to the constructor is not kept; the model is
 * looked up again on every execute. The command returns 0 once the dialog is open and 1 after
 * reporting a failure.
 */
package jeeb.xplo.gui.command;

import capsis.commongui.projectmanager.Current;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.IconLoader;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.StatusDispatcher;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.MainFrame;

/**
 * This command opens a dialog to select nodes by their type.
 * 
 */
public class SelectType extends AbstractAction implements ActionCommand {
	private static String name = Translator.swap ("Filter.typeFilter");
	private static Icon icon = IconLoader.getIcon ("xplo", "search_16x16.gif");
	private JFrame frame;

	public SelectType (MainFrame mainFrame, ArchiModel sketchModel) {
		super (name, icon);
		// The frame is the parent of the dialog and of any error message.
		this.frame = mainFrame;
	}

	public void actionPerformed (ActionEvent e) {
		execute ();
	}

	/**
	 * Opens the type selection dialog on the sketch model of the current
	 * project. Returns 0 on success, 1 on failure.
	 */
	public int execute () {

		try {
			// The chain throws if there is no current project, if any step returns null, or if the
			// relay is not a SketchLinkable. The catch below handles each of these cases.
			SketchLinkable l = (SketchLinkable) Current.getInstance ().getProject ().getModel ().getRelay ();
			SketchLinker lk = l.getSketchLinker ();
			SketchModel sm = lk.getSketchModel ();
			
			new SelectTypeDialog (frame, sm);
			
			return 0;
			
		} catch (Throwable e) {
			Log.println (Log.ERROR, "SelectAttributeDialog.execute ()", "An Exception/Error occured", e);
			StatusDispatcher.print (Translator.swap ("Shared.commandFailed"));
			MessageDialog.print (frame, Translator.swap ("Shared.commandFailed"), e);
			return 1;
		}
	}

}

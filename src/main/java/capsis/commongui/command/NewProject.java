package capsis.commongui.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;
import capsis.kernel.ModelManager;
import capsis.kernel.Relay;

import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * Makes a new project of a module: loads the model and its relay, the relay asks the initial
 * parameters (null: cancelled, no project) and initialises the model; the step it returns
 * becomes the current step.
 */
public class NewProject extends AbstractAction implements ActionCommand {

	private JFrame frame;
	private String pkg;

	/** pkg: the package of the module, as in the module list. */
	public NewProject (JFrame frame, String pkg) {
		// The action is named after the last package segment: "capsis.foo" gives "foo". A name
		// without a dot is kept whole.
		super (pkg.substring (pkg.lastIndexOf ('.') + 1));
		this.frame = frame;
		this.pkg = pkg;
	}

	public void actionPerformed (ActionEvent e) {
		execute ();
	}

	public int execute () {
		try {
			GModel model = ModelManager.getInstance ().loadModel (pkg);
			// loadModel () sets no relay for a module without one. The NullPointerException that
			// follows is caught below and shown as a failure.
			Relay relay = model.getRelay ();
			InitialParameters ip = relay.getInitialParameters ();
			// Cancelled: no project is made.
			if (ip == null) return 1;
			// Runs in the caller's thread. InitializeTask is the worker-thread way.
			Current.getInstance ().setStep (relay.initializeModel (ip));
			return 0;
		} catch (Exception e) {
			Log.println (Log.ERROR, "NewProject.execute ()", "Could not make a project of " + pkg, e);
			MessageDialog.print (frame, Translator.swap ("NewProject.couldNotMakeTheProject") + " " + pkg, e);
			return 1;
		}
	}

}

package capsis.commongui.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.InitialParameters;
import capsis.kernel.Project;
import capsis.kernel.Relay;
import capsis.kernel.Step;

import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * Reinitialises the project of the current step: its relay asks new initial parameters, the
 * model makes a new project from them, which replaces the old one. Cancelling changes nothing.
 */
public class ReinitialiseProject extends AbstractAction implements ActionCommand {

	private JFrame frame;

	public ReinitialiseProject (JFrame frame) {
		super (Translator.swap ("ReinitialiseProject.name"));
		this.frame = frame;
	}

	public void actionPerformed (ActionEvent e) {
		execute ();
	}

	public int execute () {
		Project project = Current.getInstance ().getProject ();
		// No current step means there is no project to reinitialise.
		if (project == null) return 1;
		try {
			Relay relay = project.getModel ().getRelay ();
			InitialParameters ip = relay.getInitialParameters ();
			if (ip == null) return 1;
			// The new project is made before the old one is removed, so a cancel or a failure here
			// leaves the old project open and current.
			Step step = relay.initializeModel (ip);
			// Listeners are told twice: first with no current step, then with the new one.
			Current.getInstance ().removeProject (project);
			Current.getInstance ().setStep (step);
			return 0;
		} catch (Exception e) {
			Log.println (Log.ERROR, "ReinitialiseProject.execute ()", "Could not reinitialise " + project, e);
			MessageDialog.print (frame, Translator.swap ("ReinitialiseProject.couldNotReinitialise"), e);
			return 1;
		}
	}

}

package capsis.commongui.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.EvolutionParameters;
import capsis.kernel.Relay;
import capsis.kernel.Step;

import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * Evolution from the current step: the relay of its model asks the evolution parameters (null,
 * or a dialog that was not validated: cancelled) and adds the new steps; the last one becomes the
 * current step.
 */
public class Evolution extends AbstractAction implements ActionCommand {

	private JFrame frame;

	public Evolution (JFrame frame) {
		super (Translator.swap ("Evolution.name"));
		this.frame = frame;
	}

	public void actionPerformed (ActionEvent e) {
		execute ();
	}

	/**
	 * Returns 0 when a new step became current, 1 on no step, cancel, no result or error.
	 */
	public int execute () {
		Step step = Current.getInstance ().getStep ();
		if (step == null) return 1;
		try {
			Relay relay = step.getProject ().getModel ().getRelay ();
			EvolutionParameters ep = relay.getEvolutionParameters (step);
			// Parameters that are also an AmapDialog count as cancelled unless the dialog was
			// validated. && binds before ||.
			if (ep == null || ep instanceof AmapDialog && !((AmapDialog) ep).isValidDialog ()) return 1;
			Step last = relay.processEvolution (step, ep);
			// A null result, which is GModel's default, leaves the current step unchanged.
			if (last == null) return 1;
			Current.getInstance ().setStep (last);
			return 0;
		} catch (Exception e) {
			Log.println (Log.ERROR, "Evolution.execute ()", "Could not evolve from step " + step, e);
			MessageDialog.print (frame, Translator.swap ("Evolution.couldNotEvolve"), e);
			return 1;
		}
	}

}

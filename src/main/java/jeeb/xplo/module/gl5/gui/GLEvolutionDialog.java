package jeeb.xplo.module.gl5.gui;

import javax.swing.JCheckBox;

import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.MainFrame;

/**
 * GLEvolutionDialog : the gloups evolution dialog (number of steps, of outputStep cycles each)
 * with whether only the final step is kept; its values are stored under "gl5.evolution.".
 */
public class GLEvolutionDialog extends jeeb.xplo.module.gloups.gui.GLEvolutionDialog {
	private JCheckBox finalStepOnly;	// set by addOptions, during the super constructor

	public GLEvolutionDialog (MainFrame frame, GLRelay relay) {
		super (frame, "gl5");
	}

	protected void addOptions (ColumnPanel c) {
		// Called during the super constructor, before this class's field initialisers.
		// finalStepOnly must keep no initialiser, or the checkbox would be replaced by it.
		LinePanel l2 = new LinePanel ();
		this.finalStepOnly = new JCheckBox (Translator.swap ("GLEvolutionDialog.finalStepOnly"),
				Settings.getProperty ("gl5.evolution.finalStepOnly", false));
		l2.add (this.finalStepOnly);
		l2.addGlue ();
		c.add (l2);
	}

	/**
	 * Once validated, the typed values are stored for the next opening.
	 */
	public void setValidDialog (boolean validDialog) {
		if (validDialog) {
			// Stored as text. Nothing is stored on cancel.
			Settings.setProperty ("gl5.evolution.numberOfSteps", ""+getNumberOfSteps ());
			Settings.setProperty ("gl5.evolution.finalStepOnly", this.finalStepOnly.isSelected ());
		}
		// The properties are written before the dialog is marked valid.
		super.setValidDialog (validDialog);
	}

	/**
	 * True when only the step at the final age is to be added.
	 */
	public boolean getFinalStepOnly () {
		return this.finalStepOnly.isSelected ();
	}
}

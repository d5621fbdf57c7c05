package jeeb.xplo.module.gloups.gui;

import capsis.kernel.EvolutionParameters;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.gloups.model.GLModel;
import jeeb.xplo.module.gloups.model.GLSettings;

/**
 * GLEvolutionDialog : Dialog box to get info from the user to run evolution. 
 *
 */
public class GLEvolutionDialog extends AmapDialog implements EvolutionParameters, ActionListener{
	private GLRelay relay;
	private GLModel model;
	private GLSettings settings;
	private JTextField numberOfSteps;
	private String module;

	private JButton ok;
	private JButton cancel;
	private JButton help;


	/**
	 * The dialog is modal, so the constructor does not return until it is closed. The caller can
	 * therefore read getNumberOfSteps right after construction.
	 */
	public GLEvolutionDialog (MainFrame frame, GLRelay relay) {
		// Alway a relation to a parent window (frame)
		super (frame);
		this.relay = relay;
		this.model = relay.getModel ();
		this.settings = model.getSettings ();
		open ("gloups");
	}

	/**
	 * For the modules with their own relay: opens the same dialog, its stored values are read
	 * under module + ".evolution.".
	 */
	protected GLEvolutionDialog (MainFrame frame, String module) {
		super (frame);
		open (module);
	}

	private void open (String module) {
		this.module = module;
		createUI ();
		
		this.setTitle (Translator.swap ("GLEvolutionDialog.title"));
		this.setResizable (true);
		this.pack ();

		// Open modal dialog box (Locks the window for counter action from calling window)
		this.setModal (true);
		// Must follow setModal(true) and pack. On a modal dialog this call blocks until the dialog
		// is closed.
		this.setVisible (true);
	}

	private void okAction () {
		// Only a trimmed value accepted by Check.isInt lets the dialog be validated, which
		// getNumberOfSteps relies on when parsing. Otherwise a message is shown and the dialog is
		// not validated.
		if (!Check.isInt(this.numberOfSteps.getText().trim())) {
			MessageDialog.print (this, Translator.swap ("GLEvolutionDialog.numberOfStepsShouldBeAnInt"));
			return;
		}
		this.setValidDialog(true);
	}

	/**
	 * Handles the ok, cancel and help buttons.
	 */
	public void actionPerformed (ActionEvent evt) {
		if (evt.getSource ().equals (this.ok)) {
			this.okAction ();
		} else if (evt.getSource ().equals (this.cancel)) {
			this.setValidDialog (false);
		} else if (evt.getSource ().equals (this.help)) {
		}
	}

	/**
	 * Escape counts as cancel.
	 */
	protected void escapePressed () {
		this.setValidDialog (false);
	}

	/**
	 * Creates the content of the dialog box.
	 */
	private void createUI () {
		ColumnPanel c = new ColumnPanel ();
		

		// Number of steps
		LinePanel l1 = new LinePanel ();
		l1.add (new JLabel (Translator.swap ("GLEvolutionDialog.numberOfSteps") + " : "));
		this.numberOfSteps = new JTextField (5);
		// Prefills with the stored property, or 5 when it is unset.
		this.numberOfSteps.setText (""+Settings.getProperty (module + ".evolution.numberOfSteps", 5));
		l1.add (this.numberOfSteps);
		
		l1.addStrut0 ();
		c.add (l1);
		addOptions (c);
		c.addStrut0 ();

		LinePanel controlPanel = new LinePanel ();
		controlPanel.addGlue ();
		// OK, help, cancel
		this.ok = new JButton (Translator.swap ("Shared.ok"));
		this.ok.addActionListener (this);
		controlPanel.add (this.ok);
		//
		this.cancel = new JButton (Translator.swap ("Shared.cancel"));
		this.cancel.addActionListener (this);
		controlPanel.add (this.cancel);
		//
		this.help = new JButton (Translator.swap ("Shared.help"));
		this.help.addActionListener (this);
		controlPanel.add (this.help);
		//

		this.setDefaultButton (this.ok);

		getContentPane ().setLayout (new BorderLayout ());
		getContentPane ().add (c, BorderLayout.NORTH);
		getContentPane ().add (controlPanel, BorderLayout.SOUTH);
	}

	/**
	 * Lines a subclass adds under the number of steps (none here).
	 */
	protected void addOptions (ColumnPanel c) {}

	/**
	 * Returns the number of steps typed by the user.
	 */
	public int getNumberOfSteps () {
		// Trims as okAction does, so text accepted there parses the same way here.
		return Check.intValue (this.numberOfSteps.getText().trim());
	}
	
}

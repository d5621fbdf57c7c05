/*
 * Shows a modal dialog asking how many evolution steps to run, prefilled from the stored
 * "sunflower.evolution.numberOfSteps" setting (5 if unset). The constructor builds the widgets,
 * packs and shows the dialog, and because it is modal the call returns only once the dialog is
 * closed. OK marks the dialog valid only when the field holds an integer; Cancel and Escape mark
 * it invalid. The dialog object itself serves as the EvolutionParameters: the relay keeps it and
 * later reads the step count through getNumberOfSteps.
 */
package jeeb.xplo.module.sunflower.gui;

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
import jeeb.xplo.module.sunflower.model.SFModel;
import jeeb.xplo.module.sunflower.model.SFSettings;

/**
 * SFEvolutionDialog is the dialog used to ask for the number of evolution
 * steps.
 *  
 */
public class SFEvolutionDialog extends AmapDialog implements EvolutionParameters, ActionListener {
	
	private SFRelay relay;
	private SFModel model;
	private SFSettings settings;
	private JTextField numberOfSteps;
	private JButton ok, cancel, help;
	
	public SFEvolutionDialog (MainFrame frame, SFRelay relay) {
		super (frame);
		this.relay = relay;
		// Model and settings are fetched once here, before createUI runs.
		model = relay.getModel ();
		settings = model.getSettings ();
		
		createUI ();

		setTitle (Translator.swap ("GLEvolutionDialog.title"));
		setResizable (true);
		pack ();
		// Modal is set before setVisible(true), so the constructor blocks until the user closes
		// the dialog.
		setModal (true);
		setVisible (true);
	}


	private void okAction () {
		// Anything that is not an integer after trimming, such as "abc" or "", shows a message and
		// returns without validating, so the dialog stays open.
		if (!Check.isInt (numberOfSteps.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("GLEvolutionDialog.numberOfStepsShouldBeAnInt"));
			return;
		}
		
		setValidDialog (true);
	}
	
	
	@Override
	public void actionPerformed (ActionEvent evt) {
		// Buttons are told apart by source identity; the help branch matches but has no action.
		if (evt.getSource ().equals (ok)) {
			okAction ();
		} else if (evt.getSource ().equals (cancel)) {
			setValidDialog (false);
		} else if (evt.getSource ().equals (help)) {
		}
	}
	
	
	
	@Override
	protected void escapePressed () {
		// Escape has the same effect as Cancel.
		setValidDialog (false);
	}
		
	
	private void createUI () {
		ColumnPanel c = new ColumnPanel();

		LinePanel l1 = new LinePanel ();
		l1.add (new JLabel (Translator.swap ("SFEvolutionDialog.numberOfSteps") + " : "));
		numberOfSteps = new JTextField (5);
		// The saved property fills the field, so an unset property shows "5".
		numberOfSteps.setText (""+Settings.getProperty ("sunflower.evolution.numberOfSteps", 5));
		l1.add (numberOfSteps);
		l1.addStrut0 ();
		c.add (l1);

		c.addStrut0 ();

		{
			LinePanel controlPanel = new LinePanel ();
			controlPanel.addGlue ();
			
			// 3. OK
			ok = new JButton (Translator.swap ("Shared.ok"));
			ok.addActionListener (this);
			controlPanel.add (ok);
			
			// 4. Cancel
			cancel = new JButton (Translator.swap ("Shared.cancel"));
			cancel.addActionListener (this);
			controlPanel.add (cancel);

			// 5. Help
			help = new JButton (Translator.swap ("Shared.help"));
			help.addActionListener (this);
			controlPanel.add (help);

			this.setDefaultButton (ok);

			this.getContentPane ().setLayout (new BorderLayout ());
			this.getContentPane ().add (c, BorderLayout.NORTH); 
			this.getContentPane ().add (controlPanel, BorderLayout.SOUTH); 
		}
	}
	
	
	/**
	 * Parses the field at call time; processEvolution in the relay calls it after the modal dialog
	 * has closed.
	 */
	public int getNumberOfSteps () {return Check.intValue (numberOfSteps.getText ().trim ());}
	
}

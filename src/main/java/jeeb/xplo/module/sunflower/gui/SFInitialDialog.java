/*
 * Modal dialog collecting the initial simulation settings: a thermal time and an optional
 * parameter file path, both written into the model's SFSettings. OK checks that the thermal time
 * is a positive integer, stores it in the settings and as the "sunflower.init.thermicalTime"
 * property so the next dialog starts from it, and copies the chosen file path if one was picked.
 * Browse opens a file chooser at the last remembered path and shows the chosen file's full path as
 * the button's own text, which okAction then reads back. Cancel and Escape mark the dialog invalid
 * without touching the settings.
 */
package jeeb.xplo.module.sunflower.gui;

import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.xplo.module.sunflower.model.SFModel;
import jeeb.xplo.module.sunflower.model.SFScene;
import jeeb.xplo.module.sunflower.model.SFSettings;

/**
 * SFInitialDialog is the dialog used to specify arguments that lead to
 * a t0 scene for simulation.
 *
 */
public class SFInitialDialog extends AmapDialog implements InitialParameters, ActionListener {
	
	private SFRelay relay;
	private SFModel model;
	private SFSettings settings;
	private JTextField thermicalTime;
	/**
	 * Returned as-is by getInitScene.
	 */
	private SFScene initialScene;
	private JButton browse, ok, cancel, help;
	
	
	/**
	 * Like the evolution dialog, the constructor returns only once the modal dialog is closed.
	 */
	public SFInitialDialog (JFrame frame, SFRelay relay) {
		super (frame);
		this.relay = relay;
		model = relay.getModel ();
		settings = model.getSettings ();
		
		createUI ();

		setTitle (Translator.swap ("SFInitialDialog.title"));
		setResizable (true);
		pack ();
		setModal (true);
		setVisible (true);
	}


	private void okAction () {
		// Validation has two stages with the same message: "abc" fails the integer check, while
		// "0" or "-3" parse but fail the positivity check below.
		if (!Check.isInt (thermicalTime.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("SFInitialDialog.thermicalTimeShouldBeAPositiveInt"));
			return;
		}
		int i = Check.intValue (thermicalTime.getText ().trim ());
		if (i <= 0) {
			MessageDialog.print (this, Translator.swap ("SFInitialDialog.thermicalTimeShouldBeAPositiveInt"));
			return;
		}

		// Settings are written only after both checks pass, so a rejected value leaves the
		// previous thermal time in place.
		settings.thermicalTime = i;
		// the chosen file path is shown as the browse button's text
		if (!browse.getText ().equals (Translator.swap ("SFInitialDialog.browse"))) {
			// If Browse was never used, the button still shows its label and paramFileName keeps
			// whatever value it already had.
			settings.paramFileName= browse.getText().trim ();
		}
		
		// Stored so the field is prefilled with this value next time (default 1 when unset).
		Settings.setProperty ("sunflower.init.thermicalTime", settings.thermicalTime);
		
		setValidDialog (true);
	}
	
	
	@Override
	public void actionPerformed (ActionEvent evt) {
		// Radio-button events are tested first and ignored.
		if (evt.getSource () instanceof JRadioButton) {
			
		} else if (evt.getSource ().equals (ok)) {
			okAction ();
		} else if (evt.getSource ().equals (cancel)) {
			setValidDialog (false);
		} else if (evt.getSource ().equals (help)) {
			
		} else if (evt.getSource ().equals (browse)) {
			// The chooser opens at the path remembered under "sunflower.file.path".
			JFileChooser chooser = new JFileChooser (Settings.getProperty("sunflower.file.path", ""));

			int returnVal = chooser.showOpenDialog(this);
			// A cancelled chooser changes nothing; on approval the chosen file's full path is both
			// remembered and shown on the button.
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				Settings.setProperty ("sunflower.file.path", chooser.getSelectedFile().toString());
				browse.setText (chooser.getSelectedFile().toString());
			}

		}
	
	
	}
	
	
	
	@Override
	protected void escapePressed () {
		setValidDialog (false);
	}
		
	
	private void createUI () {
		ColumnPanel c = new ColumnPanel();

		// 1. simulation title
		LinePanel l99 = new LinePanel ();
		l99.add (new JLabel (Translator.swap ("SFInitialDialog.simulation")));
		l99.addGlue ();
		c.add (l99);

		// 1.1 thermical time
		LinePanel l1 = new LinePanel ();
		l1.add (new JLabel (Translator.swap ("SFInitialDialog.thermicalTime") + " : "));
		thermicalTime = new JTextField (5);
		thermicalTime.setText (""+Settings.getProperty ("sunflower.init.thermicalTime", 1));
		l1.add (thermicalTime);
		l1.addStrut0 ();
		c.add (l1);
		
		// 1.2 parameter file
		LinePanel l2 = new LinePanel ();
		l2.add (new JLabel (Translator.swap ("SFInitialDialog.chooseParameterFile") + " : "));
		
		// 1.3 parameter file button
		browse = new JButton (Translator.swap ("SFInitialDialog.browse"));
		browse.addActionListener (this);
		l2.add (browse);
		l2.addStrut0 ();
		c.add (l2);
		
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
			
			// Making OK the default lets Enter run okAction and its validation.
			this.setDefaultButton (ok);

			this.getContentPane ().setLayout (new BorderLayout ());
			this.getContentPane ().add (c, BorderLayout.NORTH); 
			this.getContentPane ().add (controlPanel, BorderLayout.SOUTH); 
		}
	}
	
	
	@Override
	public SFScene getInitScene () {return initialScene;}
	
	
	public void buildInitScene (GModel mod) throws Exception {

		
	}
	
	
}

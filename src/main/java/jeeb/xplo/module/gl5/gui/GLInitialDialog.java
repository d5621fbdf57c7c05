/*
 * Modal Swing dialog that asks for a start age and a random seed. It fills both fields from
 * persistent Settings properties and writes them back once OK validates them. The constructor
 * builds the widgets, packs, then shows the dialog modally, so it returns only after the dialog is
 * closed. OK, Cancel and the Escape key each report through setValidDialog whether the input was
 * accepted.
 */
package jeeb.xplo.module.gl5.gui;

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
import jeeb.workspace.gl5.kernel.GLSettingsAuto;
import jeeb.xplo.module.gl5.model.GLModel;
import jeeb.xplo.module.gl5.model.GLScene;

public class GLInitialDialog extends AmapDialog implements InitialParameters, ActionListener {

	private GLRelay relay;
	private GLModel model;
	private GLSettingsAuto settings;
	
	private JTextField startAge;		// year of the first representation
	private JTextField randomSeed;	// the random seed
	private GLScene initialScene;		// the initial scene
	
	private JButton ok, cancel, help;


	public GLInitialDialog (JFrame parent, GLRelay relay) {
		super (parent);
		this.relay = relay;
		this.model = relay.getModel ();
		this.settings = model.getSettings();
		// createUI must run before pack so the dialog is sized from the real components.
		createUI ();  // create dialog
		setTitle (Translator.swap ("GLInitialDialog.title"));
		setResizable (true);
		pack ();
		// setModal precedes setVisible, so this call blocks until the user closes the dialog.
		setModal (true);
		setVisible (true);
	}
	

	private void browseAction () {
		JFileChooser chooser= new JFileChooser (Settings.getProperty ("gloups.file.path", ""));
		chooser.showOpenDialog (this);
	}


	
	private void okAction () {

		// Checking isInt before calling intValue means text such as "abc" shows a message instead
		// of failing. "0" or "-3" pass this test but are rejected by the positivity check below
		// with the same message.
		if (! Check.isInt (startAge.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("GLInitialDialog.startAgeShouldBeAPositiveInt"));
			return;
		}
		int startAgeValue = Check.intValue (startAge.getText ().trim ());
		if (startAgeValue <= 0) {
			MessageDialog.print (this, Translator.swap ("GLInitialDialog.startAgeShouldBeAPositiveInt"));
			return;
		}
		
		// The seed only has to be an integer, so zero and negative seeds are accepted.
		if (! Check.isInt (randomSeed.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("GLInitialDialog.randomSeedShouldBeAnInt"));
			return;
		}
		int randomSeedValue = Check.intValue (randomSeed.getText ().trim ());
		
		// Values are stored as strings under the same keys createUI reads, so the next dialog
		// opens with them instead of the default 1.
		Settings.setProperty ("gloups.init.startAge", ""+startAgeValue);
		Settings.setProperty ("gloups.init.randomSeed", ""+randomSeedValue);
				
		// Reached only when both fields are valid; each earlier return skips it after showing a
		// message.
		setValidDialog (true);

	}
	
	
	/**
	 * Button clicks are routed by event source: OK runs validation and Cancel marks the dialog
	 * invalid.
	 */
	public void actionPerformed (ActionEvent evt) {
		if (evt.getSource () instanceof JRadioButton) {  }
		else if (evt.getSource ().equals (ok)) { okAction (); }
		else if (evt.getSource ().equals (cancel)) { setValidDialog (false); }
		else if (evt.getSource ().equals (help)) {  }
	}
	
	
	/**
	 * Escape is handled the same way as Cancel.
	 */
	protected void escapePressed () {
		setValidDialog (false);
	}
		
	private void createUI () {
		ColumnPanel p = new ColumnPanel ();
		LinePanel l;
		
		// Panel: simulation
		l = new LinePanel ();
		l.add (new JLabel (Translator.swap ("GLInitialDialog.simulation")));
		l.addGlue ();
		p.add (l);
		
		l = new LinePanel ();
		l.add (new JLabel (Translator.swap ("GLInitialDialog.startAge")+" : "));
		startAge = new JTextField (5);
		startAge.setText (""+Settings.getProperty ("gloups.init.startAge", 1));
		l.add (startAge);
		l.addStrut0 ();
		p.add (l);

		l = new LinePanel ();
		l.add (new JLabel (Translator.swap ("GLInitialDialog.randomSeed")+" : "));
		randomSeed = new JTextField (5);
		randomSeed.setText (""+Settings.getProperty ("gloups.init.randomSeed", 1));
		l.add (randomSeed);
		l.addStrut0 ();
		p.add (l);
		
		p.addStrut0 ();
		
		// Control panel
		l = new LinePanel ();
		l.addGlue ();
		
		ok = new JButton (Translator.swap ("Shared.ok"));
		ok.addActionListener (this);
		l.add (ok);
		
		cancel = new JButton (Translator.swap ("Shared.cancel"));
		cancel.addActionListener (this);
		l.add (cancel);
		
		help = new JButton (Translator.swap ("Shared.help"));
		help.addActionListener (this);
		l.add (help);
		
		// Enter triggers OK, so it goes through the same validation.
		this.setDefaultButton (ok);
		
		getContentPane ().setLayout (new BorderLayout ());
		// Input rows go to the top of the content pane and the button row to the bottom.
		getContentPane ().add (p, BorderLayout.NORTH);
		getContentPane ().add (l, BorderLayout.SOUTH);

	}
	

	/**	Returns the initial scene
	*/
	public GLScene getInitScene () { return initialScene; }

	
	public void buildInitScene (GModel m) throws Exception {
	}
	

	
}

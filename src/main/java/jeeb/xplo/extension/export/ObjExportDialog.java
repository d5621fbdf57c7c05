/*
 * A modal dialog that gathers the export settings and writes them into the ObjExport it was given.
 * Constructing it shows it at once, and because it is modal the constructor returns only after it
 * closes. OK checks the chosen base directory and creates the plantName subdirectory under it. It
 * then copies the path, name and both check boxes into the export. Browse remembers the picked
 * directory in Settings for the next chooser.
 */
package jeeb.xplo.extension.export;

import capsis.commongui.projectmanager.Current;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;

public class ObjExportDialog extends AmapDialog implements ActionListener {
	/**
	 * Target whose package-visible fields okAction fills for ObjExport.execute to read.
	 */
	private ObjExport export;

	private JTextField exportPath;
	private JTextField plantName;
	private JButton browse;

	private JCheckBox exportAllIndividu;
	private JCheckBox exportAllScenario;

	private JButton ok, cancel, help;

	public ObjExportDialog (JFrame frame, ObjExport export) {
		super (frame);
		init (export);
	}

	public ObjExportDialog (JDialog dialog, ObjExport export) {
		super (dialog);
		init (export);
	}

	/**
	 * createUI must run before pack so sizing sees the components, and setModal before setVisible
	 * so that call blocks until the dialog closes.
	 */
	private void init (ObjExport export) {
		this.export = export;
		setTitle (ObjExport.NAME);
		createUI ();
		setModal (true);
		pack ();
		setVisible (true);
	}

	// ------- ACTIONS ------------------------------------------------------
	//
	private void browseAction () {
		// Opens at the directory stored by the last successful browse, or with an empty start path
		// when none is stored yet.
		JFileChooser chooser = new JFileChooser (Settings.getProperty ("jeeb.xplo.export.path", ""));
		chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog (this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			Settings.setProperty ("jeeb.xplo.export.path", chooser.getSelectedFile ().toString ());
			String fn = chooser.getSelectedFile ().toString (); 
			exportPath.setText (fn);
		}
	}

	private void okAction () {
		String ep = exportPath.getText ().trim ();
		if (!Check.isDirectory (ep)) {
			MessageDialog.print (this, Translator.swap ("ObjExport.wrongExportPath") + " : " + ep);
			return;
		}
		String sn = plantName.getText ().trim ();
		String sp = ep + File.separator + sn;
		// Creates the plant directory that ObjExport later adds step directories to. mkdir returns
		// false when it cannot create it, including when it already exists, and the dialog then
		// stays open with a message.
		boolean success = (new File (sp)).mkdir ();
		if (!success) {
			MessageDialog.print (this, Translator.swap ("ObjExport.couldNotMakeDirs") + " : " + sp);
			return;
		}
		if (!Check.isDirectory (sp)) {
			MessageDialog.print (this, Translator.swap ("ObjExport.wrongScenePath") + " : " + sp);
			return;
		}

		// Values are copied only after every check passed, so a rejected OK leaves the export's
		// fields untouched.
		export.exportPath = ep;
		export.plantName = sn;
		export.exportAllIndividu = exportAllIndividu.isSelected ();
		export.exportAllScenario = exportAllScenario.isSelected ();
		setValidDialog (true);
	}

	public void actionPerformed (ActionEvent evt) {
		if (evt.getSource ().equals (ok)) {
			okAction ();
		} else if (evt.getSource ().equals (cancel)) {
			setValidDialog (false);
		} else if (evt.getSource ().equals (browse)) {
			browseAction ();
		} else if (evt.getSource ().equals (help)) {
		}
	}

	// ------- UI ------------------------------------------------------------
	//

	/**
	 * tons of gui
	 */
	private void createUI () {
		ColumnPanel main = new ColumnPanel ();
		{
			LinePanel l1 = new LinePanel ();
			JWidthLabel label = new JWidthLabel (Translator.swap ("ObjExport.exportPath") + " : ", 150);
			l1.add (label);
			exportPath = new JTextField (10);
			l1.add (exportPath);

			browse = new JButton (Translator.swap ("Shared.browse"));
			browse.addActionListener (this);
			l1.add (browse);
			l1.addStrut0 ();
			main.add (l1);
		}
		{
			LinePanel l2 = new LinePanel ();
			JWidthLabel label1 = new JWidthLabel (Translator.swap ("ObjExport.plantName") + " : ", 150);
			l2.add (label1);
			plantName = new JTextField (10);
			// The plant name defaults to the current project's name.
			plantName.setText (Current.getInstance ().getProject ().getName ());
			l2.add (plantName);
			l2.addStrut0 ();
			main.add (l2);
		}
		{
			LinePanel l3 = new LinePanel ();
			exportAllIndividu = new JCheckBox (Translator.swap ("ObjExport.exportAllIndividu"));
			// Both boxes start checked, so by default every split plant is exported for every step
			// from the root.
			exportAllIndividu.setSelected (true);
			l3.add (exportAllIndividu);
			exportAllScenario = new JCheckBox (Translator.swap ("ObjExport.exportAllScenario"));
			exportAllScenario.setSelected (true);
			l3.add (exportAllScenario);
			l3.addStrut0 ();
			main.add (l3);
		}

		/* Fourth line : control panel */
		LinePanel controlPanel = new LinePanel ();

		ok = new JButton (Translator.swap ("Shared.ok"));
		cancel = new JButton (Translator.swap ("Shared.cancel"));
		help = new JButton (Translator.swap ("Shared.help"));

		ok.addActionListener (this);
		cancel.addActionListener (this);
		help.addActionListener (this);

		controlPanel.addGlue ();
		controlPanel.add (ok);
		controlPanel.add (cancel);
		controlPanel.add (help);
		controlPanel.addStrut0 ();

		main.addStrut0 ();
		setLayout (new BorderLayout ());
		add (main, BorderLayout.NORTH);
		add (controlPanel, BorderLayout.SOUTH);
	}
}

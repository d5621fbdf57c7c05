/*
 * Modal Swing dialog that collects an export directory, a plant name and two flags for an
 * MtgExport, then copies them into that export's fields, which MtgExport.execute reads afterwards.
 * The constructors build the UI and then show the dialog modally, so the call returns only once
 * the dialog is dismissed. OK checks that the export directory exists and creates the scene
 * directory exportPath/plantName before marking the dialog valid. MtgExport.getScenePath later
 * rebuilds that same path and creates per-step subdirectories inside it, so both places must join
 * the two values the same way.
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

/**	Dialog for command Export, configure a file containing wanted plants.
*/
public class MtgExportDialog extends AmapDialog implements ActionListener {

	/**
	 * Receives the parameters; okAction writes its fields directly, which works because they are
	 * protected and both classes share the package.
	 */
	private MtgExport export;

	private JTextField exportPath, plantName;
	private JCheckBox exportAllIndividu, exportAllScenario;
	private JButton browse, ok, cancel, help;

	//---------------------------------------
	// METHODS
	//---------------------------------------

	/**	Constructor
	*/
	public MtgExportDialog (JFrame frame, MtgExport export) {
		super (frame);

		init (export);
	}

	/**	Constructor
	*/
	public MtgExportDialog (JDialog dialog, MtgExport export) {
		super (dialog);

		init (export);
	}

	/**	Initialization.
	*/
	private void init (MtgExport export) {
		this.export = export;

		setTitle (MtgExport.NAME);
		createUI ();

		// setModal must come before setVisible: a modal setVisible(true) blocks the caller until
		// the dialog is hidden, and createUI has already run so pack sizes the real components.
		setModal (true);
		pack ();
		setVisible (true);
	}


	//-------------------------------------------------------------------
	// GUI
	//-------------------------------------------------------------------

	private void browseAction () {
		// Opens in the last directory stored under this settings key, which an approved choice
		// below updates.
		JFileChooser chooser = new JFileChooser (Settings.getProperty ("jeeb.xplo.export.path", ""));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = chooser.showOpenDialog (this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			Settings.setProperty("jeeb.xplo.export.path", chooser.getSelectedFile().toString ());
			String fn = chooser.getSelectedFile().toString();
			exportPath.setText (fn);
		}
	}
	
	/**	Checks the input, creates the scene directory and transmits the parameters to the export.
	*/
	private void okAction () {

		// setting path directory
		String ep = exportPath.getText().trim();
		// The export directory itself must already exist; only the scene subdirectory below it is
		// created.
		if (!Check.isDirectory(ep)) {
			MessageDialog.print(this, Translator.swap("MtgExport.wrongExportPath") + " : " + ep);
			return;
		}
		
		// setting name subdirectory = scene directory 
		String sn = plantName.getText().trim();
		String sp = ep + File.separator + sn;
		// mkdir creates just the last level and returns false when the directory already exists,
		// so reusing a plant name in the same directory stops here.
		boolean success = (new File (sp)).mkdir (); // creating the scene directory
		if (!success) {
			MessageDialog.print (this, Translator.swap ("MtgExport.couldNotMakeDirs") + " : " + sp);
			return;
		}
		if (!Check.isDirectory (sp)) {
			MessageDialog.print (this, Translator.swap ("MtgExport.wrongScenePath") + " : " + sp);
			return;
		}
	
		// transmitting params
		export.exportPath = ep;
		export.plantName = sn;
		export.exportAllIndividu = exportAllIndividu.isSelected();
		export.exportAllScenario = exportAllScenario.isSelected();
		
		// Reached only after every check passed and all four fields were copied; each early return
		// skips setValidDialog and leaves the export's fields as they were.
		setValidDialog (true);
	}

	/**	ActionListener implementation.
	*/
	public void actionPerformed (ActionEvent evt) {
		if (evt.getSource().equals(ok)) {
			okAction ();

		} else if (evt.getSource().equals(cancel)) {
			// Cancel marks the dialog invalid without touching any export field.
			setValidDialog (false);

		} else if (evt.getSource().equals (browse)) {
			browseAction ();

		} else if (evt.getSource().equals(help)) {

		}
	}


	/** Created components and layout for this dialog.
	*/
	private void createUI () {

		ColumnPanel main = new ColumnPanel ();

		// export path
		LinePanel l1 = new LinePanel();
		l1.add(new JWidthLabel(Translator.swap("MtgExport.exportPath")+" : ", 150));
		exportPath = new JTextField(10);
		l1.add(exportPath);
		browse = new JButton(Translator.swap("Shared.browse"));
		browse.addActionListener(this);
		l1.add(browse);
		l1.addStrut0();
		main.add(l1);
		
		// plant name
		LinePanel l2 = new LinePanel();
		l2.add(new JWidthLabel(Translator.swap("MtgExport.plantName")+" : ", 150));
		plantName = new JTextField(10);
		// Defaults the plant name to the project name, so the scene directory defaults to
		// exportPath/projectName.
		plantName.setText(Current.getInstance().getProject().getName());
		l2.add(plantName);
		l2.addStrut0();
		main.add(l2);
		
		// Export plants one by one and/or all the scenario
		LinePanel l3 = new LinePanel();
		exportAllIndividu = new JCheckBox(Translator.swap("MtgExport.exportAllIndividu"));
		// Both boxes start checked, so by default MtgExport writes one file per plant for every
		// step from the root to the current step.
		exportAllIndividu.setSelected(true);
		l3.add(exportAllIndividu);
		exportAllScenario = new JCheckBox(Translator.swap("MtgExport.exportAllScenario"));
		exportAllScenario.setSelected(true);
		l3.add(exportAllScenario);
		l3.addStrut0();
		main.add(l3);
		
		//controlPanel
		LinePanel controlPanel = new LinePanel();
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

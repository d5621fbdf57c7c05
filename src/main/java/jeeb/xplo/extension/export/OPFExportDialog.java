/*
 * Modal Swing dialog whose three tabs choose how an OPFExport runs: one file for the current
 * scene, one file per plant for the current step, or one file per plant for every step from the
 * root to the current one. okAction reads only the selected tab's widgets and writes exportPath,
 * prefixName, usePrefixName and the two mode flags into the export. OPFExport.execute then tests
 * exportMultipleIndividu first and exportAllScenario second to pick the save routine. The tab
 * index (0 Simple, 1 Multiple, 2 Scenario) is the only mode selector, so the tab order in createUI
 * and the branches in okAction must stay aligned.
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
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.Filename;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;

/**	Dialog for command Export, configure a file containing wanted plants.
*/
public class OPFExportDialog extends AmapDialog implements ActionListener {

	/**
	 * Its selected index decides the export mode in okAction.
	 */
	private JTabbedPane tabbedPane;
	private JPanel panelSingle, panelMultiple, panelScenario;
	private OPFExport export;

	// Panel1
	private JTextField exportPath1;
	/**
	 * Widgets suffixed 1, 2 and 3 belong to tabs 0, 1 and 2.
	 */
	private JButton browse1;

	// Panel2
	private JTextField exportPath2, plantName2;
	private JCheckBox usePrefixName2;
	private JButton browse2;

	// Panel3
	private JTextField exportPath3, plantName3;
	private JCheckBox usePrefixName3;
	private JButton browse3;

	private JButton ok, cancel, help;

	//---------------------------------------
	// METHODS
	//---------------------------------------

	/**	Constructor
	*/
	public OPFExportDialog (JFrame frame, OPFExport export) {
		super (frame);

		init (export);
	}

	/**	Constructor
	*/
	public OPFExportDialog (JDialog dialog, OPFExport export) {
		super (dialog);

		init (export);
	}

	/**	Initialization.
	*/
	private void init (OPFExport export) {
		this.export = export;

		setTitle (OPFExport.NAME);
		createUI ();

		setModal (true);
		pack ();
		setVisible (true);
	}


	//-------------------------------------------------------------------
	// GUI
	//-------------------------------------------------------------------

	private void browseAction1 () {
		JFileChooser chooser = new JFileChooser (Settings.getProperty ("jeeb.xplo.export.path", ""));

		// Keeps the default file selection mode because in the Simple tab the path names the
		// output file itself, which OPFExport hands directly to the writer.
		int returnVal = chooser.showSaveDialog(null);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			Settings.setProperty("jeeb.xplo.export.path", chooser.getSelectedFile().toString ());
			String fn = chooser.getSelectedFile().toString();
			exportPath1.setText (fn);
		}
	}

	private void browseAction2 () {
		JFileChooser chooser = new JFileChooser (Settings.getProperty ("jeeb.xplo.export.path", ""));
		// Directories only: the Multiple and Scenario tabs write several files, each named after a
		// plant, inside this directory.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = chooser.showSaveDialog (this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			Settings.setProperty("jeeb.xplo.export.path", chooser.getSelectedFile().toString ());
			String fn = chooser.getSelectedFile().toString();
			exportPath2.setText(fn);
		}
	}

	private void browseAction3 () {
		JFileChooser chooser = new JFileChooser (Settings.getProperty ("jeeb.xplo.export.path", ""));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = chooser.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			Settings.setProperty("jeeb.xplo.export.path", chooser.getSelectedFile().toString ());
			String fn = chooser.getSelectedFile().toString();
			exportPath3.setText(fn);
		}
	}

	private void okAction () {
		
		String ep = "";
		
		// Simple tab: the text is used as the output file path without any existence check, and
		// both mode flags are set false so values left from an earlier run of the same export do
		// not redirect it.
		if(tabbedPane.getSelectedIndex() == 0) {
			
			// setting path directory
			ep = exportPath1.getText().trim();
			
			// transmitting params
			export.exportMultipleIndividu = false;
			export.exportAllScenario = false;
			export.exportPath = ep;
			
		} else if(tabbedPane.getSelectedIndex() == 1) {
			
			// setting path directory
			ep = exportPath2.getText().trim();
			// The directory must already exist; the Multiple mode creates no directories, while
			// execute creates per-step subdirectories only in Scenario mode.
			if (!Check.isDirectory(ep)) {
				MessageDialog.print(this, Translator.swap("OPFExport.wrongExportPath") + " : " + ep);
				return;
			}
			
			// setting the prefix of the plant names
			String sn = plantName2.getText().trim();
			
			// transmitting params
			export.exportMultipleIndividu = true;
			export.exportAllScenario = false;
			// Unchecked, each file is named from the label of its plant's root; checked, from
			// prefixName plus the plant index, e.g. prefix "p" gives p0.opf, p1.opf.
			export.usePrefixName = usePrefixName2.isSelected();
			export.exportPath = ep;
			export.prefixName = sn;
			
		} else if(tabbedPane.getSelectedIndex() == 2) {
			
			// setting path directory
			ep = exportPath3.getText().trim();
			if (!Check.isDirectory(ep)) {
				MessageDialog.print(this, Translator.swap("OPFExport.wrongExportPath") + " : " + ep);
				return;
			}
			
			// setting the prefix of the plant names
			String sn = plantName3.getText().trim();
			
			// transmitting params
			export.exportMultipleIndividu = false;
			// exportMultipleIndividu must stay false here because execute tests it first; with
			// step ids 1 to 4 and prefix "p", files go to exportPath/1/p0.opf up to
			// exportPath/4/p0.opf and so on.
			export.exportAllScenario = true;
			export.usePrefixName = usePrefixName3.isSelected();
			export.exportPath = ep;
			export.prefixName = sn;
		}
		
		// Reached after the selected tab's values are copied; the directory checks of tabs 1 and 2
		// return earlier without it.
		setValidDialog (true);
	}

	/**	ActionListener implementation.
	*/
	public void actionPerformed (ActionEvent evt) {
		if (evt.getSource().equals(ok)) {
			okAction ();

		} else if (evt.getSource().equals(cancel)) {
			setValidDialog (false);

		} else if (evt.getSource().equals (browse1)) {
			browseAction1 ();
		} else if (evt.getSource().equals (browse2)) {
			browseAction2 ();
		} else if (evt.getSource().equals (browse3)) {
			browseAction3 ();
		} else if (evt.getSource().equals (usePrefixName2)) {
			// Only enables the prefix field; whether the prefix is used depends on the box's
			// checked state read in okAction, not on the field being enabled.
			plantName2.setEnabled(true);
		} else if (evt.getSource().equals (usePrefixName3)) {
			plantName3.setEnabled(true);
		} else if (evt.getSource().equals(help)) {

		}
	}


	/** Created components and layout for this dialog.
	*/
	private void createUI () {

		tabbedPane = new JTabbedPane();

		// Panel 0 ------------
		panelSingle = new JPanel(new BorderLayout());
		ColumnPanel main1 = new ColumnPanel ();
		LinePanel l11 = new LinePanel();
		l11.add(new JWidthLabel(Translator.swap("OPFExport.exportPath")+" : ", 100));
		exportPath1 = new JTextField(10);
		// Default output file name is the project name with its extension set to opf.
		exportPath1.setText(Filename.replaceFileNameExtension(Current.getInstance().getProject().getName(), "opf"));
		l11.add(exportPath1);
		browse1 = new JButton(Translator.swap("Shared.browse"));
		browse1.addActionListener(this);
		l11.add(browse1);
		l11.addStrut0();
		main1.add(l11);
		panelSingle.add(main1, BorderLayout.NORTH);
		// Tabs are added in index order 0, 1, 2, which okAction relies on.
		tabbedPane.addTab("Simple", panelSingle);

		// Panel 1 ------------
		panelMultiple = new JPanel(new BorderLayout());
		ColumnPanel main2 = new ColumnPanel ();
		LinePanel l21 = new LinePanel();
		l21.add(new JWidthLabel(Translator.swap("OPFExport.exportPath")+" : ", 100));
		exportPath2 = new JTextField(10);
		// Default directory is the parent part of the project name read as a path; with no
		// directory part getParent gives null and the field is left empty.
		exportPath2.setText(new File(Current.getInstance().getProject().getName()).getParent());
		l21.add(exportPath2);
		browse2 = new JButton(Translator.swap("Shared.browse"));
		browse2.addActionListener(this);
		l21.add(browse2);
		l21.addStrut0();
		main2.add(l21);

		// plant name
		LinePanel l22 = new LinePanel();
		l22.add(new JWidthLabel(Translator.swap("OPFExport.plantName")+" : ", 100));
		plantName2 = new JTextField(10);
		// Starts disabled to match the unchecked prefix box.
		plantName2.setEnabled(false);
		l22.add(plantName2);
		usePrefixName2 = new JCheckBox(Translator.swap("OPFExport.usePrefix"));
		usePrefixName2.addActionListener(this);
		l22.add(usePrefixName2);
		l22.addStrut0();
		main2.add(l22);
		panelMultiple.add(main2, BorderLayout.NORTH);
		tabbedPane.addTab("Multiple", panelMultiple);

		// Panel 2 ------------
		panelScenario = new JPanel(new BorderLayout());
		ColumnPanel main3 = new ColumnPanel ();
		LinePanel l31 = new LinePanel();
		l31.add(new JWidthLabel(Translator.swap("OPFExport.exportPath")+" : ", 100));
		exportPath3 = new JTextField(10);
		exportPath3.setText(new File(Current.getInstance().getProject().getName()).getParent());
		l31.add(exportPath3);
		browse3 = new JButton(Translator.swap("Shared.browse"));
		browse3.addActionListener(this);
		l31.add(browse3);
		l31.addStrut0();
		main3.add(l31);

		// plant name
		LinePanel l32 = new LinePanel();
		l32.add(new JWidthLabel(Translator.swap("OPFExport.plantName")+" : ", 100));
		plantName3 = new JTextField(10);
		plantName3.setEnabled(false);
		l32.add(plantName3);
		usePrefixName3 = new JCheckBox(Translator.swap("OPFExport.usePrefix"));
		usePrefixName3.addActionListener(this);
		l32.add(usePrefixName3);
		l32.addStrut0();
		main3.add(l32);

		panelScenario.add(main3, BorderLayout.NORTH);
		tabbedPane.addTab("Scenario", panelScenario);

		// Control Panel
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

		setLayout (new BorderLayout ());
		// Tabs fill the centre while the OK, Cancel and Help row stays at the bottom whatever tab
		// is shown.
		add (tabbedPane, BorderLayout.CENTER);
		add (controlPanel, BorderLayout.SOUTH);
	}

}

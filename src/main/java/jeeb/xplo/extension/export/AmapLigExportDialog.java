/*
 * Modal Swing dialog that asks for the export folder, the plant name and the two export flags of
 * an AmapLigExport. It is shown from its constructor, so getDialog returns only once the user has
 * closed it. OK runs okAction, which checks the folder, creates the plant folder and only then
 * copies the inputs into the export. Cancel marks the dialog invalid.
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

/**	
* AmapLigExport dialog.
*/

public class AmapLigExportDialog extends AmapDialog implements ActionListener {

private AmapLigExport export;

private JTextField exportPath;

private JTextField plantName;

private JCheckBox exportAllIndividu;

private JCheckBox exportAllScenario;

private JButton browse;

private JButton ok, cancel, help;


public AmapLigExportDialog (JFrame frame, AmapLigExport export) {
	super (frame);
	init (export);
}

public AmapLigExportDialog (JDialog dialog, AmapLigExport export) {
	super (dialog);
	init (export);
}

/**
 * createUI and setModal come before setVisible because showing a modal dialog blocks until it is
 * dismissed.
 */
private void init (AmapLigExport export) {
	this.export = export;
	
	setTitle (AmapLigExport.NAME);
	
	createUI ();

	setModal (true);
	pack ();
	setVisible (true);
}


private void browseAction () {
	// Action for the browse button (Selects a new export path)
	
	JFileChooser chooser = new JFileChooser (Settings.getProperty ("jeeb.xplo.export.path", ""));
	chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
	int returnVal = chooser.showOpenDialog (this);
	
	if (returnVal == JFileChooser.APPROVE_OPTION) {
		// The chosen folder is saved under a key shared with AbaqusExportDialog, so either dialog
		// next opens there.
		Settings.setProperty ("jeeb.xplo.export.path", chooser.getSelectedFile ().toString ());
	    String fn = chooser.getSelectedFile ().toString ();
	    exportPath.setText (fn);
		
	}
}

private void okAction () {
	// Action for the OK button (Closes dialog and sends user values to the export)
	
	String ep = exportPath.getText ().trim ();
	// The chosen path must name an existing directory; the plant folder inside it is created
	// below.
	if (!Check.isDirectory (ep)) {
		MessageDialog.print (this, Translator.swap ("AmapLigExport.wrongExportPath") + " : " + ep);
		return;
	}
	String sn = plantName.getText ().trim ();
	
	String sp = ep+File.separator+sn;
 
	// Fails if the plant folder already exists, so repeating an export under the same name is
	// refused with a message.
	boolean success = (new File(sp)).mkdir();
	if (!success) {
		MessageDialog.print (this, Translator.swap ("AmapLigExport.couldNotMakeDirs") + " : " + sp);
		return; 
	}
	if (!Check.isDirectory (sp)) {
		MessageDialog.print (this, Translator.swap ("AmapLigExport.wrongScenePath") + " : " + sp);
		return;
	}
	
	// Reached only when every check has passed; the export's step folders are created later inside
	// sp.
	export.exportPath = ep;
	export.plantName = sn;
	export.exportAllIndividu=exportAllIndividu.isSelected();
	export.exportAllScenario=exportAllScenario.isSelected();
	setValidDialog (true);
}

public void actionPerformed (ActionEvent evt) {

    // Buttons are told apart by event source; each one was registered with this listener in
    // createUI.
    if (evt.getSource ().equals (ok)) {
		okAction ();

    } else if (evt.getSource ().equals (cancel)) {
		setValidDialog (false);

    } else if (evt.getSource ().equals (browse)) {
		browseAction ();

    } else if (evt.getSource ().equals (help)) {

	}
}


private void createUI () {
	ColumnPanel main = new ColumnPanel ();

	LinePanel l1 = new LinePanel ();
	l1.add (new JWidthLabel (Translator.swap ("AmapLigExport.exportPath")+" : ", 150));
	exportPath = new JTextField (10);
	l1.add (exportPath);
	browse = new JButton (Translator.swap ("Shared.browse"));
	browse.addActionListener (this);
	l1.add (browse);
	l1.addStrut0 ();
	main.add (l1);

	LinePanel l2 = new LinePanel ();
	l2.add (new JWidthLabel (Translator.swap ("AmapLigExport.plantName")+" : ", 150));
	plantName = new JTextField (10);
	// The project name is the default plant name and is used in the folder and file names.
	plantName.setText (Current.getInstance().getProject().getName()); 
	l2.add (plantName);
	l2.addStrut0 ();
	main.add (l2);
	
	LinePanel l3 = new LinePanel ();
	exportAllIndividu = new JCheckBox(Translator.swap ("AmapLigExport.exportAllIndividu"));
	// Both boxes start checked, so by default every split plant of every step is written.
	exportAllIndividu.setSelected(true);
	l3.add(exportAllIndividu);
	exportAllScenario = new JCheckBox(Translator.swap ("AmapLigExport.exportAllScenario"));
	exportAllScenario.setSelected(true);
	l3.add(exportAllScenario);
	l3.addStrut0();
	main.add(l3);
	
	// Controls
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
	
	// Content pane
	main.addStrut0 ();
	setLayout (new BorderLayout ());
	// The input rows sit at the top of the dialog and the buttons at the bottom.
	add (main, BorderLayout.NORTH);
	add (controlPanel, BorderLayout.SOUTH);
}

}

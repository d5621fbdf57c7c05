/*
 * Modal Swing dialog that collects the export folder, plant name, integer scale and the two export
 * flags for an AbaqusExport. Building the dialog shows it at once, and the constructor returns
 * only after the user closes it. On OK, okAction checks the inputs, creates the plant folder and
 * copies the values into the export's fields before marking the dialog valid. Cancel marks it
 * invalid and leaves those fields untouched.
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
* AbaqusExport dialog.
*/

public class AbaqusExportDialog extends AmapDialog implements ActionListener {

private AbaqusExport export;

private JTextField exportPath;

private JTextField plantName;

private JCheckBox exportAllIndividu;

private JCheckBox exportAllScenario;

private JButton browse;
private JButton ok, cancel, help;

private JTextField scale;
public AbaqusExportDialog (JFrame frame, AbaqusExport export) {
	super (frame);
	init (export);
}

public AbaqusExportDialog (JDialog dialog, AbaqusExport export) {
	super (dialog);
	init (export);
}

/**
 * setVisible(true) on a modal dialog blocks, so createUI and setModal must come first, and
 * getDialog returns a dialog the user has already finished with.
 */
private void init (AbaqusExport export) {
	this.export = export;
	
	setTitle (AbaqusExport.NAME);
	
	createUI ();

	setModal (true);
	pack ();
	setVisible (true);
}


private void browseAction () {
	// Opens on the last folder chosen, which is stored under a settings key that
	// AmapLigExportDialog also reads and writes.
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
	// Only the parent folder has to exist already; the plant folder is made further down.
	if (!Check.isDirectory (ep)) {
		MessageDialog.print (this, Translator.swap ("AbaqusExport.wrongExportPath") + " : " + ep);
		return;
	}
	String sn = plantName.getText ().trim ();
	
	String sp = ep+File.separator+sn;
 
	// The scale must be an integer; an empty field is refused. It is checked before the plant
	// directory is made, so a corrected scale can be sent with the same name.
	if (!Check.isInt(scale.getText())) {
		MessageDialog.print (this, Translator.swap ("AbaqusExport.needScale") + " : " + sp);
		return;
	}
	
	// mkdir fails when the folder already exists, so each export needs a plant name not yet used
	// under this path. execute later adds the step folders inside it.
	boolean success = (new File(sp)).mkdir();
	if (!success) {
		MessageDialog.print (this, Translator.swap ("AbaqusExport.couldNotMakeDirs") + " : " + sp);
		return; 
	}
	if (!Check.isDirectory (sp)) {
		MessageDialog.print (this, Translator.swap ("AbaqusExport.wrongScenePath") + " : " + sp);
		return;
	}
	
	// The export's fields are written only after every check passes, so a refused OK leaves the
	// export unchanged.
	export.exportPath = ep;
	export.plantName = sn;
	export.exportAllIndividu=exportAllIndividu.isSelected();
	export.exportAllScenario=exportAllScenario.isSelected();
	// isInt was checked above, so intValue receives a parsable value.
	export.scale= Check.intValue(scale.getText());
	
	setValidDialog (true);
}

/**
 * Dispatches on which button sent the event; all four buttons are registered with this listener in
 * createUI.
 */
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


private void createUI () {
	ColumnPanel main = new ColumnPanel ();

	LinePanel l1 = new LinePanel ();
	l1.add (new JWidthLabel (Translator.swap ("AbaqusExport.exportPath")+" : ", 150));
	exportPath = new JTextField (10);
	l1.add (exportPath);
	browse = new JButton (Translator.swap ("Shared.browse"));
	browse.addActionListener (this);
	l1.add (browse);
	l1.addStrut0 ();
	main.add (l1);

	LinePanel l2 = new LinePanel ();
	l2.add (new JWidthLabel (Translator.swap ("AbaqusExport.plantName")+" : ", 150));
	plantName = new JTextField (10);
	// Defaults the plant name to the current project name, which then forms the folder and file
	// names.
	plantName.setText (Current.getInstance().getProject().getName()); 
	l2.add (plantName);
	l2.addStrut0 ();
	main.add (l2);
	
	LinePanel l4 = new LinePanel ();
	// The scale field has no label and starts empty, so OK is refused until an integer is typed.
	scale = new JTextField ();
	l4.add (scale);
	l4.addStrut0();
	main.add(l4);
	
	LinePanel l3 = new LinePanel ();
	exportAllIndividu = new JCheckBox(Translator.swap ("AbaqusExport.exportAllIndividu"));
	// Both options start selected, so by default each split plant of each step is written.
	exportAllIndividu.setSelected(true);
	l3.add(exportAllIndividu);
	exportAllScenario = new JCheckBox(Translator.swap ("AbaqusExport.exportAllScenario"));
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
	// The inputs sit at the top of the dialog and the buttons at the bottom.
	setLayout (new BorderLayout ());
	add (main, BorderLayout.NORTH);
	add (controlPanel, BorderLayout.SOUTH);
}


}

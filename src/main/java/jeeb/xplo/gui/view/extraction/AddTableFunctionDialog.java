/*
 * Builds one new table column from the user's choices and appends it to the view's table model
 * once OK succeeds. Changing the family refills the function combo and enables only the inputs
 * that family uses. Changing the function rebuilds an optional property editor. OK builds the
 * function, applies the editor and the statistic options to it, and, when the clicked column is
 * past the node column, composes it with that column's function. A failure leaves the dialog as it
 * is and shows the error.
 */
package jeeb.xplo.gui.view.extraction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.NodeAttribute.AttributeType;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.AutoUIPanel;
import jeeb.xplo.kernel.GroovyManager;
import jeeb.xplo.kernel.TraversalFunction.EnumTraversalFunction;

/**
 * Adds a column to an extraction table: a function (topology, navigation, statistic, attribute
 * or Groovy script) of the nodes of the clicked column. On a column other than the nodes', the
 * new function is composed with the column's function. The dialog is shown by the caller.
 */
public class AddTableFunctionDialog extends AmapDialog implements ActionListener {

	/**
	 * The order matters: familyChanged and buildFunction choose their behaviour by index, from 0
	 * for topology to 4 for script.
	 */
	private static final String[] FAMILIES = {"AddTableFunctionDialog.topology", "AddTableFunctionDialog.navigation",
			"AddTableFunctionDialog.statistical", "AddTableFunctionDialog.attribute", "AddTableFunctionDialog.script"};

	private ArchiModel model;
	private JTable table;
	private TableExtractionView view;
	/**
	 * A view index of the clicked column; buildFunction converts it to a model index.
	 */
	private int column;

	private JComboBox familyCombo;
	private JComboBox functionCombo;
	private JComboBox attributeCombo;
	private JComboBox traversalCombo;
	private JTextField scriptField;
	private JButton browse;
	private JPanel editorPanel;
	private AutoUIPanel autoUIPanel;
	private JButton ok;
	private JButton cancel;

	public AddTableFunctionDialog (ArchiModel model, JTable table, TableExtractionView view, int column) {
		super (JOptionPane.getFrameForComponent (table));
		this.model = model;
		this.table = table;
		this.view = view;
		this.column = column;
		setTitle (Translator.swap ("FilterTablePopupListener.addDataRelativeTo") + " : " + table.getColumnName (column));
		setModal (true);
		createUI ();
		// The family combo got its items before its listener was added, so the functions of the
		// first family are filled in here, before pack sizes the dialog.
		familyChanged ();
		pack ();
		setLocationRelativeTo (table);
	}

	private void createUI () {
		ColumnPanel c = new ColumnPanel ();
		familyCombo = new JComboBox ();
		for (String f : FAMILIES) familyCombo.addItem (Translator.swap (f));
		familyCombo.addActionListener (this);
		functionCombo = new JComboBox ();
		functionCombo.addActionListener (this);
		attributeCombo = new JComboBox (model.getAttributeKeys ().toArray ());
		traversalCombo = new JComboBox (EnumTraversalFunction.values ());
		scriptField = new JTextField (20);
		browse = new JButton (Translator.swap ("Shared.browse"));
		browse.addActionListener (this);
		c.add (line ("AddTableFunctionDialog.family", familyCombo));
		c.add (line ("AddTableFunctionDialog.function", functionCombo));
		c.add (line ("AddTableFunctionDialog.attribute", attributeCombo));
		c.add (line ("AddTableFunctionDialog.traversal", traversalCombo));
		LinePanel l = line ("AddTableFunctionDialog.script", scriptField);
		l.add (browse);
		c.add (l);
		editorPanel = new JPanel (new BorderLayout ());
		c.add (editorPanel);
		c.addStrut0 ();

		JPanel buttons = new JPanel ();
		ok = new JButton (Translator.swap ("Shared.ok"));
		cancel = new JButton (Translator.swap ("Shared.cancel"));
		ok.addActionListener (this);
		cancel.addActionListener (this);
		buttons.add (ok);
		buttons.add (cancel);
		getContentPane ().setLayout (new BorderLayout ());
		getContentPane ().add (c, BorderLayout.CENTER);
		getContentPane ().add (buttons, BorderLayout.SOUTH);
		setDefaultButton (ok);
	}

	private static LinePanel line (String key, java.awt.Component comp) {
		LinePanel l = new LinePanel ();
		l.add (new JLabel (Translator.swap (key) + " : "));
		l.add (comp);
		l.addGlue ();
		return l;
	}

	/** Fills the function combo with new instances of the chosen family. */
	private void familyChanged () {
		int family = familyCombo.getSelectedIndex ();
		List<FunctionValue> functions = new ArrayList<FunctionValue> ();
		if (family == 0) functions = FunctionValueFactory.getTopologyFunctions ();
		else if (family == 1) functions = FunctionValueFactory.getNavigationFunctions ();
		else if (family == 2) functions = FunctionValueFactory.getStatisticalFunctions ();
		else if (family == 3) for (String key : model.getAttributeKeys ()) {
			AttributeType t = model.getAttributeType (key);
			functions.add (FunctionValueFactory.getAttributeFunction (key, t == null ? Object.class : t.getValueClass ()));
		}
		functionCombo.removeAllItems ();
		for (FunctionValue f : functions) functionCombo.addItem (f);
		// The attribute and traversal choices are read only for statistics, and the script inputs
		// only for the script family.
		attributeCombo.setEnabled (family == 2);
		traversalCombo.setEnabled (family == 2);
		functionCombo.setEnabled (family != 4);
		scriptField.setEnabled (family == 4);
		browse.setEnabled (family == 4);
		// Called last so the editor matches the function finally selected.
		functionChanged ();
	}

	/** Shows the editable fields of the chosen function, if any. */
	private void functionChanged () {
		editorPanel.removeAll ();
		autoUIPanel = null;
		// A disabled function combo means the script family, which has no editor.
		Object f = functionCombo.isEnabled () ? functionCombo.getSelectedItem () : null;
		try {
			// Only functions whose class carries the AutoUI annotation get an editor; if building
			// it fails, none is shown.
			if (f != null && f.getClass ().isAnnotationPresent (jeeb.lib.util.autoui.annotations.AutoUI.class)) {
				autoUIPanel = new AutoUIPanel (f);
				editorPanel.add (autoUIPanel, BorderLayout.CENTER);
			}
		} catch (Exception e) {
			autoUIPanel = null;
		}
		editorPanel.revalidate ();
		// The constructor packs the dialog itself, so it is repacked here only once shown, to fit
		// the new editor.
		if (isVisible ()) pack ();
	}

	/** The function to add, built from the choices (composed with the column's function). */
	private FunctionValue buildFunction () throws Exception {
		FunctionValue f;
		if (familyCombo.getSelectedIndex () == 4) {
			// A script that cannot be loaded gives null; the loader has already reported the
			// error.
			Object script = new GroovyManager (model).loadScript (scriptField.getText ().trim ());
			if (script == null) return null;
			f = FunctionValueFactory.getGroovyFunction ((groovy.lang.GroovyObject) script, model);
		} else {
			f = (FunctionValue) functionCombo.getSelectedItem ();
			if (f == null) return null;
			// The edited values are written into the selected instance before use, so the combo's
			// object is the one that gets added.
			if (autoUIPanel != null) autoUIPanel.apply ();
			if (f instanceof StatisticalFunctionValue) {
				((StatisticalFunctionValue) f).setAttributeName ((String) attributeCombo.getSelectedItem ());
				((StatisticalFunctionValue) f).setTraversalFunction ((EnumTraversalFunction) traversalCombo.getSelectedItem ());
			}
		}
		// Model column 0 holds the nodes and model column k holds function k - 1. For example, a
		// click on model column 3 composes the new function with available function 2. On the node
		// column the function is used as it is.
		int modelColumn = table.convertColumnIndexToModel (column);
		if (modelColumn > 0)
			f = FunctionValueFactory.getCompositeNavigationFunction (view.getFilterTableModel ()
					.getAvailableFunctions ().get (modelColumn - 1), f);
		return f;
	}

	public void actionPerformed (ActionEvent e) {
		if (e.getSource () == familyCombo) {
			familyChanged ();
		} else if (e.getSource () == functionCombo) {
			functionChanged ();
		} else if (e.getSource () == browse) {
			JFileChooser chooser = new JFileChooser (Settings.getProperty ("jeeb.xplo.extraction.path", ""));
			if (chooser.showOpenDialog (this) != JFileChooser.APPROVE_OPTION) return;
			File file = chooser.getSelectedFile ();
			// The chosen file becomes the chooser's starting place next time.
			Settings.setProperty ("jeeb.xplo.extraction.path", file.toString ());
			scriptField.setText (file.getAbsolutePath ());
		} else if (e.getSource () == ok) {
			try {
				FunctionValue f = buildFunction ();
				// Null means there is nothing to add (no function selected or no script loaded),
				// and the dialog is not validated.
				if (f == null) return;
				view.getFilterTableModel ().addAvailableFunction (f);
				setValidDialog (true);
			} catch (Exception ex) {
				// Any exception from loading, editing or composing is shown, and the dialog is not
				// validated, so the user can try again.
				MessageDialog.print (this, Translator.swap ("AddTableFunctionDialog.cannotAddFunction"), ex);
			}
		} else if (e.getSource () == cancel) {
			setValidDialog (false);
		}
	}

}

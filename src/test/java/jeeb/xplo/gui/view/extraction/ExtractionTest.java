/*
 * Tests of the extraction views over the fixture scene of eight nodes. A TableExtractionView shows
 * the extracted nodes in a filter table, and AddTableFunctionDialog adds columns computed from a
 * node, from another column or from the components. ExtractionView picks its source (scene,
 * selection or file) with its first combo box, runs the extraction with a button, and can send the
 * rows back as the model's selection. The charts are built from the table's columns. The dialogs
 * and views are driven through their own Swing components, found by type and by translated label.
 */
package jeeb.xplo.gui.view.extraction;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.ViewsFixture;
import jeeb.xplo.kernel.GroovyManager;
import jeeb.xplo.kernel.TraversalFunction.EnumTraversalFunction;

/**
 * Extraction: nodes by functions from the scene, a Groovy filter or the selection; derived
 * columns; charts; output to the selection.
 */
public class ExtractionTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder ();

	private ViewsFixture f = new ViewsFixture ();
	private TableExtractionView view = new TableExtractionView (f.model, "t");
	private JTable table = view.getFilterTable ();

	private static JButton button (java.awt.Container c, String key) {
		// Compares against Translator.swap of the key, so the button is found in whatever language
		// the labels are shown.
		for (JButton b : ViewsFixture.find (c, JButton.class)) if (b.getText ().equals (Translator.swap (key))) return b;
		return null;
	}

	/** Adds a column with AddTableFunctionDialog on the column: family, function, attribute. */
	private void addColumn (int column, int family, Object function, String attribute, Object traversal) {
		AddTableFunctionDialog d = new AddTableFunctionDialog (f.model, table, view, column);
		List<JComboBox> combos = ViewsFixture.find (d.getContentPane (), JComboBox.class);
		combos.get (0).setSelectedIndex (family);
		if (function instanceof Integer) combos.get (1).setSelectedIndex ((Integer) function);
		else for (int i = 0; i < combos.get (1).getItemCount (); i++)
			if (combos.get (1).getItemAt (i).toString ().equals (function)) combos.get (1).setSelectedIndex (i);
		if (attribute != null) combos.get (2).setSelectedItem (attribute);
		if (traversal != null) combos.get (3).setSelectedItem (traversal);
		button (d.getContentPane (), "Shared.ok").doClick ();
	}

	@Test
	public void sceneTableAndDerivedColumns () {
		view.createTable (f.model.getScene ().getNodes ());
		// One row for each of the eight scene nodes, with seven starting columns.
		assertEquals (8, table.getRowCount ());
		assertEquals (7, table.getColumnCount ());
		FilterTableModel m = view.getFilterTableModel ();
		int row = Arrays.asList (m.getNodes ()).indexOf (f.t.j1);
		// Bearer of the node, then the Length of that bearer
		addColumn (0, 1, 3, null, null);
		// The new column, 7, holds the node's bearer; for j1 that is i2.
		assertEquals (f.t.i2, m.getValueAt (row, 7));
		// Built on column 7, so the Length is read on the bearer; its name joins both functions.
		addColumn (7, 3, "Length", null, null);
		assertEquals ("FunctionValue.Bearer _ Length", m.getColumnName (8));
		assertEquals (10.0, ((Number) m.getValueAt (row, 8)).doubleValue (), 0);
		// a statistic: the sum of Length over the components
		addColumn (0, 2, 0, "Length", EnumTraversalFunction.COMPONENTS);
		// The trunk's components sum to a Length of 30. j1 has no components, so its sum is 0.
		assertEquals (30.0, ((Number) m.getValueAt (Arrays.asList (m.getNodes ()).indexOf (f.t.trunk), 9)).doubleValue (), 0);
		assertEquals (0.0, ((Number) m.getValueAt (row, 9)).doubleValue (), 0);
	}

	@Test
	public void groovyFilterAndScriptColumn () throws Exception {
		ExtractionGroovyManager g = new ExtractionGroovyManager (f.model, view);
		// Keeps the nodes of scale 6 while the selection is empty: the five internodes.
		List<ArchiNode> kept = g.runFilterScripts ("node.getScale () == 6 && getSelection ().isEmpty ()");
		assertEquals (new HashSet<Object> (Arrays.asList (f.t.i1, f.t.i2, f.t.i3, f.t.j1, f.t.j2)), new HashSet<Object> (kept));
		File script = dir.newFile ("twice.groovy");
		FileWriter w = new FileWriter (script);
		// The script's result is twice the node's item id; the function takes the script's file
		// name as its name.
		w.write ("node.getItemId () * 2");
		w.close ();
		FunctionValue fv = FunctionValueFactory.getGroovyFunction (new GroovyManager (f.model).loadScript (script.getPath ()), f.model);
		assertEquals ("twice.groovy", fv.getName ());
		assertEquals (2 * f.t.i3.getItemId (), fv.getFunctionValue (f.t.i3));
	}

	@Test
	public void extractionViewRunsAndOutputsTheSelection () {
		ExtractionView v = new ExtractionView (f.model, "e");
		f.model.changeSelection (null, Arrays.asList (f.t.i1, f.t.j2), null);
		JComboBox source = ViewsFixture.find (v, JComboBox.class).get (0);
		// Source 2 is the selection (i1 and j2), which gives two rows; source 0, the whole scene,
		// gives eight.
		source.setSelectedIndex (2);
		button (v, "ExtractionView.runExtraction").doClick ();
		JTable t = ViewsFixture.find (v, JTable.class).get (0);
		assertEquals (2, t.getRowCount ());
		source.setSelectedIndex (0);
		button (v, "ExtractionView.runExtraction").doClick ();
		assertEquals (8, t.getRowCount ());
		// Export replaces the model's selection with the extracted nodes, here every node of the
		// scene.
		button (v, "ExtractionView.outputExport").doClick ();
		assertEquals (new HashSet<Object> (f.model.getScene ().getNodes ()), new HashSet<Object> (f.model.getSelection ()));
	}

	/** A file of id rows without a header row: each column is named by its index. */
	@Test
	public void fileWithoutHeaderIsImported () throws Exception {
		File csv = dir.newFile ("ids.txt");
		FileWriter w = new FileWriter (csv);
		w.write (f.t.i1.getItemId () + "\t3.5\n" + f.t.j2.getItemId () + "\t2\n");
		w.close ();
		ExtractionView v = new ExtractionView (f.model, "e");
		ViewsFixture.find (v, JComboBox.class).get (0).setSelectedIndex (3);
		// The file source opens a modal chooser that blocks its caller, so the click runs on
		// another thread while this one looks for the chooser.
		Thread click = new Thread (() -> button (v, "ExtractionView.runExtraction").doClick ());
		click.start ();
		JFileChooser chooser = null;
		// Polls the showing windows up to 100 times, 50 ms apart, about five seconds, until one
		// holds a JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep (50))
			for (Window win : Window.getWindows ())
				if (win.isShowing () && !ViewsFixture.find (win, JFileChooser.class).isEmpty ()) chooser = ViewsFixture.find (win, JFileChooser.class).get (0);
		JFileChooser c = chooser;
		// The file is chosen on the Swing event thread, which closes the chooser and lets the
		// click go on.
		SwingUtilities.invokeAndWait (() -> { c.setSelectedFile (csv); c.approveSelection (); });
		click.join (5000);
		JTable t = ViewsFixture.find (v, JTable.class).get (0);
		assertEquals (2, t.getRowCount ());
		// Without a header row, the columns are named by their index; the second column is "1".
		assertEquals ("1", t.getColumnName (t.getColumnCount () - 1));
	}

	@Test
	public void chartsOfColumns () {
		view.createTable (f.model.getScene ().getNodes ());
		HistogramPanel h = new HistogramPanel ();
		h.createHistogramPanel (new double[] {1, 2, 2, 3}, "x");
		// The histogram's bins count the four values.
		assertEquals (4, sum (h), 0);
		SeriesChartPanel s = new SeriesChartPanel (table);
		s.setXColumn (1);
		s.setYColumn (4);
		s.createSeriesChartPanel ();
		// Column 1 against column 4 gives one point for each of the eight rows.
		assertEquals (8, s.getSeries ().getItemCount ());
	}

	/**
	 * Adds the y values of series 0, the counts of all the bins.
	 */
	private static double sum (HistogramPanel h) {
		double s = 0;
		for (int i = 0; i < h.getDataset ().getItemCount (0); i++) s += h.getDataset ().getYValue (0, i);
		return s;
	}

}

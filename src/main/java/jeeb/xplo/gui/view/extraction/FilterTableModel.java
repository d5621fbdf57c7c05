package jeeb.xplo.gui.view.extraction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.Translator;

/**
 * The table of an extraction: one row per node; column 0 is the node itself, the others are the
 * available functions evaluated on it.
 */
public class FilterTableModel extends AbstractTableModel {

	private List<Object> nodes = new ArrayList<Object> ();
	private List<FunctionValue> functions = new ArrayList<FunctionValue> ();

	/** Sets the rows; the columns (functions) are kept. */
	public void setNodes (Collection<?> nodes) {
		// Copied, so later changes to the caller's collection do not change the rows.
		this.nodes = new ArrayList<Object> (nodes);
		// A structure change makes the table rebuild its columns, which also resets moved columns.
		fireTableStructureChanged ();
	}

	public Object[] getNodes () {
		return nodes.toArray ();
	}

	public Object getNodes (int row) {
		return nodes.get (row);
	}

	/**
	 * The live list. Changes made through it fire no event until setNodes or addAvailableFunction
	 * fires one.
	 */
	public List<FunctionValue> getAvailableFunctions () {
		return functions;
	}

	/** Adds a column. */
	public void addAvailableFunction (FunctionValue f) {
		functions.add (f);
		fireTableStructureChanged ();
	}

	/** The function of the column with this name, null if none. */
	public FunctionValue getAvailableFunction (String name) {
		// With repeated names, the first column wins.
		for (FunctionValue f : functions)
			if (f.getName ().equals (name)) return f;
		return null;
	}

	public int getRowCount () {
		return nodes.size ();
	}

	public int getColumnCount () {
		// One more than the functions, for the node column.
		return functions.size () + 1;
	}

	public String getColumnName (int col) {
		return col == 0 ? Translator.swap ("FilterTableModel.node") : functions.get (col - 1).getName ();
	}

	public Class<?> getColumnClass (int col) {
		if (col == 0) return ArchiNode.class;
		Class<?> c = functions.get (col - 1).getFunctionValueClass ();
		return c == null ? Object.class : c;
	}

	public Object getValueAt (int row, int col) {
		// Rows are read as ArchiNode, so setNodes must be given nodes only.
		ArchiNode node = (ArchiNode) nodes.get (row);
		if (col == 0) return node;
		try {
			return functions.get (col - 1).getFunctionValue (node);
		} catch (Exception e) {
			return null;
		}
	}

}

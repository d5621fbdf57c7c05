package jeeb.xplo.module.gl5.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import jeeb.lib.util.autoui.editors.ValueEditor;

/**
 * A JTable editor for a matrix indexed by physiological age: row i is phyAge i+1, column j the
 * element j of the row (for the branch numbers: the phyAge j+1 of the borne axes).
 */
public class GLAutomatonMatrixEditor<T> extends ValueEditor<ArrayList<ArrayList<T>>> implements TableModelListener {

	protected JTable tableEditor;
	protected JComponent comp;
	private MatrixTableModel tableModel;
	private ActionListener listener;

	public GLAutomatonMatrixEditor() {
		super();
	}

	/** Header of the matrix column j. */
	protected String getColumnHeader(int j) {
		// Numbering starts at 1: column 0 of the matrix shows "PA 1".
		return "PA " + (j + 1);
	}

	/**
	 * Column 0 shows the phyAge, column j+1 the element j of each row; the cells edit the rows
	 * of the list given to setMatrix.
	 */
	private class MatrixTableModel extends AbstractTableModel {
		private ArrayList<ArrayList<T>> matrix;

		public int getColumnCount() {
			int n = 0;
			// Rows may differ in length, so the widest row sets the count. Rows of 2 and 3 give 4
			// columns with the phyAge one.
			if (matrix != null) for (ArrayList<T> row : matrix) n = Math.max(n, row.size());
			return n + 1;
		}

		public String getColumnName(int column) {
			return column == 0 ? "PhyAge" : getColumnHeader(column - 1);
		}

		public int getRowCount() {
			return matrix == null ? 0 : matrix.size();
		}

		public Object getValueAt(int row, int col) {
			// Row 0 shows phyAge 1.
			if (col == 0) return row + 1;
			ArrayList<T> r = matrix.get(row);
			// Cells past the end of a short row show null.
			return col - 1 < r.size() ? r.get(col - 1) : null;
		}

		@SuppressWarnings("unchecked")
		public void setValueAt(Object aValue, int row, int col) {
			// Only existing elements are written. The phyAge column and cells past a row's end are
			// ignored, and rows never grow.
			if (col > 0 && col - 1 < matrix.get(row).size()) {
				// The value is stored as the table editor gives it, with the class of
				// getColumnClass.
				matrix.get(row).set(col - 1, (T) aValue);
				fireTableCellUpdated(row, col);
			}
		}

		/** The class of the first value found in the column (Integer, Double, Boolean). */
		public Class<?> getColumnClass(int col) {
			// The first non-null value of the column sets its class. An empty or all-null column
			// gives Integer.
			if (col > 0 && matrix != null)
				for (ArrayList<T> r : matrix)
					if (col - 1 < r.size() && r.get(col - 1) != null) return r.get(col - 1).getClass();
			return Integer.class;
		}

		public boolean isCellEditable(int row, int col) {
			// Same bounds as setValueAt, so only cells holding an element can be edited.
			return col > 0 && col - 1 < matrix.get(row).size();
		}
	}

	public void reset() {
		// nothing to do
	}

	@SuppressWarnings("unchecked")
	protected void applyToEditor() {
		ArrayList<ArrayList<T>> value = (ArrayList<ArrayList<T>>) getUneditedAttribute();
		// A null value leaves the table showing what it had.
		if (value == null) return;
		// Builds the table model if needed, before the matrix is put in it.
		getEditorComponent();
		tableModel.matrix = value;
		// A structure change, because the new matrix may have a different column count.
		tableModel.fireTableStructureChanged();
	}

	protected ArrayList<ArrayList<T>> getValueFromEditor() {
		// the same list the table edits, so the cell edits are in it
		return tableModel.matrix;
	}

	public JComponent getEditorComponent() {
		if (tableEditor == null) {
			tableModel = new MatrixTableModel();
			tableModel.addTableModelListener(this);
			tableEditor = new JTable(tableModel);
			comp = new JScrollPane(tableEditor);
			comp.setPreferredSize(new Dimension(250, 120));
		}
		return comp;
	}

	@Override
	public boolean isSingleLine() {
		return false;
	}

	@Override
	public void setActionListener(ActionListener listener) {
		// Makes sure the table model exists, with this editor registered as its listener.
		getEditorComponent();
		this.listener = listener;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Structure changes come with HEADER_ROW as first row, so loading a matrix in
		// applyToEditor does not report a value change. Cell edits do.
		if (listener != null && e.getFirstRow() != TableModelEvent.HEADER_ROW)
			listener.actionPerformed(new ActionEvent(this, 0, "valueChanged"));
	}
}

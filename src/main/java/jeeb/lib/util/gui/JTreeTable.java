/*
 * A single JTree is both the renderer of every tree-column cell and the component given to the
 * cell editor, and the table model adapter maps each table row to the tree path at that row, so
 * the table rows are the tree's visible rows. Expanding or collapsing refreshes the table at once,
 * while changes reported by the TreeTableModel refresh it through invokeLater. Row heights of
 * table and tree are kept equal so that tree rows line up with table rows.
 */
package jeeb.lib.util.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A JTable whose tree column (class TreeTableModel) shows a JTree; the rows are the visible rows
 * of the tree, the other columns the values of the TreeTableModel for each node.
 */
public class JTreeTable extends JTable {

	protected TreeTableCellRenderer tree;

	public JTreeTable (TreeTableModel treeTableModel) {
		super ();
		// The tree must exist before the adapter, which counts rows and finds nodes through it.
		tree = new TreeTableCellRenderer (treeTableModel);
		super.setModel (new TreeTableModelAdapter (treeTableModel, tree));
		setDefaultRenderer (TreeTableModel.class, tree);
		setDefaultEditor (TreeTableModel.class, new TreeTableCellEditor ());
		setShowGrid (false);
		// At least 18 pixels; the override below copies the height to the tree.
		setRowHeight (Math.max (18, tree.getRowHeight ()));
	}

	public JTree getTree () {
		return tree;
	}

	@Override
	public void setRowHeight (int h) {
		super.setRowHeight (h);
		// The null check covers calls made before tree is assigned in the constructor.
		if (tree != null && tree.getRowHeight () != h) tree.setRowHeight (h);
	}

	/** The node shown at the given row. */
	public Object getNodeAt (int row) {
		TreePath p = tree.getPathForRow (row);
		return p == null ? null : p.getLastPathComponent ();
	}

	/** The tree, painted row by row in the tree column. */
	protected class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private int visibleRow;

		public TreeTableCellRenderer (TreeTableModel model) {
			super (model);
			setRootVisible (true);
			setShowsRootHandles (true);
		}

		@Override
		public void setBounds (int x, int y, int w, int h) {
			// The tree always starts at y 0 and takes the full table height, so every row can be
			// painted; paint then shifts the wanted row into the cell.
			super.setBounds (x, 0, w, JTreeTable.this.getHeight ());
		}

		@Override
		public void paint (Graphics g) {
			// With visibleRow 3 and a row height of 18, the tree is drawn 54 pixels higher,
			// putting its row 3 at the top of the cell being painted.
			g.translate (0, -visibleRow * getRowHeight ());
			super.paint (g);
		}

		public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground (isSelected ? table.getSelectionBackground () : table.getBackground ());
			// The one renderer serves every row, so the row is recorded here for the paint that
			// follows.
			visibleRow = row;
			return this;
		}
	}

	/** Passes the clicks of the tree column to the tree; never edits. */
	protected class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int r, int c) {
			return tree;
		}

		public Object getCellEditorValue () {
			return null;
		}

		@Override
		public boolean isCellEditable (EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				for (int c = 0; c < getColumnCount (); c++) {
					if (getColumnClass (c) == TreeTableModel.class) {
						// Only x is shifted into tree coordinates; y stays as is because the tree
						// starts at the top of the table. Only the first tree column is used.
						int x = me.getX () - getCellRect (0, c, true).x;
						tree.dispatchEvent (new MouseEvent (tree, me.getID (), me.getWhen (), me.getModifiersEx (),
								x, me.getY (), me.getClickCount (), me.isPopupTrigger ()));
						break;
					}
				}
			}
			// False, so no editing starts: the click has already reached the tree, which may
			// expand or collapse a node.
			return false;
		}
	}

	/** The table view of the tree: one row per visible node. */
	protected static class TreeTableModelAdapter extends AbstractTableModel {

		private JTree tree;
		private TreeTableModel model;

		public TreeTableModelAdapter (TreeTableModel model, JTree tree) {
			this.tree = tree;
			this.model = model;
			tree.addTreeExpansionListener (new TreeExpansionListener () {
				public void treeExpanded (TreeExpansionEvent e) {
					fireTableDataChanged ();
				}

				public void treeCollapsed (TreeExpansionEvent e) {
					fireTableDataChanged ();
				}
			});
			model.addTreeModelListener (new TreeModelListener () {
				public void treeNodesChanged (TreeModelEvent e) {
					later ();
				}

				public void treeNodesInserted (TreeModelEvent e) {
					later ();
				}

				public void treeNodesRemoved (TreeModelEvent e) {
					later ();
				}

				public void treeStructureChanged (TreeModelEvent e) {
					later ();
				}
			});
		}

		/**
		 * Model changes refresh the table on a later turn of the event queue, so rows read through
		 * the tree reflect the change once every listener of the event has run.
		 */
		private void later () {
			SwingUtilities.invokeLater (new Runnable () {
				public void run () {
					fireTableDataChanged ();
				}
			});
		}

		public int getColumnCount () {
			return model.getColumnCount ();
		}

		@Override
		public String getColumnName (int column) {
			return model.getColumnName (column);
		}

		@Override
		public Class getColumnClass (int column) {
			return model.getColumnClass (column);
		}

		public int getRowCount () {
			// Children of collapsed nodes are not rows.
			return tree.getRowCount ();
		}

		private Object nodeForRow (int row) {
			// A row with no path gives null, so getValueAt returns null, isCellEditable false and
			// setValueAt does nothing.
			TreePath p = tree.getPathForRow (row);
			return p == null ? null : p.getLastPathComponent ();
		}

		public Object getValueAt (int row, int column) {
			Object n = nodeForRow (row);
			return n == null ? null : model.getValueAt (n, column);
		}

		@Override
		public boolean isCellEditable (int row, int column) {
			Object n = nodeForRow (row);
			return n != null && model.isCellEditable (n, column);
		}

		@Override
		public void setValueAt (Object value, int row, int column) {
			Object n = nodeForRow (row);
			if (n != null) model.setValueAt (value, n, column);
		}
	}

}

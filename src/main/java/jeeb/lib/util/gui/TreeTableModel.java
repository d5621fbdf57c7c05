package jeeb.lib.util.gui;

import javax.swing.tree.TreeModel;

/**
 * A TreeModel with columns: the model of a JTreeTable. The column whose class is
 * TreeTableModel.class shows the tree.
 */
public interface TreeTableModel extends TreeModel {

	public int getColumnCount ();

	public String getColumnName (int column);

	/**
	 * The tree column returns TreeTableModel.class.
	 */
	public Class getColumnClass (int column);

	/**
	 * The value shown for node in a column other than the tree column.
	 */
	public Object getValueAt (Object node, int column);

	public boolean isCellEditable (Object node, int column);

	public void setValueAt (Object aValue, Object node, int column);

}

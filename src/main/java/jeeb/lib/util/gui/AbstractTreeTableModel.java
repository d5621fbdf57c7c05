package jeeb.lib.util.gui;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * A base for TreeTableModels: holds the root and the listeners. The tree column is editable so
 * that the clicks reach the tree (to expand and collapse).
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

	protected Object root;
	protected EventListenerList listenerList = new EventListenerList ();

	public AbstractTreeTableModel (Object root) {
		this.root = root;
	}

	public Object getRoot () {
		return root;
	}

	public boolean isLeaf (Object node) {
		// A node with no children is a leaf, so an empty branch shows no expand handle.
		return getChildCount (node) == 0;
	}

	public void valueForPathChanged (TreePath path, Object newValue) {}

	public int getIndexOfChild (Object parent, Object child) {
		for (int i = 0; i < getChildCount (parent); i++) {
			// A linear search by equals; a child not found, or null, gives -1.
			if (getChild (parent, i).equals (child)) return i;
		}
		return -1;
	}

	public void addTreeModelListener (TreeModelListener l) {
		listenerList.add (TreeModelListener.class, l);
	}

	public void removeTreeModelListener (TreeModelListener l) {
		listenerList.remove (TreeModelListener.class, l);
	}

	/** Tells the listeners that the tree changed under path (the root if null). */
	public void fireTreeStructureChanged (Object source, Object[] path) {
		// A null path means the whole tree changed, from the root.
		TreeModelEvent e = new TreeModelEvent (source, path == null ? new Object[] {root} : path);
		for (TreeModelListener l : listenerList.getListeners (TreeModelListener.class))
			l.treeStructureChanged (e);
	}

	/** Tells the listeners that the values of the given children changed. */
	public void fireTreeNodesChanged (Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent (source, path, childIndices, children);
		for (TreeModelListener l : listenerList.getListeners (TreeModelListener.class))
			l.treeNodesChanged (e);
	}

	public Class getColumnClass (int column) {
		return Object.class;
	}

	public boolean isCellEditable (Object node, int column) {
		// Only the tree column is editable, so JTreeTable's editor receives the clicks and passes
		// them to the tree.
		return getColumnClass (column) == TreeTableModel.class;
	}

	/**
	 * Does nothing; a subclass makes its columns editable by overriding this and isCellEditable.
	 */
	public void setValueAt (Object aValue, Object node, int column) {}

}

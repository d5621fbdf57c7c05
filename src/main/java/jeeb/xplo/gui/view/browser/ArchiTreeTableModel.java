/*
 * Presents an ArchiTree as a tree table. Column 0 holds the node itself and the other columns hold
 * attribute keys of the model. Children come from getSons and parents from getParent, and
 * getPathFromRoot uses getParent. Cell edits go through UndoableEditAttributeNode, so they can be
 * undone. The column list is rebuilt from the model's attribute keys each time setRoot runs, which
 * drops columns added at runtime.
 */
package jeeb.xplo.gui.view.browser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.ArchiTypeProperties;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.util.Translator;
import jeeb.lib.util.gui.AbstractTreeTableModel;
import jeeb.lib.util.gui.TreeTableModel;
import jeeb.xplo.kernel.undo.UndoableEditAttributeNode;

public class ArchiTreeTableModel extends AbstractTreeTableModel implements
		SketchController {
	private ArchiTree tree;
	private ArchiModel model;
	private ArrayList<String> columns;

	public ArchiTreeTableModel(ArchiModel model) {
		super(null);
		this.model = model;
		this.tree = model.getArchiTree();
		this.setRoot(tree);
		this.columns = new ArrayList<String>(model.getAttributeKeys());
	}

	public void setRoot(ArchiTree tree) {
		if (tree != null) {
			this.tree = tree;
			root = tree.getRoot();
		} else
			root = null;
		this.columns = new ArrayList<String>(model.getAttributeKeys());
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	/**
	 * Column 0 is always editable; other cells follow the type's properties, and a type without
	 * properties allows editing.
	 */
	public boolean isCellEditable(Object node, int column) {
		switch (column) {
		case 0:
			return true;
		default:
			ArchiTypeProperties p = ((ArchiType) ((ArchiNode) node).getType())
					.getProperties();
			if (p != null) {
				return p.isEditableAttribute(getColumnName(column));
			} else
				return true;
		}
	}

	/**
	 * With no column list only the tree column exists.
	 */
	public int getColumnCount() {
		if (columns == null)
			return 1;
		else
			return columns.size() + 1;
	}

	public String getColumnName(int column) {
		if (column == 0)
			return Translator.swap("ArchiTreeTableModel.columnTopo");
		else
			return columns.get(column - 1);
	}

	/**
	 * The class of an attribute column comes from the model's attribute type, with Object for a
	 * key the model has no type for.
	 */
	public Class getColumnClass(int column) {
		if (column == 0)
			return TreeTableModel.class;
		else {
			NodeAttribute.AttributeType colClass = model
					.getAttributeType(getColumnName(column));
			if (colClass != null) {
				return colClass.getValueClass();
			} else
				return Object.class;

		}

	}

	/**
	 * Column 0 returns the node itself for the tree renderer; a SecurityException gives null.
	 */
	public Object getValueAt(Object node, int column) {
		ArchiNode fn = (ArchiNode) node;
		try {
			switch (column) {
			case 0:
				return fn;
			default:
				return fn.get(getColumnName(column));
			}
		} catch (SecurityException se) {
		}
		return null;
	}

	/**
	 * Edits to column 0 are ignored, and so are NodeAttribute values. A null or empty string
	 * removes the attribute through an undoable edit with a null value. Otherwise the value is set
	 * on a copy or a new NodeAttribute, and the edit is run; any exception there is caught without
	 * report.
	 */
	public void setValueAt(Object aValue, Object node, int column) {
		ArchiNode fn = (ArchiNode) node;
		if (column > 0) {
			if (aValue instanceof NodeAttribute)
				return;
			String cname = getColumnName(column);
			// A copy is edited, so that the undoable edit keeps the previous value
			NodeAttribute attribute = fn.getAttribute(cname) == null ? null : (NodeAttribute) fn.getAttribute(cname).clone();
			// an empty value removes the attribute from the node
			if (aValue == null
					|| (aValue instanceof String && ((String) aValue).isEmpty())) {
				try {
					new UndoableEditAttributeNode(this, model, Arrays
							.asList(new Item[] { fn }), cname, null).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			if (attribute == null) {
				try {
					attribute = new NodeAttribute(cname);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				attribute.setValue(aValue);
				new UndoableEditAttributeNode(this, model, Arrays.asList(new Item[] { fn }),
						attribute.getKey(), attribute).execute();
			} catch (Exception exp) {
			}
		}
	}

	@Override
	public Object getChild(Object node, int i) {
		ArchiNode anode = (ArchiNode) node;
		try {
			List<ArchiNode> childs = getSons(anode);
			return childs.get(i);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int getChildCount(Object node) {
		ArchiNode anode = (ArchiNode) node;
		try {
			List<ArchiNode> childs = getSons(anode);
			return childs.size();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A node is a leaf when getSons finds nothing, which includes the case where it throws.
	 */
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public Object[] getChildren(Object node) {
		ArchiNode anode = (ArchiNode) node;
		try {
			List<ArchiNode> childs = getSons(anode);
			return childs.toArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The root has no parent. Otherwise the complex is used first, then the linked bearer.
	 */
	public Object getParent(Object node) {
		ArchiNode anode = (ArchiNode) node;
		ArchiNode parent = null;
		try {

			if (node == root)
				return null;

			parent = anode.getComplex();
			if (parent == null) {
				parent = anode.getLinkedBearer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parent;
	}

	/**
	 * Returns the linked components of the node, then each ramification
	 * followed by its chain of successors.
	 */
	public List<ArchiNode> getSons(ArchiNode node) {
		ArrayList<ArchiNode> sons = new ArrayList<ArchiNode>();
		try {
			Collection<ArchiNode> components = node.getLinkedComponents();
			if (components != null)
				sons.addAll(components);
			// E.g. components c1, c2 and a ramification r1 with successors r2 and r3 give [c1, c2,
			// r1, r2, r3].
			List<ArchiNode> ramifications = node.getLinkedRamifications();
			if (ramifications != null) {
				for (ArchiNode n : ramifications) {
					sons.add(n);
					ArchiNode s = n.getLinkedSuccessor();
					while (s != null) {
						sons.add(s);
						s = s.getLinkedSuccessor();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sons;
	}

	public Object[] getPath(Object node) {
		return getPathFromRoot(node, 0);
	}

	/**
	 * Recurses up through getParent, counting depth, and allocates the array when it reaches the
	 * root, then fills it on the way back. E.g. for root R, child A and grandchild B, getPath(B)
	 * allocates 3 slots at R and stores R, A, B at 0, 1, 2. A null parent reached before the root
	 * also allocates at that depth, and a null start gives null.
	 */
	protected Object[] getPathFromRoot(Object aNode, int depth) {
		Object[] retNodes;
		if (aNode == null) {
			if (depth == 0)
				return null;
			else
				retNodes = new Object[depth];
		} else {
			depth++;
			if (aNode == root) {
				retNodes = new Object[depth];
			} else
				retNodes = getPathFromRoot(getParent(aNode), depth);
			retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}

}

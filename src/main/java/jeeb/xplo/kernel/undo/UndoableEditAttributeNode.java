/*
 * Sets one attribute key on a list of nodes as an undoable edit. execute snapshots each node's
 * current attribute under the key into previous, applies the new attribute and registers itself
 * with the model's undo manager. Undo reapplies the snapshot and redo the new attribute, both
 * through apply, which then refreshes the items in the model. items and previous are matched by
 * index, so the list must keep its order between execute and undo.
 */
package jeeb.xplo.kernel.undo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.NodeAttribute;

/**
 * Sets (or, with a null attribute, removes) the attribute key of some nodes; undo gives them back
 * their previous attributes.
 */
public class UndoableEditAttributeNode extends AbstractUndoableEdit {

	private SketchController ctrl;
	private ArchiModel model;
	private List<Item> items;
	private String key;
	private NodeAttribute attribute;
	/**
	 * Entry k is the clone of item k's attribute taken by execute, or null when it had none, so
	 * undo removes the key again.
	 */
	private List<NodeAttribute> previous = new ArrayList<NodeAttribute> ();

	public UndoableEditAttributeNode (SketchController ctrl, ArchiModel model, List<Item> items, String key, NodeAttribute attribute) {
		this.ctrl = ctrl;
		this.model = model;
		this.items = items;
		this.key = key;
		this.attribute = attribute;
	}

	public void execute () throws Exception {
		previous.clear ();
		for (Item i : items) {
			NodeAttribute a = ((ArchiNode) i).getAttribute (key);
			previous.add (a == null ? null : (NodeAttribute) a.clone ());
		}
		apply (null);
		model.getUndoManager ().addEdit (this);
	}

	/** Sets attribute on every node, or the previous attributes if given. */
	private void apply (List<NodeAttribute> values) {
		for (int k = 0; k < items.size (); k++) {
			// Every item must be an ArchiNode; any other Item fails with a ClassCastException.
			ArchiNode n = (ArchiNode) items.get (k);
			NodeAttribute a = values == null ? attribute : values.get (k);
			// The key is removed first, so a null value leaves it absent; otherwise a clone of the
			// value is set, never the value itself.
			n.removeAttribute (key);
			if (a != null) n.set ((NodeAttribute) a.clone ());
		}
		// Failures of updateItems are printed, not thrown, since undo and redo declare no checked
		// exception.
		try {
			model.updateItems (ctrl, items, true, false);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	@Override
	public void undo () {
		super.undo ();
		apply (previous);
	}

	@Override
	public void redo () {
		super.redo ();
		apply (null);
	}

}

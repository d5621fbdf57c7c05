package jeeb.lib.sketch.kernel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;

/**
 * The model of the sketch: items, a selection, listeners told of every change, an undo manager and
 * an editable flag. The items kept here are the technical items (grids...); subclasses add the
 * items of the user scene.
 */
public class SketchModel {

	protected SketchFacade facade;
	/**
	 * Holds no duplicates, because addSketchListener skips a listener that is already present.
	 */
	protected List<SketchListener> listeners = new ArrayList<SketchListener> ();
	/**
	 * A linked set keeps the selection order and ignores items that are already selected.
	 */
	protected Set<Item> selection = new LinkedHashSet<Item> ();
	protected Collection<Item> items = new ArrayList<Item> ();
	protected SketchUndoManager undoManager;
	protected boolean editable;

	public SketchModel (SketchFacade facade) {
		this.facade = facade;
		undoManager = new SketchUndoManager (this);
	}

	public SketchFacade getFacade () {
		return facade;
	}

	public SketchUndoManager getUndoManager () {
		return undoManager;
	}

	public void addSketchListener (SketchListener l) {
		if (!listeners.contains (l)) listeners.add (l);
	}

	public void removeSketchListener (SketchListener l) {
		listeners.remove (l);
	}

	/** Tells every listener, in the order they were added. A listener may add or remove listeners. */
	public void fireSketchEvent (String type, Object parameter) {
		SketchEvent e = new SketchEvent (this, type, parameter);
		// Iterates over a copy, so a listener that adds or removes listeners does not disturb this
		// loop.
		for (SketchListener l : new ArrayList<SketchListener> (listeners)) {
			l.sketchHappening (e);
		}
	}

	/** All the items of the model. */
	public Collection<Item> getItems () {
		// A copy, so callers may change it without touching the model.
		return new ArrayList<Item> (items);
	}

	/** The items of the given type (raw collection). */
	public Collection getItems (Type type) {
		Collection<Item> res = new ArrayList<Item> ();
		for (Item i : getItems ()) {
			// type must not be null. Items with a null type never match.
			if (type.equals (i.getType ())) res.add (i);
		}
		return res;
	}

	/** The types of the items of the model. */
	public Collection<? extends Type> getTypes () {
		// TreeSet sorts the types by compareTo (by name for ItemType) and lists each one once.
		Set<Type> res = new TreeSet<Type> ();
		for (Item i : getItems ()) res.add (i.getType ());
		return res;
	}

	public void addItems (SketchController ctrl, Collection items) {
		this.items.addAll (items);
		fireSketchEvent ("items.added", items);
	}

	public void removeItems (SketchController ctrl, Collection items) {
		this.items.removeAll (items);
		// Removed items leave the selection first, so listeners get selection.changed before
		// items.removed.
		changeSelection (ctrl, null, items);
		fireSketchEvent ("items.removed", items);
	}

	/**
	 * The given items were changed by ctrl. While adjusting (e.g. during a drag), the listeners are
	 * told only if updateNow.
	 */
	public void updateItems (SketchController ctrl, Collection items, boolean updateNow, boolean adjusting) throws Exception {
		// During a drag only updateNow calls notify listeners. The final call with adjusting false
		// always notifies.
		if (updateNow || !adjusting) fireSketchEvent ("items.updated", items);
	}

	public Collection<Item> getSelection () {
		return Collections.unmodifiableSet (selection);
	}

	/**
	 * Removes toRemove from the selection, then adds toAdd (both may be null). If the selection
	 * changed, fires "selection.changed" with {selected, deselected}: the items really added and
	 * really removed.
	 */
	public void changeSelection (SketchController ctrl, Collection toAdd, Collection toRemove) {
		Set<Item> old = new LinkedHashSet<Item> (selection);
		// toRemove is copied because it may be the live selection view (see
		// undoableResetSelection), which removeAll would change while reading it.
		if (toRemove != null) selection.removeAll (new ArrayList<Object> (toRemove));
		if (toAdd != null) selection.addAll (toAdd);
		Set<Item> selected = new LinkedHashSet<Item> (selection);
		selected.removeAll (old);
		Set<Item> deselected = new LinkedHashSet<Item> (old);
		deselected.removeAll (selection);
		// No event when nothing really changed, for example when selecting an item that is already
		// selected.
		if (selected.isEmpty () && deselected.isEmpty ()) return;
		fireSketchEvent ("selection.changed", new Collection[] {selected, deselected});
	}

	public boolean isEditable () {
		return editable;
	}

	public void setEditable (Object source, boolean editable) {
		// Setting the same value fires nothing.
		if (this.editable == editable) return;
		this.editable = editable;
		// Sent as a service message with the text editable.changed, not as an event type of its
		// own.
		fireSketchEvent ("service.message", "editable.changed");
	}

}

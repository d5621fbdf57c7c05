package jeeb.lib.sketch.kernel;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * The undo manager of a SketchModel. Selection changes go through it so that they can be undone.
 */
public class SketchUndoManager extends UndoManager {

	private SketchModel model;

	public SketchUndoManager (SketchModel model) {
		this.model = model;
	}

	/** Changes the selection and records the change. */
	public void undoableChangeSelection (final SketchController ctrl, Collection toAdd, Collection toRemove) {
		// Snapshots are copies, because getSelection returns a live unmodifiable view.
		final Collection<Object> before = new ArrayList<Object> (model.getSelection ());
		model.changeSelection (ctrl, toAdd, toRemove);
		final Collection<Object> after = new ArrayList<Object> (model.getSelection ());
		// Compared as ordered lists. When nothing moved, no edit is recorded.
		if (before.equals (after)) return;
		addEdit (new AbstractUndoableEdit () {
			@Override
			public void undo () {
				super.undo ();
				// Undo replaces the whole current selection by the snapshot, rather than reverting
				// only this step's delta. Redo does the same with after.
				model.changeSelection (ctrl, before, model.getSelection ());
			}
			@Override
			public void redo () {
				super.redo ();
				model.changeSelection (ctrl, after, model.getSelection ());
			}
		});
	}

	/** Empties the selection, undoably. */
	public void undoableResetSelection (Object source) {
		undoableChangeSelection (source instanceof SketchController ? (SketchController) source : null, null, model.getSelection ());
	}

	/** Forgets every recorded edit. */
	public void clearMemory () {
		discardAllEdits ();
	}

}

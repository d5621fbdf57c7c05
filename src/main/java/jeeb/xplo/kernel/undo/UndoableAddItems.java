package jeeb.xplo.kernel.undo;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;

import jeeb.lib.sketch.archi.kernel.ArchiAddInfo;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.structure.ArchiNode;

/**
 * Adds the nodes of an ArchiAddInfo to the architecture of an ArchiModel; undo removes them.
 */
public class UndoableAddItems extends AbstractUndoableEdit {

	private SketchController ctrl;
	private ArchiModel model;
	private ArchiAddInfo info;

	public UndoableAddItems (SketchController ctrl, ArchiModel model, ArchiAddInfo info) {
		this.ctrl = ctrl;
		this.model = model;
		this.info = info;
	}

	/** Adds the nodes and records the edit in the model's undo manager. */
	public void execute () throws Exception {
		// The edit is recorded only after addNodes returns; if addNodes throws, the undo manager
		// gets no edit.
		model.addNodes (ctrl, info);
		model.getUndoManager ().addEdit (this);
	}

	@Override
	public void undo () {
		// super.undo throws CannotUndoException when the edit cannot be undone, so the model is
		// left untouched.
		super.undo ();
		Collection<ArchiNode> nodes = new ArrayList<ArchiNode> ();
		// Entries without a node are skipped. The nodes of the others are removed in one call.
		for (ArchiAddInfo.Entry e : info.getEntries ()) if (e.node != null) nodes.add (e.node);
		model.removeNodes (ctrl, nodes);
	}

	@Override
	public void redo () {
		super.redo ();
		// The same info is added again, so redo repeats execute without recording the edit a
		// second time.
		model.addNodes (ctrl, info);
	}

}

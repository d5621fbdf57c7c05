/*
 * Tests ArchiModel, with this class as the controller of its undoable edits and a listener that
 * keeps every SketchEvent for lastType and the parameter checks. plant builds a small tree; the
 * tests load one or several plants, focus on one plant of a scene and back, add and remove nodes
 * through UndoableAddItems and the undo manager, and change the selection with undo and redo.
 */
package jeeb.lib.sketch.archi.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.xplo.kernel.undo.UndoableAddItems;
import jeeb.xplo.module.planteditor.model.PEScene;

/**
 * The rules of ArchiModel: whole scene against one plant, nodes added and removed, undoable
 * selection.
 */
public class ArchiModelTest implements SketchController {

	/**
	 * Rebuilt for each test in setUp, from a null argument.
	 */
	private ArchiModel model;
	/**
	 * Every event the model raises, in order; tests read the last one or its parameter.
	 */
	private List<SketchEvent> events = new ArrayList<SketchEvent> ();

	@Before
	public void setUp () {
		model = new ArchiModel (null);
		model.addSketchListener (new SketchListener () {
			public void sketchHappening (SketchEvent e) {events.add (e);}
		});
	}

	/** A plant with one axis of n internodes. */
	private static ArchiTree plant (int n) {
		// The tree has n + 2 nodes: the PLANT root, one AXIS and the axis's n INTERNODE
		// components.
		ArchiNode root = new ArchiNode (ArchiType.PLANT);
		ArchiNode axis = new ArchiNode (ArchiType.AXIS);
		root.addComponent (axis);
		for (int i = 0; i < n; i++) axis.addComponent (new ArchiNode (ArchiType.INTERNODE));
		ArchiTree t = new ArchiTree ();
		t.setRoot (root);
		return t;
	}

	private String lastType () {return events.get (events.size () - 1).getType ();}

	@Test
	public void wholeSceneAgainstOnePlant () throws Exception {
		ArchiTree p1 = plant (2), p2 = plant (3);
		PEScene s = new PEScene ();
		s.addPlant (p1);
		s.addPlant (p2);
		ArchiTree scene = s.getScene ();
		// The model keeps the two-plant scene tree and splits it into its plants.
		model.initializeArchitecture (scene);

		assertEquals ("model.initialized", lastType ());
		assertSame (scene, model.getArchiTree ());
		assertEquals (2, model.getSplittedScene ().size ());
		assertEquals (1 + 4 + 5, model.getItems ().size ()); // the scene node and the nodes of both plants
		// -1 marks the whole scene rather than one of its plants.
		assertEquals (-1, model.getIndexOfIndividuInScene (model.getArchiTree ()));

		// focus on the second plant: only its nodes are items
		model.updateCacheOn (model.getIndividualTreeNode (1));
		// Focusing swaps the model's tree for the chosen plant, here p2: 3 internodes, 5 nodes in
		// all.
		assertSame (p2.getRoot (), model.getArchiTree ().getRoot ());
		assertEquals (5, model.getItems ().size ());
		assertEquals (3, model.getNodes (ArchiType.INTERNODE).size ());
		assertEquals (1, model.getIndexOfIndividuInScene (model.getArchiTree ()));
		// Refocusing raises model.initialized again.
		assertEquals ("model.initialized", lastType ());
		// the whole scene stays known
		assertSame (scene, model.getScene ());

		// back to the whole scene
		model.updateCacheOn (scene.getRoot ());
		// Focusing on the scene root restores the whole scene.
		assertSame (scene, model.getArchiTree ());

		// a scene of one plant is that plant
		ArchiTree single = plant (1);
		model.initializeArchitecture (single);
		// With one plant the split holds just that tree and its index is 0, where the two-plant
		// scene gave -1.
		assertEquals (Arrays.asList (single), model.getSplittedScene ());
		assertEquals (0, model.getIndexOfIndividuInScene (model.getArchiTree ()));
	}

	@Test
	public void nodesAddedAndRemoved () throws Exception {
		ArchiTree t = plant (2);
		model.initializeArchitecture (t);
		ArchiNode axis = t.getRoot ().getFirstComponent ();
		ArchiNode first = axis.getFirstComponent ();

		ArchiAddInfo info = new ArchiAddInfo ();
		ArchiNode last = new ArchiNode (ArchiType.INTERNODE);
		ArchiNode branch = new ArchiNode (ArchiType.AXIS);
		// COMPOSITION_LAST appends last as the axis's final component; RAMIFACTION gives branch
		// first as its linked bearer.
		info.addEntry (new ArchiAddInfo.Entry (axis, last, ArchiAddInfo.Mode.COMPOSITION_LAST));
		info.addEntry (new ArchiAddInfo.Entry (first, branch, ArchiAddInfo.Mode.RAMIFACTION));
		// The addition runs as an undoable edit with this test as controller, so the undo manager
		// can take it back.
		new UndoableAddItems (this, model, info).execute ();

		assertEquals ("items.added", lastType ());
		// The items.added parameter holds exactly the added nodes.
		assertEquals (new HashSet<Object> (Arrays.asList (last, branch)), new HashSet<Object> ((Collection) events.get (events.size () - 1).getParameter ()));
		assertSame (last, axis.getLastComponent ());
		assertSame (first, branch.getLinkedBearer ());
		assertSame (last, model.getNode (last.getItemId ()));

		// a removed node leaves the selection
		model.getUndoManager ().undoableChangeSelection (this, Arrays.asList (branch), null);
		// Undo goes in reverse: the selection of branch first, then the addition, which removes
		// both nodes and raises items.removed.
		model.getUndoManager ().undo (); // the selection
		model.getUndoManager ().undo (); // the addition
		assertEquals ("items.removed", lastType ());
		assertNull (model.getNode (last.getItemId ()));
		assertNull (model.getNode (branch.getItemId ()));
		// The axis is back to its 2 internodes; redo then adds last again.
		assertEquals (2, axis.getLinkedComponentsNumber ());

		model.getUndoManager ().redo ();
		assertSame (last, model.getNode (last.getItemId ()));
	}

	@Test
	public void undoableSelection () throws Exception {
		ArchiTree t = plant (2);
		model.initializeArchitecture (t);
		ArchiNode a = t.getRoot ().getFirstComponent ().getFirstComponent ();
		ArchiNode b = t.getRoot ().getFirstComponent ().getLastComponent ();

		// The current selection is passed as the old one; the event parameter is an array of the
		// new selection, then the old.
		model.getUndoManager ().undoableChangeSelection (this, Arrays.asList (a), model.getSelection ());
		Collection[] p = (Collection[]) events.get (events.size () - 1).getParameter ();
		assertEquals ("selection.changed", lastType ());
		assertEquals (Arrays.asList (a), new ArrayList<Object> (p[0]));
		assertTrue (p[1].isEmpty ());

		model.getUndoManager ().undoableChangeSelection (this, Arrays.asList (b), model.getSelection ());
		p = (Collection[]) events.get (events.size () - 1).getParameter ();
		assertEquals (Arrays.asList (b), new ArrayList<Object> (p[0]));
		assertEquals (Arrays.asList (a), new ArrayList<Object> (p[1]));
		assertEquals (Arrays.asList (b), model.getSelectedNodes ());

		// the same selection again: no event, no edit
		int n = events.size ();
		model.getUndoManager ().undoableChangeSelection (this, Arrays.asList (b), model.getSelection ());
		assertEquals (n, events.size ());

		// Two undos go back through a to an empty selection with nothing left to undo; redo
		// reapplies a.
		model.getUndoManager ().undo ();
		assertEquals (Arrays.asList (a), model.getSelectedNodes ());
		model.getUndoManager ().undo ();
		assertTrue (model.getSelection ().isEmpty ());
		assertFalse (model.getUndoManager ().canUndo ());
		model.getUndoManager ().redo ();
		assertEquals (Arrays.asList (a), model.getSelectedNodes ());

		// The reset empties the selection as an edit; clearMemory then drops all edits, so canUndo
		// is false.
		model.getUndoManager ().undoableResetSelection (this);
		assertTrue (model.getSelection ().isEmpty ());
		model.getUndoManager ().clearMemory ();
		assertFalse (model.getUndoManager ().canUndo ());
	}

}

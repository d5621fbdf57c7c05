package jeeb.lib.sketch.extension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.util.InstantConfigurable;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.TicketDispenser;

/**
 * A Sketcher draws with GL the items of one type of a SketchModel. The SketcherManager tests a
 * prototype built with () through matchWith (items of the type), then builds the real sketcher
 * with (referent): {Type, SketchModel, Panel3D}. Subclasses compile their display lists in
 * init3D and call them in draw3D; the ids they load with glLoadName are given back to
 * select3D after a pick.
 */
public abstract class Sketcher implements SketchListener, InstantConfigurable, ActionListener, Comparable {

	protected Panel3D panel3D;
	protected SketchModel model;
	protected Type sketchType;
	/** True when the sketcher is disposed: the next draw3D must delete its display lists. */
	protected boolean clearPending;
	private boolean mute;
	/**
	 * The ids of the display lists compiled by this sketcher, deleted together by
	 * deleteDisplayLists.
	 */
	private List<Integer> displayLists = new ArrayList<Integer> ();

	public Sketcher () {}

	/** referent is the sketched Type, or {Type, SketchModel, Panel3D}. */
	public Sketcher (Object referent) throws Exception {
		// The array form must hold exactly {Type, SketchModel, Panel3D} in this order.
		if (referent instanceof Object[]) {
			Object[] r = (Object[]) referent;
			sketchType = (Type) r[0];
			model = (SketchModel) r[1];
			panel3D = (Panel3D) r[2];
		} else {
			// With a bare Type, model and panel3D stay null: getItems gives an empty list and
			// activate repaints nothing.
			sketchType = (Type) referent;
		}
	}

	public abstract boolean matchWith (Object referent);

	public abstract String getName ();

	public String getVersion () {
		return "1.0";
	}

	public String getAuthor () {
		return "";
	}

	public String getDescription () {
		return getName ();
	}

	/** Reads the options of the sketcher. */
	public void restore () {}

	/** Writes the options of the sketcher. */
	public void store () {}

	public boolean isFast () {
		return false;
	}

	public void setFast (boolean fast) {}

	/** The scene must be compiled again on the next draw. */
	public abstract void reset ();

	public void init3D (GLAutoDrawable drawable) {}

	public abstract void draw3D (GLAutoDrawable drawable);

	/** The items matching the GL names picked, among the given ids. */
	public Collection select3D (Collection uniqueIds) {
		return new ArrayList ();
	}

	public void setUniqueIdDispenser (TicketDispenser dispenser) {}

	public InstantPanel getInstantPanel () {
		return null;
	}

	public void setMute (boolean mute) {
		this.mute = mute;
	}

	public boolean isMute () {
		return mute;
	}

	/** The sketcher is dropped: its display lists are deleted on its last draw. */
	public void dispose () {
		clearPending = true;
	}

	/** Called by the InstantPanel when an option changed: stores, then redraws. */
	public void actionPerformed (ActionEvent e) {
		// Stores first so the new options are kept, then reset so the compiled lists are built
		// with them.
		store ();
		reset ();
		activate ();
	}

	public int compareTo (Object o) {
		// A non-Sketcher always sorts after, so mixed lists still sort without a
		// ClassCastException.
		if (!(o instanceof Sketcher)) return 1;
		return getName ().compareTo (((Sketcher) o).getName ());
	}

	public SketchModel getModel () {
		return model;
	}

	public Type getSketchType () {
		return sketchType;
	}

	/** The items of the sketched type (raw). */
	public Collection getItems () {
		if (model == null || sketchType == null) return new ArrayList ();
		return model.getItems (sketchType);
	}

	public Collection<Item> getSelection () {
		return model.getSelection ();
	}

	/**
	 * Told of the model's changes: items changes and model.initialized reset the sketcher, a
	 * selection change calls selectionChanged (selected, deselected); then the view is repainted.
	 */
	public void sketchHappening (SketchEvent e) {
		String t = e.getType ();
		// The "items." prefix covers every item change, not only additions.
		if (t.startsWith ("items.") || t.equals ("model.initialized")) {
			reset ();
		} else if (t.equals ("selection.changed")) {
			Collection[] p = (Collection[]) e.getParameter ();
			// Copies of the parameter sets, so a subclass may change them without touching the
			// event.
			selectionChanged (new HashSet (p[0]), new HashSet (p[1]));
		}
		activate ();
	}

	/** By default, a selection change compiles the scene again. */
	protected void selectionChanged (Set selectedItems, Set deselectedItems) {
		reset ();
	}

	/** Asks the 3D view to draw again. */
	public void activate () {
		if (panel3D != null) panel3D.repaint ();
	}

	public void addDisplayList (int list) {
		displayLists.add (list);
	}

	public void removeDisplayList (int list) {
		// Boxed on purpose: remove (int) would take the value as an index.
		displayLists.remove (Integer.valueOf (list));
	}

	/** Deletes every display list registered with addDisplayList. */
	public void deleteDisplayLists (GLAutoDrawable drawable) {
		// Must run with the GL context of the drawable current, e.g. from draw3D, since the list
		// ids belong to it.
		GL2 gl = drawable.getGL ().getGL2 ();
		for (int list : displayLists) gl.glDeleteLists (list, 1);
		displayLists.clear ();
	}

	/** 1 below n1 items, 2 below n2, else 3 (the less detailed). */
	public int getRenderingLevel (int n1, int n2) {
		int n = getItems ().size ();
		// E.g. n1 = 100, n2 = 1000: 50 items give 1, 500 give 2, 5000 give 3.
		return n < n1 ? 1 : n < n2 ? 2 : 3;
	}

	/** GL_RENDER or GL_SELECT. */
	public int getGLMode (GL2 gl) {
		// Lets draw3D tell a pick pass (GL_SELECT) from a normal draw.
		int[] m = new int[1];
		gl.glGetIntegerv (GL2.GL_RENDER_MODE, m, 0);
		return m[0];
	}

	/** The polygon offset units to draw lines over coplanar faces. */
	public float getOffset () {
		return -1f;
	}

	@Override
	public String toString () {
		return getName () + " (" + sketchType + ")";
	}

}

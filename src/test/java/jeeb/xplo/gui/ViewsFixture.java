package jeeb.xplo.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.SmallTree;
import jeeb.xplo.kernel.XploFacade;

/**
 * The model the views work on in the tests: a SmallTree shown in an ArchiModel (no window).
 */
public class ViewsFixture {

	public SmallTree t = new SmallTree ();
	public ArchiModel model;

	public ViewsFixture () {
		this (null);
	}

	/** The model's facade has this top window. */
	public ViewsFixture (Window top) {
		// The facade gets the window, whose root pane is where AddTopologyPanelTest finds its key
		// actions.
		model = new XploFacade (top).getArchiModel ();
		// The geometry builder is set before the tree goes in.
		model.setGeometryBuilder (new DefaultGeometryBuilder ());
		model.initializeArchitecture (t.tree);
	}

	/** The components of the class under c, in order. */
	public static <T> List<T> find (Container c, Class<T> k) {
		// Depth-first, each component before its own children. Tests index the result (get (0),
		// get (1)...), so they depend on this order.
		List<T> l = new ArrayList<T> ();
		for (Component x : c.getComponents ()) {
			if (k.isInstance (x)) l.add (k.cast (x));
			if (x instanceof Container) l.addAll (find ((Container) x, k));
		}
		return l;
	}

}

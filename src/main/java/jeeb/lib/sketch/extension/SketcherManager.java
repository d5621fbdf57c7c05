package jeeb.lib.sketch.extension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.kernel.BuiltinType;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.util.Log;
import jeeb.lib.util.TicketDispenser;

/**
 * Builds one sketcher per item type of the model: the first sketcher class (in the given order)
 * whose prototype accepts the items of the type through matchWith, or the class named by a
 * BuiltinType, or the class chosen for the type (setSketcherClass). The sketchers are built again
 * each time the model is initialized.
 */
public class SketcherManager implements SketchListener {

	private SketchModel model;
	private Panel3D panel3D;
	private List<String> sketcherClassNames;
	private TicketDispenser dispenser = new TicketDispenser ();
	private List<Sketcher> sketchers = new ArrayList<Sketcher> ();
	/** Disposed sketchers: drawn once more so that they delete their display lists. */
	private List<Sketcher> toClear = new ArrayList<Sketcher> ();
	/** The sketcher class chosen by the user for a type, kept for the next scenes. */
	private Map<Type, String> chosen = new HashMap<Type, String> ();

	public SketcherManager (SketchModel model, Panel3D panel3D, List<String> sketcherClassNames) {
		this.model = model;
		this.panel3D = panel3D;
		this.sketcherClassNames = sketcherClassNames;
		model.addSketchListener (this);
	}

	public SketchModel getModel () {
		return model;
	}

	public synchronized List<Sketcher> getSketchers () {
		// A copy, so the GL thread can iterate while another thread rebuilds.
		return new ArrayList<Sketcher> (sketchers);
	}

	/** The disposed sketchers not yet cleared; the list is emptied. */
	public synchronized List<Sketcher> getSketchersToClear () {
		// Emptied on read, so each disposed sketcher gets exactly one more draw3D, which deletes
		// its lists.
		List<Sketcher> l = new ArrayList<Sketcher> (toClear);
		toClear.clear ();
		return l;
	}

	public void sketchHappening (SketchEvent e) {
		if (e.getType ().equals ("model.initialized")) {
			// Only these two events change the sketchers; any other event leaves them as they are.
			rebuild ();
		} else if (e.getType ().equals ("items.added")) {
			addSketchers ();
		}
	}

	/** Disposes all the sketchers and builds them again for the types of the model. */
	public synchronized void rebuild () {
		for (Sketcher s : sketchers) {
			// Unhooked before dispose, so a dropped sketcher gets no more events or resets.
			model.removeSketchListener (s);
			s.dispose ();
		}
		// Kept for the next display, which runs their last draw3D.
		toClear.addAll (sketchers);
		sketchers.clear ();
		addSketchers ();
	}

	/** Builds the sketchers of the types that have none yet. */
	private synchronized void addSketchers () {
		List<Type> done = new ArrayList<Type> ();
		for (Sketcher s : sketchers) done.add (s.getSketchType ());
		// Iterates over a copy of the types of the model.
		for (Type type : new ArrayList<Type> (model.getTypes ())) {
			if (done.contains (type)) continue;
			Collection items = model.getItems (type);
			// A type without items gets no sketcher; it gets one later on items.added.
			if (items.isEmpty ()) continue;
			Sketcher s = createSketcher (type, items);
			// No class accepted the type: its items are not drawn.
			if (s == null) continue;
			s.setUniqueIdDispenser (dispenser);
			sketchers.add (s);
			model.addSketchListener (s);
		}
	}

	/** The sketcher classes that accept the items of the type (the first one is used by default). */
	public List<String> getMatchingSketcherNames (Type type) {
		List<String> res = new ArrayList<String> ();
		// A BuiltinType names its own sketcher; matchWith is not asked.
		if (type instanceof BuiltinType) {
			res.add (((BuiltinType) type).getSketcherClass ().getName ());
			return res;
		}
		Collection items = model.getItems (type);
		for (String name : sketcherClassNames) {
			try {
				// The prototype is built with (), only to ask matchWith.
				if (((Sketcher) Class.forName (name).getConstructor ().newInstance ()).matchWith (items)) res.add (name);
			} catch (Throwable t) {
				// A class that cannot be loaded or built is logged and left out.
				Log.println (Log.ERROR, "SketcherManager.getMatchingSketcherNames ()", "Could not check " + name, t);
			}
		}
		return res;
	}

	/** The items of the type are drawn from now on by a sketcher of the given class. */
	public synchronized void setSketcherClass (Type type, String className) {
		chosen.put (type, className);
		for (Sketcher s : sketchers) {
			// The loop stops right after remove, so the iterator never moves on the changed list.
			if (!s.getSketchType ().equals (type)) continue;
			model.removeSketchListener (s);
			s.dispose ();
			toClear.add (s);
			sketchers.remove (s);
			break;
		}
		// The type has no sketcher now, so addSketchers builds one, trying the chosen class first.
		addSketchers ();
		if (panel3D != null) panel3D.repaint ();
	}

	private Sketcher createSketcher (Type type, Collection items) {
		List<String> names = new ArrayList<String> ();
		if (type instanceof BuiltinType) names.add (((BuiltinType) type).getSketcherClass ().getName ());
		else {
			// The chosen class is tried first; if it does not match, the order of
			// sketcherClassNames applies.
			if (chosen.containsKey (type)) names.add (chosen.get (type));
			names.addAll (sketcherClassNames);
		}
		for (String name : names) {
			try {
				Class<?> c = Class.forName (name);
				Sketcher proto = (Sketcher) c.getConstructor ().newInstance ();
				if (!(type instanceof BuiltinType) && !proto.matchWith (items)) continue;
				// The cast to Object passes the array as the one referent instead of spreading it
				// as varargs.
				return (Sketcher) c.getConstructor (Object.class).newInstance ((Object) new Object[] {type, model, panel3D});
			} catch (Throwable t) {
				Log.println (Log.ERROR, "SketcherManager.createSketcher ()", "Could not build " + name + " for " + type, t);
			}
		}
		return null;
	}

}

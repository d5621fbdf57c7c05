package jeeb.lib.sketch.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Small tools for the sketch.
 */
public class SketchTools {

	/** A set holding only o. */
	public static Set inSet (Object o) {
		// A mutable HashSet, so callers may add to it.
		Set<Object> s = new HashSet<Object> ();
		s.add (o);
		return s;
	}

}

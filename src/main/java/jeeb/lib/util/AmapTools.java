package jeeb.lib.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * AmapTools: general tools.
 */
public class AmapTools {

	/** Returns one element of each class found in the collection (in order of first occurrence). */
	public static Collection getRepresentatives (Collection c) {
		Collection reps = new ArrayList ();
		Set<Class> seen = new HashSet<Class> ();
		// A null collection gives an empty list.
		if (c == null) return reps;
		for (Object o : c) {
			// Matches exact classes: a subclass counts as a class of its own. Null elements are
			// skipped.
			if (o != null && seen.add (o.getClass ())) reps.add (o);
		}
		return reps;
	}

	/** Deletes the directory and all its content; returns true on success. */
	public static boolean deleteDirectory (File dir) {
		if (dir == null || !dir.exists ()) return false;
		File[] files = dir.listFiles ();
		if (files != null) {
			for (File f : files) {
				// Depth first, so each directory is empty before it is deleted. Failures inside
				// are ignored; only the last delete decides the result.
				if (f.isDirectory ()) deleteDirectory (f);
				else f.delete ();
			}
		}
		return dir.delete ();
	}

}

package jeeb.lib.util.functionalEventSourceListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * FunctionalEventManager knows the registered FunctionalEventSources and passes on their events.
 * No listener exists in the program, so tell () changes nothing: the event keeps the value the
 * source gave it.
 */
public class FunctionalEventManager {

	/**
	 * One shared manager, created when the class is loaded.
	 */
	private static FunctionalEventManager instance = new FunctionalEventManager ();

	private Set<FunctionalEventSource> sources = new LinkedHashSet<FunctionalEventSource> ();

	public static FunctionalEventManager getFunctionalEventManager () {
		return instance;
	}

	public void register (FunctionalEventSource source) {
		// A set, so a source registered twice is kept once, in its first registration order.
		sources.add (source);
	}

	/** Tells the listeners of the source (none in this program). */
	public void tell (FunctionalEventSource source, FunctionalEvent e) throws Exception {
	}

}

package jeeb.lib.util.functionalEventSourceListener;

import java.util.Set;

/**
 * A source of FunctionalEvents: getEventTypeList () gives the classes of the events it tells.
 */
public interface FunctionalEventSource {

	/**
	 * The classes of the events this source tells.
	 */
	public Set<Class<?>> getEventTypeList ();

}

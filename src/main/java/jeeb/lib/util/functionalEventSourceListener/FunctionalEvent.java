package jeeb.lib.util.functionalEventSourceListener;

import java.io.Serializable;

/**
 * An event a FunctionalEventSource tells its listeners; its class is its type.
 */
public class FunctionalEvent implements Serializable {

	/**
	 * Serializable with no fields; a subclass gives a new event type.
	 */
	public FunctionalEvent () {}

}

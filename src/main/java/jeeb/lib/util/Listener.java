package jeeb.lib.util;

/**
 * A Listener is told when something happens in what it listens to.
 */
public interface Listener {

	/**
	 * l is what the listener listens to; the meaning of param is up to the caller.
	 */
	public void somethingHappened (ListenedTo l, Object param);

}

package jeeb.lib.util;

/**
 * A Disposable frees its resources (listeners...) when it is no longer used.
 */
public interface Disposable {

	/**
	 * Call once the object is no longer used, to free its listeners and resources.
	 */
	public void dispose ();

}

package jeeb.lib.util;

import javax.swing.Action;

/**
 * An ActionCommand is a Swing Action for the menus and popups; execute () returns 0 when it
 * succeeds.
 */
public interface ActionCommand extends Action {

	/**
	 * Any value other than 0 reports a failure.
	 */
	public int execute ();

}

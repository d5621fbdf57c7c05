package jeeb.lib.util.gui;

import java.util.EventListener;

/**
 * Told when the close button of a tab of a CloseableTabbedPane is pressed.
 */
public interface TabCloseListener extends EventListener {

	/**
	 * The pane does not remove the tab while any listener is registered, so the listener must
	 * remove it.
	 */
	public void tabClosed (TabCloseEvent ev);

}

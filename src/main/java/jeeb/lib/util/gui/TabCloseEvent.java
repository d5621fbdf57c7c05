package jeeb.lib.util.gui;

import java.util.EventObject;

/**
 * The close button of a tab was pressed: getClosedTab () is its index.
 */
public class TabCloseEvent extends EventObject {

	private int closedTab;

	public TabCloseEvent (Object source, int closedTab) {
		super (source);
		// The index when the button was pressed; it shifts if an earlier tab is removed.
		this.closedTab = closedTab;
	}

	public int getClosedTab () {
		return closedTab;
	}

}

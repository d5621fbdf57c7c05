/*
 * Callback for axis changes, given the event source, the change type and the new value.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners;

public interface GridAxisListener
{
	public void gridAxisChanged(GridAxisEventSource s, GridAxisEventType t, Object value);
}

/*
 * Callback for grid changes, given the change type and its source object.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners;

public interface GridListener
{
	public void gridChanged(GridEventType e, Object source);
}

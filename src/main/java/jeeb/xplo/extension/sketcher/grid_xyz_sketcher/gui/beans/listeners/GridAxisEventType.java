/*
 * Kinds of change an axis event can report, including a combined location-and-origin change.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners;

public enum GridAxisEventType
{
	VISIBLE,
	LOCATION,
	ORIGIN,
	STEP,
	LOCATION_ORIGIN;;
}

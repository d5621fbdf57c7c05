/*
 * Kinds of change a grid event can report, from visibility to all steps.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners;

public enum GridEventType
{
	VISIBLE,
	ORIGIN,
	COORDINATES,
	COLOR,
	CELL_COUNT,
	CELL_SIZE,
	SHIFT_MODE,
	ALL_AXIS_VISIBLE,
	ALL_STEPS_CHANGED;
}

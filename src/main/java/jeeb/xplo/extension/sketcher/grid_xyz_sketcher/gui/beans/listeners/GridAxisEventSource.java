/*
 * Tells whether a grid axis event concerns the abscissa, the ordinate or both.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners;

public enum GridAxisEventSource
{
	ABSCISSA,
	ORDINATE,
	BOTH;
}

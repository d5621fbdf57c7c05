/*
 * Five named placement positions: the four corners and the center.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners;

public enum GRID_PLACE
{
	TOP_LEFT,
	TOP_RIGHT,
	CENTER,
	BOTTOM_LEFT,
	BOTTOM_RIGHT;
}

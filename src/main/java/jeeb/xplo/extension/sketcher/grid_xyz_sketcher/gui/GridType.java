/*
 * Three constants, one for each pair of the X, Y and Z axes.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui;

public enum GridType {
	XY,
	XZ,
	YZ;
}

/*
 * A centerable item that exposes its three planar grids.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item;

public interface InterfaceGridXYZ extends Centerable
{
	public Grid getXY();
	public Grid getXZ();
	public Grid getYZ();
}

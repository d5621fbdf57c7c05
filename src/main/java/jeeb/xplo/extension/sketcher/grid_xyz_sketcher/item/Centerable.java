/*
 * Anything whose centring mode can be set, where null is rejected.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item;

public interface Centerable
{
	public void setCentringMode(final CENTERING_MODE centringMODE) throws NullPointerException;
}

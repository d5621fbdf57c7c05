/*
 * Vertex item that carries a centring mode, which it refuses to set to null.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item;

import jeeb.lib.sketch.item.TechnicalItem;
import jeeb.lib.sketch.scene.item.VertexItem;

public abstract class AbstractCenterableVertexItem extends VertexItem implements Centerable, TechnicalItem
{
	private static final long serialVersionUID = 7609271155007584536L;

	/**
	 * Protected so that GridXYZ can assign it directly, which bypasses the null check in the
	 * setter.
	 */
	protected CENTERING_MODE centringMode;

	@Override
	public void setCentringMode(final CENTERING_MODE centringMODE) throws NullPointerException
	{
		if (centringMODE == null)
			throw new NullPointerException("Null centring mode");
		this.centringMode = centringMODE;
	}

	public CENTERING_MODE getCentringMODE()
	{
		return (this.centringMode);
	}
}

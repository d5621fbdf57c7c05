package jeeb.lib.sketch.item;

import jeeb.lib.sketch.scene.item.VertexItem;
import jeeb.lib.sketch.scene.kernel.ItemType;

/**
 * A ground grid centred on (x, y, z), drawn by the GridSketcher.
 */
public class Grid extends VertexItem implements TechnicalItem {

	private static final long serialVersionUID = 1L;

	public static final ItemType GRID = new ItemType ("Grid");

	public Grid (double x, double y, double z) {
		// Every Grid gets this one GRID type, so getItems (GRID) on a model returns all its grids.
		type = GRID;
		setName ("Grid");
		setX (x);
		setY (y);
		setZ (z);
	}

}

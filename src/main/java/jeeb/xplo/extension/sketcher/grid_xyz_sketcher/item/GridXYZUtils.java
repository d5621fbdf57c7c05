/*
 * Default and limit constants for grid cells and plane colors, together with the per-axis bounds
 * computation used by GridXYZ. For each axis, the bounds combine the extents of the two grids that
 * lie in a plane containing it.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item;

import java.awt.Color;
import java.awt.geom.Point2D;

import jeeb.lib.util.Vertex3d;

public class GridXYZUtils
{
	/**
	 * The cell count here defaults to 3, while a bare Grid starts with 50.
	 */
	public static final Integer DEFAULT_CELL_COUNT = new Integer(3);
	public static final Float DEFAULT_CELL_SIZE = new Float(10);
	public static final Float MAXIMUM_CELL_SIZE = new Float(1000);
	public static final Float MINIMUM_CELL_SIZE = new Float(0);
	public static final Float DEFAULT_CELL_STEP = new Float(0.1);
	public static final java.awt.Color XY_COLOR = Color.BLUE;
	static final java.awt.Color XZ_COLOR = Color.RED;
	static final java.awt.Color YZ_COLOR = Color.GREEN;

	public static final int MAXIMUM_CELL_COUNT = 999;
	public static final int MINIMUM_CELL_COUNT = 0;


	/**
	 * Writes the smaller minimum to row 0 and the larger maximum to row 1 of column i.
	 */
	static void getBounds(final double[][] matrix, final int i, final Grid grid_a, final Grid grid_b)
	{
		final Point2D bounds_a = GridXYZUtils.getBounds(i, grid_a);
		final Point2D bounds_b = GridXYZUtils.getBounds(i, grid_b);
		matrix[0][i] = Math.min(bounds_a.getX(), bounds_b.getX());
		matrix[1][i] = Math.max(bounds_a.getY(), bounds_b.getY());
	}

	/**
	 * Returns the extent of the grid along axis i: the minimum as x and the maximum as y.
	 */
	private static Point2D getBounds(final int i, final Grid grid)
	{
		Point2D pd = new Point2D.Double();
		// The half-extent is count times size divided by 2: 3 cells of 10 give 30, so the grid
		// spans base minus 15 to base plus 15.
		double cutSize = grid.getCellCount() * grid.getCellSize();
		final double min_or_max = cutSize / 2.0F;
		Vertex3d vector = grid.getBasePosition();
		double value = 0;
		// An index outside 0 to 2 leaves value at 0, which centers the extent on 0.
		switch (i)
		{
			case 0:
				value = vector.x;
				break;
			case 1:
				value = vector.y;	
				break;
			case 2:
				value = vector.z;
				break;
		}
		pd.setLocation(value - min_or_max, value + min_or_max);
		return pd;
	}
}

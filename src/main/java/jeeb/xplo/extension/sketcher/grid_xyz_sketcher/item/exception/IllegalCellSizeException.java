package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.exception;

import jeeb.lib.dataseteditor.exceptions.numerics.AbstractNumericThrowable;

/**
 * A cell size that is negative (cause NEGATIVE) or above the maximum (GREAT_THAN_MAXIMUM_BOUND).
 * Unchecked.
 */
public class IllegalCellSizeException extends AbstractNumericThrowable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The size alone; the two-argument form also gives the maximum.
	 */
	public IllegalCellSizeException(final float cellSize)
	{
		super(Float.valueOf(cellSize));
	}

	public IllegalCellSizeException(final float cellSize, final float maximum)
	{
		// The value and the maximum are boxed for AbstractNumericThrowable.
		super(Float.valueOf(cellSize), Float.valueOf(maximum), false);
	}
}

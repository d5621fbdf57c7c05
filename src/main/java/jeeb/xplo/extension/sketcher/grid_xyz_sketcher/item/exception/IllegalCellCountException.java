package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.exception;

import jeeb.lib.dataseteditor.exceptions.numerics.AbstractNumericThrowable;

/**
 * A cell count that is negative (cause NEGATIVE) or above the maximum (GREAT_THAN_MAXIMUM_BOUND).
 * Unchecked.
 */
public class IllegalCellCountException extends AbstractNumericThrowable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The count alone; the two-argument form also gives the maximum.
	 */
	public IllegalCellCountException(final int cellCount)
	{
		super(Integer.valueOf(cellCount));
	}

	public IllegalCellCountException(final int cellCount, final int maximum)
	{
		// The value and the maximum are boxed for AbstractNumericThrowable.
		super(Integer.valueOf(cellCount), Integer.valueOf(maximum), false);
	}
}

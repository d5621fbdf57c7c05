package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis;

/**
 * The horizontal axis of a grid (marks at the TOP or BOTTOM edge); maximumStep bounds its step.
 */
public class Abscissa extends AbstractSteppedAxis
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts visible, at BOTTOM, with a CENTERED origin and step 1.
	 */
	public Abscissa(final int maximumStep)
	{
		super(maximumStep, AxisLocation.BOTTOM);
	}
}

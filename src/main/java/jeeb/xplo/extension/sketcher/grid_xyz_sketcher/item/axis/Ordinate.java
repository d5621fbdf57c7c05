package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis;

/**
 * The vertical axis of a grid (marks at the LEFT or RIGHT edge); maximumStep bounds its step.
 */
public class Ordinate extends AbstractSteppedAxis
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts visible, at LEFT, with a CENTERED origin and step 1.
	 */
	public Ordinate(final int maximumStep)
	{
		super(maximumStep, AxisLocation.LEFT);
	}
}

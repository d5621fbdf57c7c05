package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis;

import java.io.Serializable;

/**
 * The scale of one axis of a grid: a mark every axisStep cells (1 to the maximum step), counted
 * from the axis origin, drawn along the edge given by the axis location.
 */
public abstract class AbstractSteppedAxis implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean visible = true;
	private AxisLocation axisLocation;
	private AxisOrigin axisOrigin = AxisOrigin.CENTERED;
	private int axisStep = 1;
	/**
	 * Fixed at construction; setAxisStep clamps to it.
	 */
	private final int maximumStepValue;

	protected AbstractSteppedAxis(final int maximumStepValue, final AxisLocation axisLocation)
	{
		this.maximumStepValue = maximumStepValue;
		// The location is not checked for null here, unlike in setAxisLocation.
		this.axisLocation = axisLocation;
	}

	public boolean isVisible()
	{
		return (this.visible);
	}

	public void setVisible(final boolean visible)
	{
		this.visible = visible;
	}

	public AxisLocation getAxisLocation()
	{
		return (this.axisLocation);
	}

	public void setAxisLocation(final AxisLocation axisLocation) throws NullPointerException
	{
		if (axisLocation == null)
			throw new NullPointerException("Null axis location");
		this.axisLocation = axisLocation;
	}

	public AxisOrigin getAxisOrigin()
	{
		return (this.axisOrigin);
	}

	public void setAxisOrigin(final AxisOrigin axisOrigin) throws NullPointerException
	{
		if (axisOrigin == null)
			throw new NullPointerException("Null axis origin");
		this.axisOrigin = axisOrigin;
	}

	public int getAxisStep()
	{
		return (this.axisStep);
	}

	/** The step is kept within 1 and the maximum step. */
	public void setAxisStep(final Integer axisStep)
	{
		// For a maximum of 10: 0 gives 1, 15 gives 10, 4 stays 4. A maximum below 1 still gives 1.
		// A null step throws NullPointerException on unboxing.
		this.axisStep = Math.max(1, Math.min(this.maximumStepValue, axisStep.intValue()));
	}

	public int getMaximumStepValue()
	{
		return (this.maximumStepValue);
	}
}

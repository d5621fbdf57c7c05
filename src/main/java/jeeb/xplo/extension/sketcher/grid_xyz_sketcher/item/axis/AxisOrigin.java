/*
 * Names the three places where an axis scale can start, each with a display name, and maps a
 * display name back to its constant for the combo boxes built from these names.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis;

import java.util.TreeMap;

import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZMessages;

/**
 * Where the scale of an axis starts (the mark 0): at the minimum bound of the grid, at its
 * centre or at its maximum bound.
 */
public enum AxisOrigin
{
	MINIMUM_BOUND(GridXYZMessages.getInstance().getMinimumBound()),
	CENTERED(GridXYZMessages.getInstance().getCentered()),
	MAXIMUM_BOUND(GridXYZMessages.getInstance().getMaximumBound());

	private String axisOriginName = null;

	/**
	 * Hash code of each display name to its constant, filled once when the enum loads.
	 */
	private static TreeMap<Integer, AxisOrigin> hashCodeToAxisOrigin = getHashCodeToAxisOriginTreeMap();

	private AxisOrigin(final String axisOriginName)
	{
		this.axisOriginName = axisOriginName;
	}

	public String getAxisOriginName()
	{
		return (this.axisOriginName);
	}

	private static TreeMap<Integer, AxisOrigin> getHashCodeToAxisOriginTreeMap()
	{
		final TreeMap<Integer, AxisOrigin> ret = new TreeMap<Integer, AxisOrigin>();
		for (final AxisOrigin o : AxisOrigin.values())
			ret.put(Integer.valueOf(o.axisOriginName.hashCode()), o);
		return (ret);
	}

	/**
	 * Looks the argument up by its hash code: null throws NullPointerException, an unmatched hash
	 * throws IllegalArgumentException.
	 */
	public static AxisOrigin getAxisOrigin(final String s) throws IllegalArgumentException, NullPointerException
	{
		if (s == null)
			throw new NullPointerException("null argument s");
		final Integer i = Integer.valueOf(s.hashCode());
		if (!hashCodeToAxisOrigin.containsKey(i))
			throw new IllegalArgumentException("Unknown origin " + s);
		return (hashCodeToAxisOrigin.get(i));
	}
}

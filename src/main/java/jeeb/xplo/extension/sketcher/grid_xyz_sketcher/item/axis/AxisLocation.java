/*
 * Names the four edges an axis can be drawn along, each with its display name. A map built once
 * when the enum loads turns a display name back into its constant.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis;

import java.util.TreeMap;

import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZMessages;

/**
 * The edge of a grid along which the scale marks of an axis are drawn: TOP or BOTTOM for an
 * abscissa, LEFT or RIGHT for an ordinate.
 */
public enum AxisLocation
{
	TOP(GridXYZMessages.getInstance().getTop()),
	BOTTOM(GridXYZMessages.getInstance().getBottom()),
	LEFT(GridXYZMessages.getInstance().getLeft()),
	RIGHT(GridXYZMessages.getInstance().getRight());

	private String axisLocationName = null;

	/**
	 * Keyed by the hash code of each display name; filled during class initialisation, after all
	 * the constants exist.
	 */
	private static TreeMap<Integer, AxisLocation> hashCodeToAxisLocation = getHashCodeToAxisLocationTreeMap();

	private AxisLocation(final String axisLocationName)
	{
		this.axisLocationName = axisLocationName;
	}

	public String getAxisLocationName()
	{
		return (this.axisLocationName);
	}

	private static TreeMap<Integer, AxisLocation> getHashCodeToAxisLocationTreeMap()
	{
		final TreeMap<Integer, AxisLocation> ret = new TreeMap<Integer, AxisLocation>();
		for (final AxisLocation l : AxisLocation.values())
			ret.put(Integer.valueOf(l.axisLocationName.hashCode()), l);
		return (ret);
	}

	/**
	 * Null gives NullPointerException; a string whose hash code matches no name gives
	 * IllegalArgumentException.
	 */
	public static AxisLocation getAxisLocation(final String s) throws IllegalArgumentException, NullPointerException
	{
		if (s == null)
			throw new NullPointerException("null argument s");
		final Integer i = Integer.valueOf(s.hashCode());
		if (!hashCodeToAxisLocation.containsKey(i))
			throw new IllegalArgumentException("Unknown location " + s);
		return (hashCodeToAxisLocation.get(i));
	}
}

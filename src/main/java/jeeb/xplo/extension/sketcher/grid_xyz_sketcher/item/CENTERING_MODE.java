/*
 * Lists the centring modes, each bound to a localized display name, and maps a display name back
 * to its mode. The lookup is keyed by the hash code of the name, so the string passed in is
 * compared by hash only. FLOAT, ORIGIN and SELECTION are the modes in current use; the two
 * bounding-box modes are deprecated.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item;

import java.util.TreeMap;

import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZMessages;

public enum CENTERING_MODE
{
	FLOAT(GridXYZMessages.getInstance().getCenterOnFloat()),
	@Deprecated
	MAXIMUM_BOUNDING_BOX(GridXYZMessages.getInstance().getCenterOnMaximumBoundingBox()),
	@Deprecated
	MINIMUM_BOUNDING_BOX(GridXYZMessages.getInstance().getCenterOnMinimumBoundingBox()),
	ORIGIN(GridXYZMessages.getInstance().getCenterOnOrigin()),
	SELECTION(GridXYZMessages.getInstance().getCenterOnSelection());

	private String centeringModeName = null;

	/**
	 * Built while the class is initialized, after the constants exist, so values() already returns
	 * all five modes.
	 */
	private static TreeMap<Integer, CENTERING_MODE> hashCodeToCentringMode = getHashCodeToCentringModeTreeMap();

	private CENTERING_MODE(final String centeringMODE)
	{
		this.centeringModeName = centeringMODE;
	}

	public String getCentringModeName()
	{
		return (this.centeringModeName);
	}

	@SuppressWarnings("boxing")
	private static TreeMap<Integer, CENTERING_MODE> getHashCodeToCentringModeTreeMap()
	{
		final TreeMap<Integer, CENTERING_MODE> ret = new TreeMap<Integer, CENTERING_MODE>();
		for (final CENTERING_MODE mode : CENTERING_MODE.values())
			ret.put(new Integer(mode.centeringModeName.hashCode()), mode);
		return (ret);
	}

	@SuppressWarnings("boxing")
	public static CENTERING_MODE getCentringMODE(final String s) throws IllegalArgumentException, NullPointerException
	{
		if (s == null)
			throw new NullPointerException("null argument s");
		final Integer i = new Integer(s.hashCode());
		if (!hashCodeToCentringMode.containsKey(i))
			throw new IllegalArgumentException("Unknown mode " + s);
		return (hashCodeToCentringMode.get(i));
	}

}

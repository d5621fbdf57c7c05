/*
 * Lists the shift modes, each bound to a localized display name, and maps a name back to its mode
 * through the name's hash code. The lookup follows the same pattern as CENTERING_MODE: strings are
 * matched by hash only, and when two names collide the later constant replaces the earlier one.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item;

import java.util.TreeMap;

import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZMessages;

public enum SHIFT_MODE
{
	CENTER(GridXYZMessages.getInstance().getCentered()),
	MAXIMUM(GridXYZMessages.getInstance().getMaximumBound()),
	MINIMUM(GridXYZMessages.getInstance().getMinimumBound());

	private String shifModeName = null;

	/**
	 * Filled during class initialization, once all three constants exist.
	 */
	private static TreeMap<Integer, SHIFT_MODE> hashCodeToShiftMode = getHashCodeToCentringModeTreeMap();

	private SHIFT_MODE(final String centeringMODE)
	{
		this.shifModeName = centeringMODE;
	}

	public String getShifModeName()
	{
		return (this.shifModeName);
	}

	@SuppressWarnings("boxing")
	private static TreeMap<Integer, SHIFT_MODE> getHashCodeToCentringModeTreeMap()
	{
		final TreeMap<Integer, SHIFT_MODE> ret = new TreeMap<Integer, SHIFT_MODE>();
		for (final SHIFT_MODE mode : SHIFT_MODE.values())
			ret.put(new Integer(mode.shifModeName.hashCode()), mode);
		return (ret);
	}

	@SuppressWarnings("boxing")
	public static SHIFT_MODE getShifModeMODE(final String s) throws IllegalArgumentException, NullPointerException
	{
		if (s == null)
			throw new NullPointerException("null argument s");
		final Integer i = new Integer(s.hashCode());
		if (!hashCodeToShiftMode.containsKey(i))
			throw new IllegalArgumentException("Unknown mode " + s);
		return (hashCodeToShiftMode.get(i));
	}

}

package jeeb.lib.dataseteditor.utils.bounds;

import java.util.Date;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

/**
 * Default values proposed between two exclusive bounds {lower, upper}.
 */
public class Bounds {

	/** Step beyond a single bound for dates: one day. */
	private static final long DAY = 24L * 3600L * 1000L;

	/**
	 * The midpoint of the bounds; with one bound null, the other bound plus (upper missing) or
	 * minus (lower missing) 1; with no bound (or no array), <code>v</code>.
	 */
	public static Number average(double v, Number[] bounds) {
		// A non-null array must have at least two entries. Any further entries are ignored.
		Number lo = bounds == null ? null : bounds[0], hi = bounds == null ? null : bounds[1];
		if (lo != null && hi != null)
			return (lo.doubleValue() + hi.doubleValue()) / 2d;
		if (lo != null)
			return lo.doubleValue() + 1d;
		if (hi != null)
			return hi.doubleValue() - 1d;
		return v;
	}

	/**
	 * Same rule for dates, one day beyond a single bound.
	 */
	public static Date average(Date v, Date[] bounds) {
		Date lo = bounds == null ? null : bounds[0], hi = bounds == null ? null : bounds[1];
		// Adding half the gap to lo, instead of halving lo + hi, keeps the sum of two large times
		// from overflowing a long. Odd milliseconds round toward lo.
		if (lo != null && hi != null)
			return new Date(lo.getTime() + (hi.getTime() - lo.getTime()) / 2);
		if (lo != null)
			return new Date(lo.getTime() + DAY);
		if (hi != null)
			return new Date(hi.getTime() - DAY);
		return v;
	}

	private Bounds() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

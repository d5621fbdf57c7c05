package jeeb.lib.structure.geometry;

/**
 * Bending of an axis under its own weight. Angles are in radians from the vertical; the weight
 * turns the axis toward the downward vertical (PI), the more so as the span is long, the
 * modulus low and the axis slender (low conicity).
 */
public class YoungModulus {

	/** The angle of the tip of an axis of that span inserted at insertAngle. */
	public static double finalAngle(double young, double insertAngle, double span, double conicity) {
		// young must not be 0 and conicity not -1, or the division gives infinity. Span 2, young
		// 4, conicity 1 give a flexibility of 0.5.
		double flexibility = span * span / (young * (1 + conicity));
		// An insertion at 0 or PI gives sin 0, so the angle is unchanged. With insertAngle PI/2
		// and flexibility 0.5: PI/2 + PI/2 × (1 − e^−0.5) ≈ 2.19.
		return insertAngle + (Math.PI - insertAngle) * (1 - Math.exp(-flexibility * Math.abs(Math.sin(insertAngle))));
	}

	/**
	 * The angle increment of the segment at relPos (0 at the insertion, 1 at the tip): a share of
	 * the angle left to reach finalAngle, largest near the insertion where the bending moment is
	 * largest, and larger for a stiffer taper.
	 */
	public static float localFlexion(double currentAngle, double finalAngle, double young, double conicity, double relPos) {
		// At relPos 0 with conicity 1 the share is 0.2; at relPos 1 and beyond it is 0. It is
		// capped at 1, so one step never passes finalAngle.
		double share = 0.1 * (1 + conicity) * Math.pow(Math.max(0, 1 - relPos), 2);
		return (float) ((finalAngle - currentAngle) * Math.min(1, share));
	}
}

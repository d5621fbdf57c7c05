package jeeb.workspace.archimede.canopy;

/**
 * <p>
 * Leaf Inclination Angle Distribution (LIDF). Calculates the theoretical distribution of leaf angles for a given
 * <b>p</b> in the Campbell model. Represents expected land surface attributes. When the <b>p</b> value has been
 * calculated through hemispherical photography, it is possible to generate the ellipsoidal distribution of leaf angles
 * through maximum likehood estimations.
 * 
 * <p>
 * The ellipsoidal inclination angle distribution function is defined for x between zero and infinity. The LIDF gives
 * inverse relations between the x parameter, P-values and means leaf inclination angles.
 * 
 * <p>
 * <b>x</b> (eccentricity) ranges from ellipsoidal (x=1) to planophile (x=0) to erectophile distributions (x=infinity).
 * 
 */
public class Lidf {

	/**
	 * The distribution function.
	 * 
	 * @param x eccentricity
	 */
	public static void ellipsoidal(double x) {
		// Approximate normalisation term, the same formula as L2 in main.
		double L = x + 1.702 * Math.pow(x + 1.12, -0.708);

		for (int l = 0; l < 18; l++) {
			double alpha = 2.5 + (l * 5);

			// thetaLeaf is the complement of alpha, as in Gfunction.main.
			double thetaLeaf = Math.toRadians(90 - alpha);
			double sinThetaLeaf = Math.sin(thetaLeaf);

			// x = 0 makes f zero at every angle.
			double f = (2 * Math.pow(x, 3) * sinThetaLeaf);
			f /= L * Math.pow(Math.pow(Math.cos(thetaLeaf), 2) + Math.pow(x * sinThetaLeaf, 2), 2);

			System.out.println(alpha + "\t" + f);
		}
	}

	public static void main(String[] args) {

		// compares the exact normalisation term L with its approximation L2
		for (double x = 1.001; x < 10; x += 0.5) {
			// E is real only for x ≥ 1. Starting at 1.001 avoids x = 1, where E = 0 and the log
			// term becomes 0/0.
			double E = Math.sqrt(1 - Math.pow(x, -2));
			double L = x + (Math.log((1 + E) / (1 - E)) / (2 * E * x));
			double L2 = x + 1.702 * Math.pow(x + 1.12, -0.708);
			System.out.println(x + "\t" + L + "\t" + L2);
		}

	}

}

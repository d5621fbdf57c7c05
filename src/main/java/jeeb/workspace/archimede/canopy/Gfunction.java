package jeeb.workspace.archimede.canopy;

/**
 * <p>
 * Class that calculates the G-function, as described in <b>Bunnik</b>
 * 
 * <p>
 * G-function must be calculated and inserted into the canopy model in order to calculate reflectance and transmission of
 * diffuse light, which are required for over-all canopy gas exchange and CO<sub>2</sub> uptake. G-function describes
 * the directional distribution of leaves in a plant canopy, usually expressed in leaf area density per unit of z-axis (
 * in the direction of 0 degrees).
 * 
 * <p>
 * <i>General Description:</i> the G-function consists of an equation for the average foliage projection on a plane
 * perpendicular to source (sun) direction. The value depends on zenith angle and leaf orientation angle, and an error
 * term. The error term must then be averaged over the upper and lower hemispheres.
 * 
 * <p>
 * This class has a function Rfunction that calculates R(theta,thetaLeaf).
 * 
 * <p>
 * The error term of the function is a Fourier series expansion, which can be truncated or untruncated depending on the
 * value of P. However, since in this case the Fourier series expansion, P, is going to be set to unity, only G.Bunnik's
 * <code>Rfunction</code> has to be implemented.
 * 
 * <dl> Symbols of reference: <br>
 * <dt>phi ->( &#966; ) angle between horizontal and leaf axis (radians)<br>
 * <dt>theta leaf -> ( &#945; ) leaf inclination angel (radians)<br>
 * <dt>theta -> ( &#952; ) angle of incidence <br>
 * 
 * @see Rfunction
 * @see Lidf
 * 
 */
public class Gfunction {

	/**
	 * <code>Rfunction</code> calculates the R -function, the average horizontal foliage projection with angle theta of
	 * incidence. For analytical purposes, it is divided into untruncated or truncated Fourier series expansion (here
	 * implemented as <b>Bunnik's</b> function).
	 * <p>
	 * A leaf on a level ground (alpha = 0) projects horizontally with a surface equal to the origional
	 * leaf area when the sun is vertical (theta = 0).
	 * 
	 * <p>
	 * here
	 * <dl>
	 * <dt>theta: </dt>
	 * <dd>angle of incidence</dd>
	 * 
	 * <dt>theta leaf: </dt>
	 * <dd>the leaf orientation angle (inclination angle)</dd>
	 * </dl>
	 * 
	 * @param theta angle of incidence (radians)
	 * @param thetaLeaf leaf inclination angle (radians)
	 * @return the average horizontal foliage projection
	 */
	public static double Rfunction(double theta, double thetaLeaf) {

		// With |cot θ · cot θLeaf| > 1, only this term is returned.
		double R = Math.cos(theta) * Math.cos(thetaLeaf);
		// product of the cotangents of both angles
		double cotcot = (1 / Math.tan(theta)) * (1 / Math.tan(thetaLeaf));

		// acos is only defined on [-1, 1]. phi lies in [0, π].
		if (Math.abs(cotcot) <= 1) {
			double phi = Math.acos(cotcot);
			R *= (1 + ((2 / Math.PI) * (Math.tan(phi) - phi)));
		}
		return R;
	}

	/*
	 * prints R for a leaf inclined by 2.5 degrees, for incidence angles
	 * corresponding to alpha = 2.5 to 87.5 degrees
	 */
	public static void main(String[] args) {

		double thetaLeaf = Math.toRadians(2.5);
		// 18 steps of 5 degrees: alpha runs from 2.5 to 87.5.
		for (int l = 0; l < 18; l++) {
			double alpha = 2.5 + (l * 5);

			// alpha is measured from the horizontal, so theta is its complement in degrees before
			// conversion.
			double theta = 90 - alpha;
			theta = Math.toRadians(theta);
			System.out.println("alpha " + alpha + "\t" + Rfunction(theta, thetaLeaf));
		}
	}

}

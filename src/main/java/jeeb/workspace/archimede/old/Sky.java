package jeeb.workspace.archimede.old;

/**
 * Sky radiance: a mix of the standard overcast sky (SOC) and the CIE clear sky, in the proportion
 * of isotropic diffuse given by SolarRadiation.SocInDiffuseHourly.
 */
public class Sky {

	/**
	 * Cache of the last normalising integral, keyed by sun zenith and soc. The NaN keys force the
	 * first computation.
	 */
	private static float lastSunZenith = Float.NaN, lastSoc = Float.NaN, lastIntegral;

	/** Relative radiance of direction (zenith, azim) when the sun is at (sunZenith, sunAzimuth). */
	public static float brightnessNorm(float diffuseH, float globalH, float zenith, float azim, float sunZenith, float sunAzimuth) {
		// With no global radiation, the sky is taken as fully overcast.
		float soc = globalH > 0 ? SolarRadiation.SocInDiffuseHourly(diffuseH / globalH, (float) (Math.PI / 2 - sunZenith)) : 1;
		return relative(Math.min(1, soc), zenith, azim, sunZenith, sunAzimuth);
	}

	/**
	 * Absolute radiance (W m-2 sr-1): the relative radiance scaled so that its integral weighted by
	 * cos(zenith) over the sky is diffuseH.
	 */
	public static float brightness(float diffuseH, float globalH, float zenith, float azim, float sunZenith, float sunAzimuth) {
		float soc = globalH > 0 ? SolarRadiation.SocInDiffuseHourly(diffuseH / globalH, (float) (Math.PI / 2 - sunZenith)) : 1;
		soc = Math.min(1, soc);
		if (sunZenith != lastSunZenith || soc != lastSoc) {
			// Midpoint sum over 45 zenith steps and 90 azimuth steps (2 and 4 degrees) of radiance
			// x cos x sin, where sin is the solid-angle weight.
			int n = 45, m = 90;
			double dz = Math.PI / 2 / n, da = 2 * Math.PI / m, sum = 0;
			for (int i = 0; i < n; i++) {
				double z = (i + 0.5) * dz;
				for (int j = 0; j < m; j++)
					sum += relative(soc, (float) z, (float) (j * da), sunZenith, sunAzimuth) * Math.cos(z) * Math.sin(z) * dz * da;
			}
			lastSunZenith = sunZenith;
			lastSoc = soc;
			lastIntegral = (float) sum;
		}
		// Dividing by the integral makes the cos-weighted integral of the result equal diffuseH.
		return diffuseH * relative(soc, zenith, azim, sunZenith, sunAzimuth) / lastIntegral;
	}

	private static float relative(float soc, float zenith, float azim, float sunZenith, float sunAzimuth) {
		double cz = Math.cos(zenith);
		double overcast = (1 + 2 * cz) / 3;
		double cg = cz * Math.cos(sunZenith) + Math.sin(zenith) * Math.sin(sunZenith) * Math.cos(azim - sunAzimuth);
		double gamma = Math.acos(Math.max(-1, Math.min(1, cg)));
		// A sun below the horizon is taken at the horizon.
		double zs = Math.min(sunZenith, Math.PI / 2);
		// The clear term is divided by its own value at the zenith. The 0.01 floor keeps it finite
		// at the horizon.
		double clear = (0.91 + 10 * Math.exp(-3 * gamma) + 0.45 * cg * cg) * (1 - Math.exp(-0.32 / Math.max(cz, 0.01)))
			/ ((0.91 + 10 * Math.exp(-3 * zs) + 0.45 * Math.cos(zs) * Math.cos(zs)) * (1 - Math.exp(-0.32)));
		return (float) (soc * overcast + (1 - soc) * clear);
	}
}

package jeeb.workspace.archimede.meteo;

import jeeb.workspace.archimede.micrometeo.Util;

/**
 * Air properties around a leaf (pressures in Pa, conductances in mol m-2 s-1).
 */
public class Air {

	/** Saturated water vapour pressure (FAO 56), Pa. */
	public static float waterVaporSat_FAO(float temperatureC) {
		return (float) Util.e_sat_FAO(Util.toKelvin(temperatureC));
	}

	/** Vapour pressure deficit from relative humidity (%), Pa. */
	public static float vpd_vs_rh(float temperatureC, float rh) {
		double esat = Util.e_sat_FAO(Util.toKelvin(temperatureC));
		// The deficit is the saturation pressure minus the actual pressure at that humidity, both
		// in Pa.
		return (float) (esat - Util.rhTovapourPressure(rh, esat));
	}

	/**
	 * Boundary-layer conductance of a leaf in free convection (Campbell and Norman, 1998):
	 * 0.05 ((Tleaf - Tair) / d)^(1/4), d the leaf's characteristic length (m).
	 */
	public static float gb_leaf_free(float tLeafC, float tAirC, float lengthM) {
		// Uses the absolute difference, so a leaf 2 degrees cooler gives the same value as one 2
		// degrees warmer. For example, a difference of 1.6 with d 0.1 gives 0.05 x 16^0.25 = 0.1.
		return (float) (0.05 * Math.pow(Math.abs(tLeafC - tAirC) / lengthM, 0.25));
	}
}

/*
 * Converts a Celsius temperature to Kelvin through the micrometeo Util, narrowing the result to
 * float.
 */
package jeeb.workspace.archimede.meteo;

import jeeb.workspace.archimede.micrometeo.Util;

/**
 * Physical conversions.
 */
public class Physics {

	public static float toKelvin(float temperatureC) {
		return (float) Util.toKelvin(temperatureC);
	}
}

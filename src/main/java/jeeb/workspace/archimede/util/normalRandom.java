package jeeb.workspace.archimede.util;

import java.util.Random;

/**
 * Draws from the standard normal distribution.
 */
public class normalRandom {

	/**
	 * Unseeded and shared, so draws differ from run to run.
	 */
	private static final Random random = new Random();

	public static double draw() {
		return random.nextGaussian();
	}
}

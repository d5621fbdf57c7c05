/*
 * Builds stepwise parameter series for two cases: insertion angles interpolated linearly between
 * two given values over the chrono ages, and maize leaf phyllotaxy angles that add a seeded random
 * deflection to 180 degrees for each leaf rank. The seed makes the phyllotaxy series repeatable.
 */
package jeeb.workspace.gloups.kernel;

import org.apache.commons.math.random.JDKRandomGenerator;
import org.apache.commons.math.random.UniformRandomGenerator;

public class GLMultiStepValue extends MultiStepValue{
	enum MSVSpecialType { MAIZE_PYLLOTAXY, INSERTION }
	
	public GLMultiStepValue(double value) {
		super(value);
	}
	
	/**
	 * Any type other than the two handled ones yields null.
	 */
	public static MultiStepValue buildMultiStepValue(MSVSpecialType specialType, double[] para) {
		if (specialType==MSVSpecialType.MAIZE_PYLLOTAXY) {
			// para[0] is truncated to an int and used as the random seed.
			return buildMaizeLeafPhyllotaxyAngles((int)para[0]);
		} else if (specialType==MSVSpecialType.INSERTION) {
			return buildInsertionAngles(para);
		}
		return null;
	}
	
	private static MultiStepValue buildInsertionAngles (double[] para) {
		// Linear from para[0] at step 1 to para[1] at the last step.
		return new MultiStepValue(MSVComputeType.LINEAR_INTERPOLATION,
				new int[] {1, GLPlantParameter.getInstance().maxChronoAge}, new double[] {para[0], para[1]});
	}
	
	protected final static int[] vonMisesStep = {9, 14, 18};
	protected final static double[] vonMisesAk = {0.8803, 0.8596, 0.4807};
	
	// Phyllotaxy angles in degrees: 180 plus a random deflection for each leaf rank
	protected static MultiStepValue buildMaizeLeafPhyllotaxyAngles (int seed) {
		MSVComputeType maizeType = MSVComputeType.CONSTANT;
		JDKRandomGenerator rng=new JDKRandomGenerator();
		rng.setSeed(seed);
		UniformRandomGenerator normalGenerator = new UniformRandomGenerator(rng);
		// With steps 9, 14 and 18 this gives 18 - 9 + 1 = 10 steps, covering ranks 9 to 18.
		int sizeOfSteps = vonMisesStep[vonMisesStep.length - 1] - vonMisesStep[0] + 1;
		int[] steps = new int[sizeOfSteps];
		for (int i=0; i<steps.length; i++) {
			steps[i] = vonMisesStep[0] + i;
		}
		// There is one more value than steps: values[0] is a plain 180, and values[i] belongs to
		// steps[i-1].
		double[] values = new double[sizeOfSteps + 1]; 
		values[0] = 180;
		for (int i=1; i<values.length; i++) {
			// The deflection is in radians, so it is converted to degrees before being added.
			values[i] = 180d + computeDeflectionAngle(steps[i-1], normalGenerator) * 180d / Math.PI;
		}
		return new MultiStepValue(maizeType, steps, values); 
	}
	
	protected static double computeDeflectionAngle(int rank, UniformRandomGenerator normalGenerator) {
		double value = 0.0d;
		// Ranks 9 to 13 use the first coefficient, 14 to 17 the second, and 18 or more the third,
		// while ranks below 9 get 0. Each coefficient is below one, so -2 ln(ak) is a positive
		// scale for the zero-mean random draw.
		if (rank>=vonMisesStep[0] && rank<vonMisesStep[1])
			value = normalGenerator.nextNormalizedDouble() * -2 * Math.log(vonMisesAk[0]);
		else if (rank>=vonMisesStep[1] && rank<vonMisesStep[2])
			value = normalGenerator.nextNormalizedDouble() * -2 * Math.log(vonMisesAk[1]);
		else if (rank>=vonMisesStep[2]) 
			value = normalGenerator.nextNormalizedDouble() * -2 * Math.log(vonMisesAk[2]);
		return value;
	}
	
}

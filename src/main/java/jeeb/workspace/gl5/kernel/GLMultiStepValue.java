/*
 * Builds MultiStepValue angle tables of two kinds. Insertion angles are interpolated linearly
 * between two given values across metamer ranks. Maize leaf phyllotaxy angles start at 180 degrees
 * and, from rank 8 on, add a seeded random deflection whose spread depends on the rank group.
 * buildMultiStepValue picks the builder from the special type.
 */
package jeeb.workspace.gl5.kernel;

import jeeb.workspace.gloups.kernel.MultiStepValue;

import org.apache.commons.math.random.JDKRandomGenerator;
import org.apache.commons.math.random.UniformRandomGenerator;

public class GLMultiStepValue extends MultiStepValue {

	enum MSVSpecialType{
		MAIZE_PYLLOTAXY,INSERTION;
	}

	public GLMultiStepValue(double init){
		super(init);
	}


	/**
	 * Returns null when specialType is neither value, e.g. null; the maize case uses para[0] as
	 * its seed, while the insertion case reads para[0] and para[1].
	 */
	public static MultiStepValue buildMultiStepValue(MSVSpecialType specialType, double[] para, int metNb) {

		if(specialType == MSVSpecialType.MAIZE_PYLLOTAXY){
			return buildMaizeLeafPhyllotaxyAngles((int)para[0], metNb);
		}else if(specialType == MSVSpecialType.INSERTION){
			return buildInsertionAngles(para);
		}

		return null;
	}


	/**
	 * Interpolates from para[0] at step 1 to para[1] at step maxCUNb.
	 */
	private static MultiStepValue buildInsertionAngles(double[] para) {
		return new MultiStepValue(MSVComputeType.LINEAR_INTERPOLATION,
				new int[] {1, GLPlantParameter.getInstance().maxCUNb}, new double[] {para[0], para[1]});
	}

	
	/**
	 * Only the first entry (start of the first group) and the last (lowest end of the step range)
	 * are read; each group is 4 ranks wide, counted from the first entry.
	 */
	protected static final int[] vonMisesStep = {8,12,16};
	// value on the right side of mean-angle
	protected static final double[] vonMisesAk = {0.8803,0.8596,0.4807};
	   

	protected static MultiStepValue buildMaizeLeafPhyllotaxyAngles(int seed, int metNb) {
		double value;  
		MSVComputeType maizeType = MSVComputeType.CONSTANT;
		
		// Seeded, so the same seed always gives the same angles.
		JDKRandomGenerator randomGenerator = new JDKRandomGenerator();
		randomGenerator.setSeed(seed);
		UniformRandomGenerator normalGenerator = new UniformRandomGenerator(randomGenerator);

		// Steps run from 8 up to max(16, metNb); metNb 20 gives 13 steps, and metNb 10 gives 9.
		int sizeOfSteps = Math.max(vonMisesStep[vonMisesStep.length-1],metNb) - vonMisesStep[0] +1; 
		int[] steps  = new int[sizeOfSteps];
		for(int i=0;i<steps.length;i++)
			steps[i] = vonMisesStep[0]+i;

		// initial coplanar phyllotaxy 
		double[] values = new double[sizeOfSteps+1];
		// values has one more entry than steps; entry i + 1 holds 180 degrees plus the deflection
		// for steps[i], converted from radians.
		values[0] = 180;
		for(int i=1;i<values.length;i++){
			value = 180 + computeDeflectionAngle(steps[i-1],normalGenerator)*180/Math.PI;
			values[i] = value;
		}
		return new MultiStepValue( maizeType, steps ,values );
	}


	/**
	 * Random deflection from the coplanar phyllotaxy for a metamer rank,
	 * with one parameter per rank group (8-11, 12-15, 16 and above).
	 * 
	 * @param rank
	 * @return deflection angle in radians, 0 below rank 8
	 */
	protected static double computeDeflectionAngle(int rank, UniformRandomGenerator normalGenerator) {
		double value = 0;

		if( rank>=vonMisesStep[0] && rank<vonMisesStep[0]+4 ){
			// nextNormalizedDouble is uniform with zero mean and unit variance, so the spread is
			// scaled by -2·ln of the group's parameter, which is positive for parameters below 1.
			value = ( normalGenerator.nextNormalizedDouble()*(-2)*Math.log(vonMisesAk[0]) ); 
		}else if( rank>=vonMisesStep[0]+4 && rank<vonMisesStep[0]+8 ){
			value = ( normalGenerator.nextNormalizedDouble()*(-2)*Math.log(vonMisesAk[1]) );
		}else if( rank>=vonMisesStep[0]+8 ){
			value = ( normalGenerator.nextNormalizedDouble()*(-2)*Math.log(vonMisesAk[2]) );
		}		

		return value;
	}


}

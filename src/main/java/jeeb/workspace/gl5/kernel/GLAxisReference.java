/*
 * Keeps one shared GLAxisSequence per physiological age, reached through getInstance, and answers
 * organ, bud and branch queries by delegating to the sequence of the given age.
 * computeAxisReference must run first, because axisSequences stays null until then. That call sets
 * the static leafConstituteFlag from the application, resets maxComputingUnitBeforeMutation and
 * builds each development sequence. A static map records which organ types exist.
 */
package jeeb.workspace.gl5.kernel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import jeeb.workspace.gl5.app.GLAppSpecific;

/**
 * Reference information of axis in all models
 */
public class GLAxisReference {

	private static GLAxisReference singleton = null;
	
	// eg Blade -> True
	private static Map<GLType, Boolean> withOrgan = new LinkedHashMap<GLType, Boolean>();
	
	public GLAxisSequence[] axisSequences;
	
	/**
	 * one entry per physiological age
	 */
	public static int [] maxComputingUnitBeforeMutation;
	
	/**
	 * recovery organ that is constituted by a segment
	 */
	public static int leafConstituteFlag = 1;
	
	public static GLAxisReference getInstance() {
		if (singleton == null) {
			singleton = new GLAxisReference();
		}
		return singleton;
	}
	
	public static void setValidOrganType(GLType t, boolean v) {
		withOrgan.put(t, v);
	}
	
	/**
	 * Types that were never set count as false.
	 */
	public static boolean withOrgan(GLType t) {
		return withOrgan.get(t) != null ? withOrgan.get(t) : false;
	}

	/**
	 * Each call replaces every sequence, so earlier results are dropped.
	 */
	public void computeAxisReference(int maxPhyAge, int maxgc, GLAppSpecific plantApp) {
		
		// obtain the way how eg leaf is constituted 
		GLAxisReference.leafConstituteFlag = plantApp.getLeafConstituteFlag();
		System.out.println("leafConstituteFlag of plantApp (" + plantApp.getClass().getName() + ") is " + leafConstituteFlag);

		maxComputingUnitBeforeMutation = new int[maxPhyAge];
		
		axisSequences = new GLAxisSequence[maxPhyAge];
		for (int i=0; i<maxPhyAge; i++) {
			axisSequences[i] = new GLAxisSequence(GLUtil.convertIndexToPhyAge(i));
			axisSequences[i].computeDevelopmentSequence(maxgc, plantApp);
		}
	}
	
	/**
	 * determine if a given organ can exist at given physiological age and given plant age
	 * @param organType
	 * @param phyAge
	 * @param plantAge
	 */
	public int[] getOrganStringFlag(GLType organType, int phyAge, int plantAge) {
		int shiftGCOfBranch = getShiftGCOfBranch(phyAge);
		return axisSequences[GLUtil.convertPhyAgeToIndex(phyAge)].getOrganStringFlag(organType, shiftGCOfBranch, plantAge);
	}

	public int[] getOutputOrganStringFlag(GLType organType, int phyAge, int plantAge) {
		int shiftGCOfBranch = getShiftGCOfBranch(phyAge);
		return axisSequences[GLUtil.convertPhyAgeToIndex(phyAge)].getOutputOrganStringFlag(organType, shiftGCOfBranch, plantAge);
	}

	
	/**
	 * With a length of zero or more, returns a copy cut or zero-padded to that length. A negative
	 * length returns what getDevelopmentSequence gave, unchanged.
	 */
	public int[] getAxisFlag(int phyAge, int length) {
		int[] axisFlag = axisSequences[GLUtil.convertPhyAgeToIndex(phyAge)].getDevelopmentSequence();
		return length >= 0 ? Arrays.copyOf(axisFlag, length) : axisFlag;
	}
	
	/**
	 * Gives the GC delay of a branch of this age. For each parent slot below phyAge - 1, the
	 * candidate is that parent's own shift plus the first position at which this age branches on
	 * it, and the smallest candidate is returned. For phyAge 1 the loop does not run and the
	 * result is 0.
	 */
	private int getShiftGCOfBranch(int phyAge) {
		int[] shift = new int[Math.max(phyAge-1, 1)];
		for (int idxParentAxisPhyAge = 0; idxParentAxisPhyAge < phyAge - 1; idxParentAxisPhyAge++) {
			shift[idxParentAxisPhyAge] += getShiftGCOfBranch(GLUtil.convertIndexToPhyAge(idxParentAxisPhyAge)) + axisSequences[idxParentAxisPhyAge].getFirstPosOfBranch(phyAge);
		}
		Arrays.sort(shift);
		return shift[0];
	}
	
	/**
	 * Ranks are 1-based, so rank 1 reads entry 0 of the sequence.
	 */
	public int getNewBudPhyAge(int phyAgeAxis, int rank) {
		int idxRank = rank -1;
		return axisSequences[GLUtil.convertPhyAgeToIndex(phyAgeAxis)].getBudPhyAgeAt(idxRank);
	}

	public int getBranchNumber(int phyAgeAxis, int rank) {
		int idxRank = rank -1;
		return axisSequences[GLUtil.convertPhyAgeToIndex(phyAgeAxis)].getBranchNumberAt(idxRank);
	}
	
	public int getMixedBubNumber(int phyAgeAxis, int rank) {
		int idxRank = rank -1;
		return axisSequences[GLUtil.convertPhyAgeToIndex(phyAgeAxis)].getMixedBudNumberAt(idxRank);
	}
	
	public int getOrganNumber(GLType type, int phyAgeAxis, int rank) {
		int idxRank = rank -1;
		return axisSequences[GLUtil.convertPhyAgeToIndex(phyAgeAxis)].getOrganNumber(type, idxRank);
	}
}

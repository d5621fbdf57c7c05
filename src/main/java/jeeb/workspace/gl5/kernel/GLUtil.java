package jeeb.workspace.gl5.kernel;

import java.util.Set;
import java.util.TreeSet;

import jeeb.lib.defaulttype.Type;

/**
 * Static helpers of the gl5 kernel: model types, organ type tables and index conversions.
 */
public class GLUtil {

	/** Plant specific applications (GEN: generic plant). */
	public enum GLModelType {GEN, PILOTE_MAIZE, EFM_PNN, EFM_LARCH}

	/** Environment: NULL gives E = 1, SPECIFIC takes E from the plant specific application. */
	public enum GLEnvirType {NULL, SPECIFIC}

	/** Organ types, in the index order of the parameter tables (GLPlantParameter, GLSink). */
	public static final GLType[] GLOrganType = {GLType.Blade, GLType.Petiole, GLType.Internode,
			GLType.FruitFemale, GLType.FruitMale, GLType.Cambium, GLType.Root};
	/** Organs delayed by the inflorescence parameters (columns of the inflo settings). */
	public static final GLType[] GLInfloOrganType = {GLType.Internode, GLType.Leaf, GLType.FruitFemale};
	/** Organs of a metamer (keys of the organ numbers in a metamer). */
	public static final GLType[] GLMetamerOrganOrder = {GLType.Internode, GLType.Leaf, GLType.FruitFemale, GLType.FruitMale};
	/**
	 * Same order as GLOrganType, without Cambium.
	 */
	public static final GLType[] GLOrganTypeWithMeasure = {GLType.Blade, GLType.Petiole, GLType.Internode,
			GLType.FruitFemale, GLType.FruitMale, GLType.Root};
	/**
	 * Same order as GLOrganType, without Petiole and Cambium.
	 */
	public static final GLType[] GLOrganWithSize = {GLType.Blade, GLType.Internode, GLType.FruitFemale,
			GLType.FruitMale, GLType.Root};

	/** Number of true flags. */
	public static int countFlag(boolean[] flags) {
		int n = 0;
		if (flags != null) for (boolean f : flags) if (f) n++;
		return n;
	}

	/** Number of entries greater than 0. */
	public static int countFlag(int[] flags) {
		int n = 0;
		if (flags != null) for (int f : flags) if (f > 0) n++;
		return n;
	}

	/** Position of the type in GLOrganType, -1 if absent. */
	public static int convertOrganTypeToIndex(Type type) {
		// The match is by identity, so a Type that is not one of these GLType constants gives -1.
		for (int i = 0; i < GLOrganType.length; i++) if (GLOrganType[i] == type) return i;
		return -1;
	}

	public static GLType convertOrganIndexToType(int index) {
		// An index out of range gives null instead of throwing.
		return index >= 0 && index < GLOrganType.length ? GLOrganType[index] : null;
	}

	/**
	 * Physiological ages start at 1 and table indices at 0, so age 1 is index 0.
	 */
	public static int convertPhyAgeToIndex(int phyAge) {
		return phyAge - 1;
	}

	public static int convertIndexToPhyAge(int index) {
		return index + 1;
	}

	/** A physiological age is valid in 1..maxPhyAge. */
	public static boolean phyAgeIsValid(int phyAge) {
		return phyAge >= 1 && phyAge <= GLPlantParameter.getInstance().maxPhyAge;
	}

	/** True when the axis of this physiological age mutates into a valid physiological age. */
	public static boolean muationIsValid(int phyAge) {
		int[] mutation = GLPlantParameter.getInstance().mutation;
		// mutation is indexed by phyAge - 1. The first test keeps that index from being negative,
		// and the length test keeps ages past the table from throwing. The age it mutates into
		// must itself be valid.
		return phyAgeIsValid(phyAge) && mutation != null && phyAge - 1 < mutation.length
				&& phyAgeIsValid(mutation[phyAge - 1]);
	}

	public static boolean isValidInTypeArray(Type type, GLType[] types) {
		// The match is by identity, as in convertOrganTypeToIndex. types must not be null.
		for (GLType t : types) if (t == type) return true;
		return false;
	}

	/** The keys in [lo, hi], ascending. */
	public static Set<Integer> arrayClosureRange(Set<Integer> keys, int lo, int hi) {
		TreeSet<Integer> r = new TreeSet<Integer>();
		// The result is a new set and keys is left unchanged. keys must not hold null, since it is
		// unboxed. Example: keys {1, 4, 7, 9} with lo 3 and hi 8 gives {4, 7}.
		for (Integer k : keys) if (k >= lo && k <= hi) r.add(k);
		return r;
	}
}

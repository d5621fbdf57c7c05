package jeeb.workspace.gl5.app;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import jeeb.workspace.gl5.kernel.GLOrgan;
import jeeb.workspace.gl5.kernel.GLType;

/**
 * Plant specific data of a gl5 application (measured sizes, angles, death outline). The values
 * here mean "no value": -1 for the sizes, angles and death boundary, flag 1 (petiole and blade)
 * for the leaves, 1 for the environment.
 */
public abstract class GLAppSpecific {

	/** The application of the generic model (GEN): no specific data. */
	public static class Generic extends GLAppSpecific {}

	/** 1 = petiole and blade, 2 = blade only, other = empty leaf. */
	public int getLeafConstituteFlag() {
		// Each default here stands for "no data"; a subclass overrides only what it measures.
		return 1;
	}

	/** The rank under which the branches of an axis are dead, -1 for none. */
	public int getDeathBoudary(int phyAge, int axisAge) {
		return -1;
	}

	public double getInternodeLength(int phyAge, int rankInAxis, int[] rankOfBearer) {
		return -1;
	}

	public double getInternodeDiameter(int phyAge, int currentAxisAge, int rankInAxis, int[] rankOfBearer) {
		return -1;
	}

	/** Insertion angle of an axis, -1 for none (the settings give it). */
	public double getInsertionAngle(int phyAge, int axisOfRank, int age) {
		return -1;
	}

	/** Puts measured organ sizes into the organ library (type, phyAge, birthGC, growthGC). */
	public void loadOrgansizeToLibrary(LinkedHashMap<GLType, TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, GLOrgan>>>> organLibrary) {}

	/** Environment factor at an age. */
	public double getE(int age) {
		return 1;
	}
}

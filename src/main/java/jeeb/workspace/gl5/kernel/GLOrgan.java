package jeeb.workspace.gl5.kernel;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * A GLOrgan represents organ of a plant.
 * 
 * All the organ specific parameters are collected in this class.
 * 
 * 
 */
public abstract class GLOrgan implements Serializable {

	public enum GLSizeType { L, D, S }

	/**
	 * The organ's type. Has to correspond to the hashtables of GLPlantParameter
	 * (text files type names).
	 */
	protected GLType type;

	/**
	 * Growth cycle at which the organ emerges.
	 */
	protected int birthGC;

	/**
	 * Physiological age of the organ.
	 */
	protected int phyAge;
	/**
	 * The cycle at which the organ begins to grow.
	 */
	protected int growthGC;

	/**
	 * Accumulated biomass by organ age.
	 * 
	 */
	protected TreeMap<Integer, Double> biomassDynamic;

	/**
	 * Shared by all organs and read in the constructor, so it must be set before organs are built.
	 */
	static boolean biomassMode;

	protected int instanceId;

	protected int repeatNb;

	/**
	 * biomassDynamic is created only when biomass mode is already on at construction; otherwise it
	 * stays null, and every biomass accessor needs it.
	 */
	public GLOrgan(int birthGC, int phyAge, int growthGC, int id) {
		this.birthGC = birthGC;
		this.growthGC = growthGC;
		this.phyAge = phyAge;
		this.instanceId = id;

		sizes = new TreeMap<GLSizeType, TreeMap<Integer,Double>>();

		if (getBiomassMode())
			biomassDynamic = new TreeMap<Integer, Double>();
	}
	
	public int getInstanceId() {
		return instanceId;
	}
	
	public void setType(GLType type) {
		this.type = type;
	}
	
	public GLType getType() {
		return type;
	}
	
	public double getSinkAtTreeAge(int treeAge) {
		// Organ age counts from 1 in the birth cycle: birthGC 3 and treeAge 5 give age 3.
		int ca = treeAge - this.birthGC + 1;
		return GLSink.getSinkAt(getType(), phyAge, birthGC, ca, growthGC);
	}

	public String getName() {
		return type.getName();
	}

	public void setRepeatNb(int repeatNb) {
		this.repeatNb = repeatNb;
	}
	
	public int getRepeatNb() {
		return repeatNb;
	}

	public double getWeightAtAge(int iAge) {
		return getBiomassAtAge(iAge);
	}

	public Double getBiomassAtTreeAge(int treeAge) {
		int growthTime = treeAge - growthGC + 1;
		int ageOrgan = treeAge - birthGC + 1;
		// Returns 0 before the growth cycle is reached, even if biomass is stored for that age.
		if (growthTime > 0 && biomassDynamic.get(ageOrgan) != null) {
				return biomassDynamic.get(ageOrgan);
		} else
			return 0d;
	}

	public Double getBiomassAtAge(int iAge) {

		return biomassDynamic.get(iAge) != null ? biomassDynamic.get(iAge)
				.doubleValue() : 0d;
	}

	public void setBiomassAtTreeAge(double biomassAccumulated, int treeAge) {
		
		int currentAge = treeAge - birthGC + 1;

		// Ages before birth are not stored.
		if (currentAge > 0)
			biomassDynamic.put(currentAge, biomassAccumulated);
	}
	
	public void computeOrganSize(int age) {
	}
	
	public double getLengthAtTreeAge(int treeAge) {
		double res = 0d;
		
		int growthTime = treeAge - growthGC + 1;

		if (growthTime > 0)
		{
			int ca = treeAge - this.birthGC + 1;
			res = getLengthAtAge(ca);
		}
		
		return res;
	}
	
	public double getLengthAtAge(int ca) {
		return 0d;
	}
	
	public double getWidthAtTreeAge(int treeAge) {
		double res = 0d;
		
		int growthTime = treeAge - growthGC + 1;
		
		if(growthTime > 0)
		{
			int ca = treeAge - this.birthGC + 1;
			res = getWidthAtAge(ca);
		}
		
		return res;
	}
	
	public double getWidthAtAge(int ca) {
		return 0d;
	}
	
	public void computeSizeAtTreeAge(int treeAge) {
		int currentAge = treeAge - this.birthGC + 1;

		if (currentAge > 0)
			computeOrganSize(currentAge);
	}

	public boolean inFunctionAtAge(int age) {
		// The function duration counts from the growth cycle, not from birth. E.g. birthGC 2,
		// growthGC 4 and duration 3 keep ages 1..5 in function.
		int growthDelay = growthGC - birthGC;

		return age > 0 && age - growthDelay <= GLPlantParameter.getInstance().functionDuration
			.get(getType()).getIntegerValue(birthGC);
	}

	public boolean inFunctionAtTreeAge(int treeAge) {
		return inFunctionAtAge(treeAge - birthGC + 1);
	}
	
	public int getCurrentAgeAtTreeAge(int treeAge) {
		return treeAge - birthGC + 1;
	}

	public String biomassString() {
		String result = "";

		// A TreeMap iterates keys in ascending age order.
		for (int i : biomassDynamic.keySet()) {
			if (biomassDynamic.get(i) != null)
				result += String.format("%5.4f", biomassDynamic.get(i)) + "\t";
		}

		return result;
	}
	
	public String lengthString(int treeAge) {
		String result = "";
		int currentAge = treeAge - birthGC + 1;
		
		// One column per age from 1; empty when the organ is not yet born.
		for (int i=1; i<=currentAge; i++)
		{
			result += String.format("%5.4f", getLengthAtAge(i)) + "\t";
		}
		
		return result;
	}
	
	public String widthString(int treeAge) {
		String result = "";
		int currentAge = treeAge - birthGC + 1;
		
		for (int i=1; i<=currentAge; i++)
		{
			result += String.format("%5.4f", getWidthAtAge(i)) + "\t";
		}
		
		return result;
	}

	public int getBirthGC() {
		return birthGC;
	}

	public void cleanValue() {

		// The maps of the size types stay: the organs fill them by type.
		for (TreeMap<Integer, Double> s : sizes.values()) s.clear();

		// Biomass is cleared only in biomass mode, since its map exists only then.
		if (getBiomassMode())
			biomassDynamic.clear();

	}

	public void LoadGLArchiNode(GLArchiNode archiNode, int treeAge) {
		// The age is taken from the node's birth cycle, not from this organ's birthGC.
		int age = treeAge - archiNode.getBirthGC() + 1;

		this.biomassDynamic.put(age, archiNode.getBiomass());
	}

	public final boolean getBiomassMode() {
		return biomassMode;
	}


	protected TreeMap<GLSizeType, TreeMap<Integer, Double>> sizes;
	
	/**
	 * Ages past the last stored age give the last stored value, e.g. ages 1..4 stored and ca 6
	 * gives age 4. Gaps, ca <= 0, no map for t or an empty one give 0.
	 */
	public double getSize(GLSizeType t, int ca) {
		
		if(sizes.get(t) != null && !sizes.get(t).isEmpty() && ca > 0) {
			int lastAge = sizes.get(t).lastKey();
			int organAge = Math.min(ca, lastAge);
			if (sizes.get(t).get(organAge) != null)
				return sizes.get(t).get(organAge);
		}

		return 0d;
	}
	
	public void setSize(GLSizeType t, int ca, double value) {
		if(sizes.get(t) == null)
			sizes.put(t, new TreeMap<Integer, Double>());
				
		sizes.get(t).put(ca, value);
	}



}

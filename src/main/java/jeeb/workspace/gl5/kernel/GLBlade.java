package jeeb.workspace.gl5.kernel;

import java.util.TreeMap;

import jeeb.lib.structure.mesh.Mesh;

public class GLBlade extends GLOrgan {
	/** normalized shape at unit size of the blade */
	public static Mesh normalizedBladeMesh = Mesh.makeCube();

	public GLBlade(int birthGC,int phyAge, int growthGC, int id) {
		super(birthGC,phyAge, growthGC, id);
		this.setType(GLType.Blade);
		// Computed surfaces are stored in this map by computeOrganSize.
		sizes.put(GLOrgan.GLSizeType.S, new TreeMap<Integer, Double>());
	}

	/**
	 * Square blade. A parameter of 9 gives 3 by 3.
	 */
	public static double[] computeDefaultSize(double parameter) {
		double[] size = new double[] { Math.sqrt(parameter), Math.sqrt(parameter) };
		return size;
	}
	
	/**
	 * computes the biomass from GLOrgan, then the surface from biomass and thickness
	 */
	@Override
	public void computeOrganSize(int age) {
		// Surface is biomass over thickness at birth cycle. Biomass 2 and thickness 0.5 give area
		// 4 and length 2.
		super.computeOrganSize(age);//compute biomass at cycleAge
		//update surface with constant SLA
		this.sizes.get(GLOrgan.GLSizeType.S).put(age, this.biomassDynamic.get(age) / GLPlantParameter.getInstance().allometry.get(GLType.Blade).thickness(birthGC));
	}

	/**
	 * the blade is squared: its length is the square root of its surface at cycleAge
	 * 
	 * @param ca: age in granCycle
	 */
	@Override
	public double getLengthAtAge(int ca) {
		// Length stays 0 until ca exceeds growthGC - birthGC. A negative area also gives 0.
		int growthTime = ca - (growthGC - birthGC);
		if (growthTime > 0) {
			double area = getSize(GLOrgan.GLSizeType.S, ca);
			return (area >= 0) ? Math.sqrt(area) : 0;
		} else {
			return 0;
		}
	}

	@Override
	public double getWidthAtAge(int ca) {
		return getLengthAtAge(ca);
	}
	
	/**
	 * return the total leaf area regardless lifespan
	 */
	public double getLeafAreaAtTreeAge(int treeAge) {
		// A blade born at cycle 3 reads ca 3 at tree age 5.
		int ca = treeAge - birthGC + 1;
		return getSize(GLOrgan.GLSizeType.S, ca);
	}
}

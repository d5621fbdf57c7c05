/*
 * Tracks an organ's biomass across growth cycles: each cycle a sink strength is looked up for its
 * age and birth cycle, and that sink sets its share of a common pool.
 */
package jeeb.workspace.gloups.kernel;

import jeeb.lib.structure.ArchiNode;

public abstract class GLOrgan extends ArchiNode {
	protected  double biomassDistribution = 0.0d;
	protected double biomass = 0.0d;
	
	protected int organType;
	protected int chronoAge;
	protected int birthGC;
	protected double currentSinkStrength;
	
	public GLOrgan(int itemId, int birthGC) {
		super(itemId);
		this.birthGC = birthGC;
	}
	
	/**
	 * Call this before computePartition in a cycle, since it stores the age and sink strength that
	 * the partition and the age tests read.
	 */
	public double getSinkAt(int chronoAge) {
		this.chronoAge = chronoAge;
		currentSinkStrength = GLSink.getSinkAt(organType, birthGC, chronoAge);
		return currentSinkStrength;
	}
	
	public double computePartition(double commonPool, double plantDemand) {
		// The share is proportional to sink: a pool of 10, a demand of 20 and a sink of 4 give 2.
		// A plantDemand of 0 yields infinity or NaN.
		biomassDistribution = commonPool / plantDemand * currentSinkStrength;
		biomass += biomassDistribution;
		return biomassDistribution;
	}
	
	public void computeOrganSize() {
	}
	
	public void updateAfterGrowthCycle() {
		biomassDistribution = 0.0d;
	}
	
	public boolean inExpansion() {
		if (chronoAge <=  GLPlantParameter.getInstance().expansionTime.get((GLType)getType()).getIntegerValue(birthGC))
			return true;
		return false;
	}
	
	public boolean inFunction() {
		if (chronoAge <=  GLPlantParameter.getInstance().functionTime.get((GLType)getType()).getIntegerValue(birthGC))
			return true;
		return false;
	}
	
	public int getChronoAge() {
		return chronoAge;
	}
}

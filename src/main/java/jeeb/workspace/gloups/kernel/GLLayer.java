package jeeb.workspace.gloups.kernel;

import java.io.Serializable;

/**
 * this module simulate a complex structure formed by succession wood and bark layer
 *
 */
public class GLLayer implements Cloneable, Serializable {
	/**
	 * embedded biomass
	 */
	private double biomass;
	/**
	 * biomass allocated by the last partition
	 */
	private double biomassDistribution;
	private int birthGC;
	private int chronoAge;
	private double length;
	private double sectionArea;
	protected int organType;
	private double currentSinkStrength;

	/**
	 * 
	 * Constructor
	 * @param plantGC age of plant at module setting
	 */
	public GLLayer(int  plantGC) {
		this.birthGC = plantGC;
		chronoAge=0;
		biomass=0.0;
		biomassDistribution=0;
		length=0.0;
		sectionArea=0.0;
		// complex organ type
		organType=5;
		currentSinkStrength=0.0;
	}

	/**
	 * Increment the age of this module.
	 */
	public void growth(){
		chronoAge++;
	}
	/**
	 * @return organ type
	 */
	public int getOrganType() {
		return organType;
	}

	/**
	 * @return birth growth cycle
	 */
	public int getBirthGC() {
		return birthGC;
	}

	/**
	 * @return organ age
	 */
	public int getChronoAge() {
		return chronoAge;
	}

	/**
	 * @return All biomass allocated by ring/layers
	 */
	public double getBiomass() {
		return biomass;
	}

	public double getBiomassDistribution() {
		return biomassDistribution;
	}

	public double getCurrentSinkStrength() {
		return currentSinkStrength;
	}

	/**
	 * Get the sink strength for given chronological age. Age is a discrete
	 * value.
	 * 
	 * @param chronoAge
	 * @return the sink strength at this age
	 */
	public double getSinkAt(int chronoAge) {
		// This also overwrites the layer's own chronoAge with the argument.
		this.chronoAge=chronoAge;
		currentSinkStrength=GLSink.getSinkAt(organType, birthGC, chronoAge);
		return currentSinkStrength;
	}

	/**
	 * Compute and set current sink strength used for the current day. Note that
	 * sink strength depend on number of encapsulated layers/rings.
	 * 
	 * @param nbLeaf
	 * @return the current sink strength
	 */
	public double computeCurrentSinkStrength(int nbLeaf){
		// The sink scales with the leaf count. nbLeaf 0 gives 0.
		currentSinkStrength=GLSink.getSinkAt(organType, birthGC, chronoAge)*nbLeaf;
		return currentSinkStrength;
	}

	/**
	 * Set the length used for this module.
	 */
	public void setLength(double length){
		this.length=length;
	}

	/**
	 * 
	 * @return the length of this module
	 */
	public double getLength(){
		return length;
	}

	/**
	 * Compute and update the section area, according to biomass and length of this module
	 */
	public void computeSectionArea(){
		// setLength must come first. A length of 0 gives Infinity, or NaN when biomass is also 0.
		sectionArea=biomass/length;
	}

	/**
	 * 
	 * @return the current section area of this module
	 */
	public double getSectionArea(){
		return sectionArea;
	}

	/**
	 * update biomass allocated to encapsulated wood and bark layer, based on input biomass
	 * @param commonPool input biomass
	 * @param plantDemand plant demand
	 * @return current biomass growth
	 */
	public double computeBiomassPartition(double commonPool, double plantDemand) {
		// The share is commonPool times sink over demand. For example, pool 10, demand 50 and sink
		// 5 give 1. Biomass accumulates, while biomassDistribution keeps only the latest share.
		biomassDistribution=(commonPool/plantDemand)*getCurrentSinkStrength();
		biomass+=biomassDistribution;
		return biomassDistribution;
	}

	/**
	 * Every field is primitive, so the shallow copy is independent of the original.
	 */
	public Object clone(){
		GLLayer l=null;
		try{
			l=(GLLayer)super.clone();
		}catch(CloneNotSupportedException e){
			System.err.println("GLLayer can't clone");
		}
		return l;
	}
}

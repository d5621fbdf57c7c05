/*
 * Models one internode's growth over organ age. Pith length and diameter come from its biomass
 * through an allometry. When cambium is on, each axis rank also gets its own cumulative secondary
 * biomass and a wider diameter. Per-rank data live in maps keyed first by rank and then by organ
 * age; updateRank registers a rank in both, and computeCambiumBiomass must fill an age before
 * computeOrganSize can widen it. Tree-age getters convert to organ age as treeAge - birthGC + 1,
 * and the width and weight getters report nothing before treeAge reaches growthGC.
 */
package jeeb.workspace.gl5.kernel;

import java.util.Set;
import java.util.TreeMap;

public class GLInternode extends GLOrgan {
	/**
	 * Swaps the two entries, so {2, 5} gives {5, 2}; the result has the same order as the
	 * length-then-diameter overload.
	 */
	public static double[] computeDefaultSize(double[] sizeInternode){
		return new double[] {sizeInternode[1],sizeInternode[0]};
	}
	
	public static double[] computeDefaultSize(double length, double diameter) {
		return new double[] {length,diameter};
	}
	
	/**
	 * Maps rank to (organ age to cambium biomass); each age holds the sum of all increments up to
	 * that age, not the increment alone.
	 */
	public TreeMap<Integer, TreeMap<Integer, Double>> cambiumBiomassDynamic;
	
	/**
	 * Maps rank to (organ age to diameter including cambium); when a rank has no cambium value at
	 * an age, computeSecondarySize stores the pith diameter there.
	 */
	private TreeMap<Integer,TreeMap<Integer,Double>> diameterDynamic;
	private boolean withCambium;
	
	// key is the axis rank, value maps internode age to number of upper leaves
	protected TreeMap<Integer,TreeMap<Integer,Integer>> nbUpperLeaves;
	/**
	 * Maps rank to how many times this internode repeats for that rank; it must hold every rank in
	 * nbUpperLeaves, because getRepeatNbByAxisRank unboxes its lookup.
	 */
	protected TreeMap<Integer,Integer> repeatNbByAxisRank;
	
	/**
	 * Rank that computeSecondarySize works on; setCurrentRank sets it just before each call.
	 */
	private int axisRank;
	
	public GLInternode(int birthGC,int phyAge,int growthGC,int uid,boolean withCambium) {
		super(birthGC,phyAge,growthGC,uid);
		this.setType(GLType.Internode);
		
		this.withCambium = withCambium;

		sizes.put(GLSizeType.L, new TreeMap<Integer, Double>());
		sizes.put(GLSizeType.D, new TreeMap<Integer, Double>());

		this.diameterDynamic = new TreeMap<Integer,TreeMap<Integer,Double>>();
		this.cambiumBiomassDynamic = new TreeMap<Integer,TreeMap<Integer,Double>>();
		
		this.nbUpperLeaves = new TreeMap<Integer,TreeMap<Integer,Integer>>();			
		this.repeatNbByAxisRank = new TreeMap<Integer,Integer>();
	}

	
	/**
	 *  
	 *  Compute the length and diameter by using an allometry method
	*/
	@Override
	public void computeOrganSize(final int age){
		// Pith size must come first, because computeSecondarySize reads this age's length and pith
		// diameter.
		computePithSize(age);
		if(this.withCambium){
			// Age 1 never gets secondary growth; the ranks come from the keys of
			// cambiumBiomassDynamic, which updateRank fills.
			if (age > 1) {
				// have cambium? age > 1 ?
				for(int axisRank : this.cambiumBiomassDynamic.keySet()){
					setCurrentRank(axisRank);
					computeSecondarySize(age);
				}
			}
		}
	}
	
	
	/**
	 * Splits this age's biomass q into a length and a cross-section so that length × area = q in
	 * both modes; in BiomassNormal mode length / area = b·q^a. Example: b = 1, a = 0, q = 4 gives
	 * length 2, area 2 and diameter 2·sqrt(2/π) ≈ 1.60. biomassDynamic must already hold this age,
	 * since the value is unboxed.
	 */
	public void computePithSize(final int age){
		// d = 2*sqrt( sectionArea/pi )
		double b = GLPlantParameter.getInstance().allometry.get(this.getType()).cylinderB(birthGC);
		double a = GLPlantParameter.getInstance().allometry.get(this.getType()).cylinderA(birthGC);
		
		double lengthPith = (GLPlantParameter.getInstance().biomassMode == GLPlantParameter.GLBiomassMode.BiomassNormal ) 
				? Math.sqrt(b) * Math.pow(this.biomassDynamic.get(age), (1.0 + a)/2.0) 
				: b ;
		
		this.sizes.get(GLSizeType.L).put(age, lengthPith);
	
		double pithSectionArea = (GLPlantParameter.getInstance().biomassMode == GLPlantParameter.GLBiomassMode.BiomassNormal) 
				? Math.sqrt(1.0 / b) * Math.pow(this.biomassDynamic.get(age), (1.0 - a)/2.0)
				: this.biomassDynamic.get(age) / b ;
		
		this.sizes.get(GLSizeType.D).put(age, 2.0*Math.sqrt(pithSectionArea/Math.PI));
	}
	
	/**
	 * With no cambium value for the current rank and age, the diameter stays the pith diameter;
	 * otherwise pith plus cumulative cambium biomass is spread over the pith length. Example:
	 * biomass 4 plus cambium 2 over length 2 gives area 3 and diameter 2·sqrt(3/π) ≈ 1.95.
	 */
	private void computeSecondarySize(int age){
		// d = 2*sqrt( V/(pi*length) )		
		if( this.cambiumBiomassDynamic.get(this.axisRank)==null
		|| this.cambiumBiomassDynamic.get(this.axisRank).get(age)==null){
			if( this.diameterDynamic.get(this.axisRank) == null )
				this.diameterDynamic.put(this.axisRank, new TreeMap<Integer,Double>());

			this.diameterDynamic.get(this.axisRank).put(age, 
					this.sizes.get(GLSizeType.D).get(age)); 
			return;
		}

		double volume = this.biomassDynamic.get(age) + this.cambiumBiomassDynamic.get(this.axisRank).get(age);
		
		double sectionArea = volume / this.sizes.get(GLSizeType.L).get(age) ;
		if( this.diameterDynamic.get(this.axisRank) == null )
			this.diameterDynamic.put(this.axisRank, new TreeMap<Integer,Double>());
		
		this.diameterDynamic.get(this.axisRank).put(age, 2.0*Math.sqrt(sectionArea/Math.PI)); 
	}
	
	
	public double getWidthWithCambiumAtTreeAge(int rankOfAxis,int treeAge){
		// Example: birthGC 3, growthGC 4 and treeAge 5 give growthTime 2 and organ age ca 3.
		final int growthTime = treeAge - growthGC +1;
		final int ca = treeAge - birthGC +1;
		if(growthTime<=0)
			return 0;
		
		// With cambium, a rank or age with no stored diameter falls back to getWidthAtTreeAge;
		// without cambium, a missing pith diameter gives 0.01 rather than 0.
		if(this.withCambium)
			return (this.diameterDynamic.get(rankOfAxis)==null || this.diameterDynamic.get(rankOfAxis).get(ca)==null)
					?
					getWidthAtTreeAge(treeAge)
					:
					(ca > 0)?
					this.diameterDynamic.get(rankOfAxis).get(ca) : 0.01;
		else
			return (this.sizes.get(GLSizeType.D).get(ca)==null)?
						0.01 : this.sizes.get(GLSizeType.D).get(ca);			
	}
	
	
	@Override
	public double getWidthAtTreeAge(int treeAge){
		// Before growthGC, or with no diameter stored for this organ age, this reports 0.01
		// instead of 0.
		final int growthTime = treeAge - growthGC +1;		
		final int ca = treeAge - birthGC +1;
		return (growthTime>0 && this.sizes.get(GLSizeType.D).get(ca)!=null)?
				this.sizes.get(GLSizeType.D).get(ca) : 0.01;
	}

	
	@Override
	public String widthString(int treeAge) {
		// Writes one "rankN:" segment per rank with values in ascending age; null ages print as
		// -1.0, and the segments are joined with no separator.
		if(this.withCambium){

			String strlines="", strline, str;
			for (int rank : this.diameterDynamic.keySet()) {
				strline="";
				str = "rank"+rank+":\t";
				for(int ct : this.diameterDynamic.get(rank).keySet()){
					str += String.format("%5.4f",
								this.diameterDynamic.get(rank).get(ct)!=null?
										this.diameterDynamic.get(rank).get(ct)
										:-1.0)+"\t";
				}
				strline=str;
				strlines += strline;
			}				
	
			return strlines;	
		}else
			return super.widthString(treeAge);
	}



	/**
	 * accounting for double order. rank for different type of axis, depending on axis model
	 * @param rankOfAxis
	 */
	public void updateRank(int rankOfAxis) {
		// Registering a rank in both maps is what lets computeOrganSize, computeCambiumBiomass and
		// cleanValue process it; cleanValue expects every cambium rank to also be present in
		// diameterDynamic.
		if( this.diameterDynamic.get(rankOfAxis)==null )
			this.diameterDynamic.put(rankOfAxis, new TreeMap<Integer, Double>());
		if( this.cambiumBiomassDynamic.get(rankOfAxis)==null )
			this.cambiumBiomassDynamic.put(rankOfAxis, new TreeMap<Integer, Double>());
	}

	public void setNbUpperLeaves(int rankOfAxis,TreeMap<Integer,Integer> nbUpperleaves){
		this.nbUpperLeaves.put(rankOfAxis, nbUpperleaves);
	}
	
	/**
	 * A missing rank or age counts as 0 upper leaves.
	 */
	public int getNbUpperLeaves(int rankOfAxis,int ageInternode){
		return (this.nbUpperLeaves.get(rankOfAxis)!=null && this.nbUpperLeaves.get(rankOfAxis).get(ageInternode)!=null)?
				this.nbUpperLeaves.get(rankOfAxis).get(ageInternode) :
				0;
	}
	
	/**
	 * Accounting for double order. rank for the different type of axis, depending on axis model. Setting the current working rank.
	 * @param currentRank
	 */
	public void setCurrentRank(int currentRank){
		this.axisRank = currentRank;
	}
	
	public void setRepeatNbByAxisRank(int rankOfAxis,int repeatNb){
		this.repeatNbByAxisRank.put(rankOfAxis, repeatNb);
	}
	
	public int getRepeatNbByAxisRank(int rankOfAxis){
		// Unboxes the lookup, so a rank that was never set throws NullPointerException.
		return this.repeatNbByAxisRank.get(rankOfAxis);
	}
	
	
	/**
	 * Sums repeat number × upper leaves over ranks; e.g. rank 0 (2 repeats, 3 leaves) plus rank 1
	 * (4 repeats, 1 leaf) gives 10.
	 */
	public int accumulateTotalUpperLeaves(int intAge) {
		int totalUpperLeaves = 0;
		for(int i : this.nbUpperLeaves.keySet()){
			totalUpperLeaves += getRepeatNbByAxisRank(i)*getNbUpperLeaves(i,intAge);
		}
		return totalUpperLeaves;
	}

	/**
	 * Counts repeats only for ranks with at least one upper leaf at this age.
	 */
	public int getValidRepeatNb(int intAge){
		int number = 0;
		for(int rankOfAxis : this.repeatNbByAxisRank.keySet()){
			if(getNbUpperLeaves(rankOfAxis,intAge) >0 )
				number += this.repeatNbByAxisRank.get(rankOfAxis);
		}
		return number;
	}
	

	/**
	 * Adds one cycle of cambium biomass per rank. The increment is a lamda-weighted mix of a share
	 * proportional to the leaf count and a share that is equal for any rank with at least one
	 * upper leaf, scaled by the internode length at the prior age and by the pool. Example: lamda
	 * 0.5, 4 leaves, Pressler demand 8, common demand 2, length 1 and pool 10 give (0.25 +
	 * 0.25)·10 = 5.
	 */
	public double computeCambiumBiomass(int intAge,final double lamda,final double demandCambiumPressler,final double demandCambiumCommonPool,final double poolCambium){
		final int priorAge = intAge-1;
		double biomass = 0;
		for(int rankOfAxis : this.cambiumBiomassDynamic.keySet()){
			
			// Seeds the cumulative series with 0 at age 1. Later ages read the prior age unboxed,
			// so calls must run in increasing age starting at intAge 2, or that lookup throws.
			if( priorAge == 1 )
				this.cambiumBiomassDynamic.get(rankOfAxis).put(priorAge, 0D);
			
			biomass = ( lamda*this.getNbUpperLeaves(rankOfAxis,priorAge)/demandCambiumPressler
							+ (1D-lamda)*Math.signum(this.getNbUpperLeaves(rankOfAxis,priorAge))/demandCambiumCommonPool
						)*
						this.getLengthAtAge(priorAge)
						*poolCambium;
						
			
			double biomassPrior = this.cambiumBiomassDynamic.get(rankOfAxis).get(priorAge);
			
			this.cambiumBiomassDynamic.get(rankOfAxis).put(intAge,
					biomass + biomassPrior
					);
		}		 	
		// Each rank overwrites biomass, so the result is the increment of the last (highest) rank,
		// or 0 when no rank is registered.
		return biomass;	//this biomass for secondary growth is  only the one just produced by one internode
	}
		
	
	public String biomassCambiumString() {
    	// Same layout as widthString: one segment per rank, joined with no separator.
    	String str="", strline="";
    	for (int iRank : this.cambiumBiomassDynamic.keySet()) {
    		str = "rank "+iRank+":\t";
    		for(int age : this.cambiumBiomassDynamic.get(iRank).keySet()){
	    		str += String.format("%5.4f",this.cambiumBiomassDynamic.get(iRank).get(age))+"\t";
    		}
	    	strline += str; 
    	}

    	return strline;    	
	}


	public String upperLeavesNbString() {
    	String str="", strline="";
    	for (int iRank : this.nbUpperLeaves.keySet()) {
    		str = "rank"+iRank+":\t";
    		for(int iAge : this.nbUpperLeaves.get(iRank).keySet()){
	    		str += String.format("%d",this.nbUpperLeaves.get(iRank).get(iAge))
    					+"\t";
    		}
	    	strline += str;
    	}

    	return strline;    	
	}
	
	
	@Override
	public void cleanValue(){
		super.cleanValue();
		this.axisRank = 0;
		for(int iRank:this.cambiumBiomassDynamic.keySet()){
			this.cambiumBiomassDynamic.get(iRank).clear();
			this.diameterDynamic.get(iRank).clear();
		}
	}


	/**
	 * int the prognostics method, 
	 * the growthGC of organ is defined as gc which begins to gain weight,
	 * 
	 * @param treeAge
	 * @return
	 */
	public double getWeightAtTreeAge(int treeAge){
		final int growthTime = treeAge - growthGC +1;
		final int age = treeAge - birthGC +1;
		
		return (growthTime>0)?
				this.getWeightAtAge(age):0D;
	}
	
	@Override
	public double getWeightAtAge(int age){
		int growthTime;
				
		// Same test as the tree-age form: age - (growthGC - birthGC) equals treeAge - growthGC + 1
		// when age = treeAge - birthGC + 1.
		growthTime = age - (growthGC-birthGC);
		
		// Returns pith biomass plus cambium biomass averaged over ranks, with each missing part
		// counted as 0.
		return ( growthTime>0 ) ?
				((this.biomassDynamic.get(age) != null)?
					this.biomassDynamic.get(age) : 0D
				)+(
					(this.getCambiumBiomassInAge(age) !=null)?
							this.getCambiumBiomassInAge(age) : 0D
				): 0D;
	}
	
	
	/**
	 * Get the weight  of single Internode. 
	 * @param treeAge, according to this, we can be aware to obtain the value of different age.
	 * @return
	 */
	public double getWeightAtTreeAgeByRank(int treeAge,int rank){
		final int growthTime = treeAge - growthGC +1;
		final int age = treeAge - birthGC +1;
		
		return (growthTime>0)?
				this.getWeightAtAgeByRank(age,rank) : 0D;
	}	
	
	/**
	 * Uses this one rank's cumulative cambium instead of the rank average; the rank must be
	 * registered, since its map is read without a null check.
	 */
	private double getWeightAtAgeByRank(int age,int rank){
		int growthTime;
		growthTime = age - (growthGC-birthGC); // age - growthDelay


		if( growthTime<=0 ) return 0D;
		
		double weight = ((this.biomassDynamic.get(age) != null)? // wood gc start to increase at growthGC
				this.biomassDynamic.get(age) : 0D);				// so go to biomass[age] instead of biomass[growthtime]		
		
		// Adds the stored cambium value for this rank at this age; stored values are already cumulative.
		Double cambiumAtAge = cambiumBiomassDynamic.get(rank).get(age);
		if (cambiumAtAge != null){
			weight += cambiumAtAge;
		}

		return weight;
	}
	
	
	
	/** Average cambium weight over all ranks at the given age.
	 * @param age
	 * @return 0 when age <= 1
	 */
	private Double getCambiumBiomassInAge(int age){
		
		double aveBiomass=0D,biomassRank;	
				
		if( age > 1 ){
			int nCase = this.cambiumBiomassDynamic.keySet().size(); // number of rank!
	
			for(int iRank:this.cambiumBiomassDynamic.keySet()){
				if( this.cambiumBiomassDynamic.get(iRank).get(age) != null ){
					biomassRank = this.cambiumBiomassDynamic.get(iRank).get(age);
					aveBiomass += biomassRank;
				}
			}
			// Divides by every registered rank, so a rank with no value at this age counts as 0;
			// for example, ranks holding 4 and nothing give 2.
			aveBiomass = (nCase==0)? 0D: aveBiomass/nCase;			
		}
			
		return aveBiomass;
	}
	
	@Override
	public double getLengthAtTreeAge(int treeAge){
		// Example: birthGC 3 and treeAge 5 give organ age 3; unlike the width and weight getters,
		// this one has no growthGC check.
		final int age = treeAge - birthGC +1;

		return getLengthAtAge(age);	
	}
	
	@Override
	public double getLengthAtAge(int age){
		return this.getSize(GLSizeType.L, age);
	}	
}

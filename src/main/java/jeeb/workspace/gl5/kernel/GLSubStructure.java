package jeeb.workspace.gl5.kernel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <ul>
 * 	<li>Contains a collection of substructures</li>
 * 	<li>
 * 			contains all possible substructures of the system
 *			<ol>
 * 				<li> initialization : @see initializeSubStructureCollection () </li>
 * 				<li> computing of all substructures: @see computeSubStructures()</li>
 *  		</ol>
 * 	</li>
 * </ul>
 *
 */
public class GLSubStructure {
	/**
	 * contains for each physiological age, which type of
	 * organ is present, and how many of them 
	 */
	/* Nombre de phytomère par type d'organe et position dans le module de croissance (key=phyAge) ? */
	private HashMap<Integer, HashMap<Integer, HashMap<GLType, Integer>>> metamerModuleByAxis = new HashMap<Integer, HashMap<Integer, HashMap<GLType, Integer>>>();
	
	/**
	 * Cache of built axes keyed [phyAge][axis age][reiteration level][inflorescence position]. The
	 * outer levels are created up front, so only the innermost entry can be missing.
	 */
	public HashMap<Integer, HashMap<Integer, HashMap<Integer, HashMap<Integer, GLArchiNode>>>> 
																				subStructureAxisCollection;
	
	/* max phyAge from settins  */
	private int maxPhyAge;

	/* max number of computing units from settins */
	private int maxCU;
	private GLSettingsAuto gs;

	/**
	 * The max values must be set before the two initializers, which loop over maxPhyAge and maxCU.
	 */
	public GLSubStructure(int maxPhyAge, int maxCU, GLSettingsAuto gs) {
		this.gs = gs;
		setMaxPhyAge(maxPhyAge);
		setMaxCU(maxCU);
		InitialMetamerModuleByAxisPhyAge();
		initializeSubStructureCollection(maxPhyAge);
	}

	/*
	 * ========================================================================== 
	 * 
	 * INITIALIZE AND COMPUTE SUB-STRUCTURE COLLECTION
	 * 
	 * =========================================================================== 
	 */
	/**
	 * Initialize the number of organs of each type per physiological age and axis age
	 */
	private void InitialMetamerModuleByAxisPhyAge() {
		// Organ counts per physiological age and per rank on the axis. buildNewMetamer reads them
		// by rank, not by metamer age.
		for (int phA = 1; phA <= maxPhyAge; phA++) {
			HashMap<Integer, HashMap<GLType, Integer>> organNbOnAxisMap = new HashMap<Integer, HashMap<GLType, Integer>>();
			for (int ageAxis = 1; ageAxis <= maxCU; ageAxis++) {
				HashMap<GLType, Integer> organNbMap = new HashMap<GLType, Integer>();
				for (GLType type : GLUtil.GLMetamerOrganOrder) {
					organNbMap.put(type,GLAxisReference.getInstance().getOrganNumber(type, phA, ageAxis));
				}
				organNbOnAxisMap.put(ageAxis, organNbMap);
			}
			metamerModuleByAxis.put(phA, organNbOnAxisMap);
		}
	}
	
	/**
	 * Initialize a list of all possible axes organized per physiological age
	 * 
	 * [physAge] [age axis] [reit order] [inflorescence position]
	 */
	private void initializeSubStructureCollection(int maxPhyAgeInPlant) {
		subStructureAxisCollection = new HashMap<Integer,HashMap<Integer,HashMap<Integer,HashMap<Integer,GLArchiNode>>>>();
		for (int phA = 1; phA <= maxPhyAgeInPlant; phA++) {
			HashMap<Integer,HashMap<Integer,HashMap<Integer,GLArchiNode>>> axisCollection = new HashMap<Integer,HashMap<Integer,HashMap<Integer,GLArchiNode>>>();
			for (int age = 1; age <= maxCU; age++) {
				HashMap<Integer,HashMap<Integer,GLArchiNode>> reitCollection = new HashMap<Integer,HashMap<Integer,GLArchiNode>>();
				// Levels 1..reitOrderOfAxis(phA) exist; computeAxis rejects any other level.
				for (int reitLevel = 1; reitLevel <= reitOrderOfAxis(phA); reitLevel++) {
					HashMap<Integer,GLArchiNode> infloCollection = new HashMap<Integer,GLArchiNode>();
					reitCollection.put(reitLevel,infloCollection);
				}
				axisCollection.put(age,reitCollection);
			}
			subStructureAxisCollection.put(phA, axisCollection);
		}
	}

	public void computeSubStructures() throws Exception {
		// computeAxis caches each key, so every substructure is built only once whatever the
		// order. A non-positive inflorescence position skips the phyAge entirely.
		for(int phyAgeAxis = maxPhyAge; phyAgeAxis > 0; phyAgeAxis--) {
			int infloPos = maxCUBeforeMutOfAxis(phyAgeAxis);
			/* ageAxis is the ageMet of MERISTEM !!! */
			for (int ageAxis = 1; ageAxis <= maxCU; ageAxis++) {

				for (int reitLevel = 1; reitLevel <= GLPlantParameter.getInstance().reiterationOrder[GLUtil.convertPhyAgeToIndex(phyAgeAxis)]
																				&& infloPos > 0; reitLevel++) {
					computeAxis(phyAgeAxis, ageAxis, reitLevel, infloPos);
				}
			}
		}
	}
	
	/**
	 * Compute recursively the substructure C(phyAgeAxis; ageAxis; reiterationLevelInside; infloPosFromBtn)
	 */
	private GLArchiNode computeAxis(int phyAgeAxis, int ageAxis,int reiterationLevelInside, int infloPosFromBtn) throws Exception {
		// Returns null for an invalid age, phyAge or level. Otherwise it returns the cached axis,
		// building it first if it is absent.
		GLArchiAxis axis = null;
		GLMetNode met = null;

		/* Check for errors */
		if(	!ageIsValid(ageAxis) || 
				!GLUtil.phyAgeIsValid(phyAgeAxis) || 
				 !reitLevelIsValid(reiterationLevelInside, phyAgeAxis)){
			return null;
		}
		
		/* Check if substructure has been already computed */
		if(subStructureAxisCollection.get(phyAgeAxis).get(ageAxis).get(reiterationLevelInside).get(infloPosFromBtn) == null){
			
			// Rank 1 is the oldest metamer: with ageAxis 5, rank 2 gets age 4.
			axis = new GLArchiAxis(phyAgeAxis, ageAxis);
			
			/* Develop each metamers or ramifications */
			for(int rank=1; rank <= ageAxis; rank++) {
				/* Main axis with mutation test */
				int defaulMutPos = maxCUBeforeMutOfAxis(phyAgeAxis);
				// Ranks above mutPos are not built as metamers of this axis.
				int mutPos = Math.min(defaulMutPos, infloPosFromBtn);
				if(rank<=mutPos){
					int phyAgeBearing  = GLAxisReference.getInstance().getNewBudPhyAge(phyAgeAxis, rank);
							
							int nbBranch = GLAxisReference.getInstance().getBranchNumber(phyAgeAxis, rank);
							int phyAgeMixedBud = GLUtil.phyAgeIsValid(phyAgeBearing)? GLPlantParameter.getInstance().phyAgeMixedBud[GLUtil.convertPhyAgeToIndex(phyAgeBearing)]:0;
							int nbMixedBud = GLAxisReference.getInstance().getMixedBubNumber(phyAgeAxis, rank);
							
							/** determines the reiteration value */
							int reitLelBranch = (phyAgeBearing == phyAgeAxis? reiterationLevelInside - 1: reiterationLevelInside); 
							/* phyAgeBearing could be 0 or a non-bearing axis */ 
							
							boolean isTopMet = false;
							// The top flag is set only at mutPos and only when this phyAge has no
							// valid mutation.
							if(rank == mutPos) {
								/* if mutation is enable, accept fake metamers that become true metamers */
								/* if mutation is disable, the top metamer is an EmptyMetamer */
								isTopMet = !GLUtil.muationIsValid(phyAgeAxis);
							}
							
							met = buildNewMetamer(phyAgeAxis, ageAxis -rank + 1, rank, 
											phyAgeBearing,
											nbBranch,
											phyAgeMixedBud, // Need to be accurated
											nbMixedBud,  
											reitLelBranch,
											mutPos,
											isTopMet);
							
							axis.addComponent(met);
					}
					else{ 
						/* if last met is Empty, mutation cannot be done */
						/* TODO redo the condition: check Empty Met only if mutation is enable */
						if(axis.getLastComponent().getType() != GLType.EmptyMetamer)
						{
							// The mutated axis takes the remaining cycles. For example, ageAxis 6
							// with mutPos 4 gives a successor of age 2 at rank 5. Returning here
							// leaves the later ranks to the successor.
							int mutationPhyAge = GLPlantParameter.getInstance().mutation[GLUtil.convertPhyAgeToIndex(phyAgeAxis)];
							if(GLUtil.muationIsValid(phyAgeAxis)) { 
								/* No more place in the axe; let the mutation begin one GC later if exists */
								/* Mutation enable */
								GLArchiAxis mutationAxis;
								/* initialize the first axis of the mutation cascae */
								/* use recursive function to compute axis in cascade */
								mutationAxis = (GLArchiAxis) computeAxis(mutationPhyAge, ageAxis - rank + 1, reitOrderOfAxis(mutationPhyAge), maxCUBeforeMutOfAxis(mutationPhyAge));
								/* add the first axis of the cascade to current axis*/
								axis.addSuccessor(mutationAxis);
								/* save the current axis */
								HashMap<Integer,GLArchiNode> infloCollection = subStructureAxisCollection.get(phyAgeAxis).get(ageAxis).get(reiterationLevelInside);
								/* memorize the axis for this inflorescence position */								
								if(infloCollection != null && axis != null) infloCollection.put(infloPosFromBtn, axis);
								/* return the current axis, which starts the cascade */
								return axis;
							}
							
						}
					}
			}
			// Reached when there is no mutation; the axis then holds at most mutPos metamers.
			HashMap<Integer,GLArchiNode> infloCollection = subStructureAxisCollection.get(phyAgeAxis).get(ageAxis).get(reiterationLevelInside);
			if(infloCollection!=null && axis!=null){
				infloCollection.put(infloPosFromBtn,axis);	
			}
		}
		/* Substructure computing has already been done */
		/* Axis has already been create recusively, staring with the first cyle axis ! */
		axis = (GLArchiAxis) subStructureAxisCollection.get(phyAgeAxis).get(ageAxis).get(reiterationLevelInside).get(infloPosFromBtn);
		return axis;
	}

	/**
	 * Builds a metamer and the lateral axes it bears
	 * 
	 * @param phyAgeMet physiological age of the metamer
	 * @param ageMet chronological age of the metamer
	 * @param rankCUNb rank of the metamer on its axis
	 * @param phyAgeBud physiological age of the branches
	 * @param branchNb number of branches
	 * @param PhyAgeMixedBud physiological age of the mixed branches
	 * @param mixedBranchNb number of mixed branches
	 * @param reitLevelBudAxis reiteration level of the borne axes
	 * @param infloPos inflorescence position
	 * @param isTopMet whether the metamer is the top of the axis
	 * @return the new metamer
	 * @throws Exception
	 */
	
	private GLMetNode buildNewMetamer(int phyAgeMet, int ageMet,
			int rankCUNb, int phyAgeBud, int branchNb, int PhyAgeMixedBud,
			int mixedBranchNb, int reitLevelBudAxis, int infloPos, boolean isTopMet) throws Exception {
		GLMetNode met;
		// A bud phyAge of 0 gives a metamer of phyAge 0 with no lateral axes.
		met = new GLMetNode((phyAgeBud==0? 0 : phyAgeMet), ageMet,metamerModuleByAxis.get(phyAgeMet).get(rankCUNb), rankCUNb, isTopMet);
		if(phyAgeBud==0){ return met; }
		GLArchiAxis axis = null;
		// Buds are one cycle younger than their metamer, so a metamer of age 1 bears nothing.
		int ageBud = ageMet - 1;
		/* Define the inflo position for the new axes/branch */
		int infloPosBud = GLUtil.phyAgeIsValid(phyAgeBud) ? (inflorescenceMode()? Math.min(maxCUBeforeMutOfAxis(phyAgeBud), infloPos - rankCUNb) : maxCUBeforeMutOfAxis(phyAgeBud)) : 0;
		if(GLUtil.phyAgeIsValid(phyAgeBud)	&& ageIsValid(ageBud) && infloPosBud > 0) {
			if(branchNb > 0){
					
					//TODO defici r l'ordre de branchement en fonction de l'âge physiologique !!!!
					axis = (GLArchiAxis) computeAxis(phyAgeBud, ageBud, (phyAgeBud == phyAgeMet ? reitLevelBudAxis : reitOrderOfAxis(phyAgeBud)),infloPosBud);
					
				// The same cached axis object is added branchNb times, so sibling branches share
				// one substructure.
				for (int iBranch = 0; axis != null && iBranch < branchNb; iBranch++) {
					
					met.addRamification(axis);
				} 
			}
			if(mixedBranchNb > 0 && GLUtil.phyAgeIsValid(PhyAgeMixedBud)){
				
				int infloPosMixedBud = GLUtil.phyAgeIsValid(PhyAgeMixedBud) ? (inflorescenceMode()? Math.min(maxCUBeforeMutOfAxis(PhyAgeMixedBud), infloPos - rankCUNb) : maxCUBeforeMutOfAxis(PhyAgeMixedBud)) : 0;
				
				// Mixed buds follow the same reiteration and position rules as plain branches.
				axis = (GLArchiAxis) computeAxis(PhyAgeMixedBud, ageBud, (PhyAgeMixedBud == phyAgeMet ? reitLevelBudAxis : reitOrderOfAxis(PhyAgeMixedBud)),infloPosMixedBud);
				
				for (int iBranch = 0; axis != null && iBranch < mixedBranchNb; iBranch++) {
					
					met.addRamification(axis);
				} 
			}
		}
		return met;
		
	}
	
	/********************************/
	public void setMaxPhyAge(int maxPhyAge) {
		this.maxPhyAge = maxPhyAge;
	}

	public int getMaxPhyAge() {
		return maxPhyAge;
	}

	public void setMaxCU(int maxCU) {
		this.maxCU = maxCU;
	}

	public int getMaxCU() {
		return maxCU;
	}

	/**
	 * 
	 * @param phyAge
	 * @return Reit order of the axes of this physiological age
	 */
	public int reitOrderOfAxis(int phyAge) {
		return GLPlantParameter.getInstance().reiterationOrder[GLUtil.convertPhyAgeToIndex(phyAge)];
	}
	
	/**
	 * 
	 * @param phyAge
	 * @return maximal number of metamer of axes using phyAge
	 */
	public int maxCUBeforeMutOfAxis(int phyAge) {
		return GLAxisReference.maxComputingUnitBeforeMutation[GLUtil.convertPhyAgeToIndex(phyAge)];
	}

	/**
	 * 
	 * @param phyAge
	 * @param chronoAge
	 * @param reiterationLevelInside
	 * @return Axe identified by its physiological age : chronological age and reiteration level
	 */
	public GLArchiNode getAxis(int phyAge, int chronoAge,
			int reiterationLevelInside) {
		// Looks up the default inflorescence position of this phyAge.
		return subStructureAxisCollection.get(phyAge).get(chronoAge).get(reiterationLevelInside).get(maxCUBeforeMutOfAxis(phyAge));
	}
	
	/**
	 * 
	 * @return main axis at age treeAge
	 */
	public GLArchiNode getMainAxisAtAge(int treeAge) throws Exception {
		// Main axis: phyAge 1, level reiterationOrder[0], default position. Null if it was never
		// built or was released.
		GLArchiNode mainAxis = 
					subStructureAxisCollection.get(1).get(treeAge).get(GLPlantParameter.getInstance().reiterationOrder[0])
							.get(maxCUBeforeMutOfAxis(1));
		return mainAxis;
	}
	
	/**
	 * 
	 * @param phyAge
	 * @param chronoAge
	 * @param reiterationLevelInside
	 * @param infloPos 
	 * @return Axe identified by its physiological age : chronological age and reiteration level
	 */
	public GLArchiNode getAxis(int phyAge, int chronoAge, int reiterationLevelInside, int infloPos) {
		GLArchiNode axis = subStructureAxisCollection.get(phyAge).get(chronoAge).get(reiterationLevelInside).get(infloPos);
		return axis;
	}
	
	/**
	 * 
	 * @param chronoAge
	 * @return true if chronological age <= maxCU
	 */
	public Boolean ageIsValid(int chronoAge) {
		// Valid ages run from 1 to maxCU inclusive.
		return (chronoAge > 0 && chronoAge <= maxCU);      
	}

	/**
	 * 
	 * @param reitLevel
	 * @param axisPhyAge physiolocical age of axis
	 * @return true if reitLevel <= reitOrder of axis
	 */
	public Boolean reitLevelIsValid(int reitLevel, int axisPhyAge) {
		return (reitLevel > 0 && reitLevel <= reitOrderOfAxis(axisPhyAge));
	}
	
	public Boolean inflorescenceMode() {
		return GLPlantParameter.getInstance().inflorescenceMode;
	}

	
	
	/**
	 * 
	 * @param treeAge
	 * remove older substructures and delete references for garbage collector
	 */
	public void releaseMem(int treeAge) {
		// Empties every cached axis except the main axis at treeAge. The outer maps stay, so later
		// lookups still reach an innermost map.
		for( int phyAge : this.subStructureAxisCollection.keySet()) {
			for(int axisAge : this.subStructureAxisCollection.get(phyAge).keySet()) {
				for(int reiterationOrder : this.subStructureAxisCollection.get(phyAge).get(axisAge).keySet()) {
					// iterate over a copy of the keys since entries are removed inside the loop
					for (int mutPos : new ArrayList<Integer>(this.subStructureAxisCollection.get(phyAge).get(axisAge).get(reiterationOrder).keySet())){
						if(phyAge == 1 && axisAge == treeAge 
								&& reiterationOrder == gs.automaton.reiterationOrder.get(0) 
								&& mutPos == maxCUBeforeMutOfAxis(1)) continue; // Don't delete the the last tenno-automaton axis 
						this.subStructureAxisCollection.get(phyAge).get(axisAge).get(reiterationOrder).remove(mutPos);
					}
				}
			}
		}
	}
}

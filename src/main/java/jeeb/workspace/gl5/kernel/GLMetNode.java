package jeeb.workspace.gl5.kernel;

import java.util.HashMap;
import java.util.LinkedHashMap;

import jeeb.lib.structure.ArchiNode;

/**
 * A representation of the metamer structure in GreenLab.
 * Computed for 1 time-step [t,t+1) only (i.e. no phenological scheduling, nor organ.growthdelay)
 * 
 * All the organ allometric properties (size, weight) represent the organ at its end.
 *
 */
public class GLMetNode extends GLArchiNode {

	public GLMetNode() {
		setType(GLType.Metamer);
	}
	
	public GLMetNode(int phyAgeMet, int ageMet) {
		super(phyAgeMet, ageMet);
		if(phyAgeMet!=0){
			setType(GLType.Metamer);
		} else setType(GLType.EmptyMetamer);
	}
	
	public GLMetNode(int phyAgeMet,int ageMet,HashMap<GLType,Integer> module,int rankInAxis, boolean isTopMet) throws Exception {
		super(phyAgeMet,ageMet);		
		if(GLUtil.phyAgeIsValid(phyAgeMet)) {
			setType(GLType.Metamer);
			this.setRankInAxis(rankInAxis);
			this.buildModule(module, rankInAxis, isTopMet);
		} else setType(GLType.EmptyMetamer);
	}


	/**
	 * Create module, 
	 * in this class, from (complex or) metamer level
	 * - the internode is the first component,
	 * - the leaves and fruits are linked as ramifications of the internode
	 */
	public void buildModule(HashMap<GLType,Integer> module,int rankInAxis, boolean isTopMet) throws Exception {		
		
		// Zero internodes builds nothing, so no leaves or fruits are added; a missing Internode
		// key throws.
		if(lackInternode(module)) return;

		int nLeaf, nMale, nFemale, phyAge = getPhyAge();

		// Create internode component
		GLArchiNode internode = new GLArchiNode(phyAge,getRelativeCA(),GLType.Internode,rankInAxis);
		addComponent(internode);

		// Create ramifications 
		for(nLeaf=0;nLeaf<module.get(GLType.Leaf);nLeaf++) {
			// Flag 1 gives petiole and blade, flag 2 gives blade only, and any other value gives
			// an empty leaf.
			if(     GLAxisReference.leafConstituteFlag==1)
				internode.addRamification(new GLLeafNode(phyAge,getRelativeCA(),new GLType[] {GLType.Petiole, GLType.Blade} ) );
			else if(GLAxisReference.leafConstituteFlag==2)
				internode.addRamification(new GLLeafNode(phyAge,getRelativeCA(),new GLType[] {GLType.Blade } ) );
			else 
				internode.addRamification(new GLLeafNode(phyAge,getRelativeCA(),null));
		}
		// With topFlower set, female fruits are placed only on the top metamer; male fruits are
		// always added.
		if(GLPlantParameter.getInstance().topFlower){
			if(isTopMet)
				for(nFemale=0;nFemale<module.get(GLType.FruitFemale);nFemale++) {
					internode.addRamification(new GLArchiNode(phyAge,getRelativeCA(),GLType.FruitFemale));
				}
		}else{
			for(nFemale=0;nFemale<module.get(GLType.FruitFemale);nFemale++) {
				internode.addRamification(new GLArchiNode(phyAge,getRelativeCA(),GLType.FruitFemale));
			}
		}

		for(nMale=0;nMale<module.get(GLType.FruitMale);nMale++) {
			internode.addRamification(new GLArchiNode(phyAge,getRelativeCA(),GLType.FruitMale));
		}
	}


	private boolean lackInternode(HashMap<GLType, Integer> module) {
		return module.get(GLType.Internode) == 0;
	}

	
	public static GLMetNode buildEmptyMetamer(){
		return new GLMetNode(0,0);
	}


	/** Set organ growth time from the complex, to know when the organ will start growing (marking point).
	 * 
	 * @return the delays to pass on to the next metamer, or tPre for the top metamer
	 */
	public LinkedHashMap<GLType,Double> setMetamerGrowth(boolean topMet, int axisOrder, boolean trunkDominance, LinkedHashMap<GLType,Double> tPre, int refGrowthGC, int complexSize) { 
		int pass;
		int bPos, uPos;
		
		LinkedHashMap<GLType,Double> tPos = new LinkedHashMap<GLType,Double>();

		GLArchiNode internode = (GLArchiNode) getFirstComponent();
		
		// bPos is the 1-based position of the metamer in the complex, and uPos counts the metamers
		// above it.
		bPos = getPositionInComplex() + 1; 
		uPos = complexSize - bPos;
		
		// Example with complexSize 5 and position 1: bPos is 2 and uPos is 3, so pass is 3 on the
		// dominant trunk or without dominance, and 8 otherwise.
		pass = (trunkDominance && axisOrder == 0 || !trunkDominance) ? uPos :bPos + 2 * uPos;

		double g0Int = GLPlantParameter.getInstance().InfloParamG0.get(GLType.Internode)[axisOrder];
		if(GLPlantParameter.getInstance().InfloOrgan.get(GLType.Internode)[axisOrder]){
			// Start of growth is the reference cycle plus the inherited delay plus bPos times g0,
			// floored to a whole cycle.
			int upTime = (int)Math.floor(refGrowthGC+tPre.get(GLType.Internode)+ 1*bPos *g0Int);
			internode.setGrowthGCByApexDominance(upTime);
		}
		// With trunk dominance the delay propagates from the prior metamer (+ tPre)
		if(!topMet)
			tPos.put(GLType.Internode, (trunkDominance) ? tPre.get(GLType.Internode)+pass *g0Int : uPos *g0Int);
		
		double g0Leaf= GLPlantParameter.getInstance().InfloParamG0.get(GLType.Leaf)[axisOrder];
		if(GLPlantParameter.getInstance().InfloOrgan.get(GLType.Leaf)[axisOrder]){
			int upTime = (int)Math.floor(refGrowthGC+ tPre.get(GLType.Leaf)+ 1*bPos *g0Leaf);
		    for (ArchiNode leafOrFruit : internode.getLinkedRamifications()){
		    	if(leafOrFruit instanceof GLLeafNode){
					GLLeafNode leafNode = (GLLeafNode) leafOrFruit;
					leafNode.setGrowthGCByApexDominance(upTime);    		
		    	}
			}    		
		}
		if(!topMet)
			tPos.put(GLType.Leaf,     (trunkDominance) ? tPre.get(GLType.Leaf)+pass *g0Leaf : uPos *g0Leaf);
		
		double g0F = GLPlantParameter.getInstance().InfloParamG0.get(GLType.FruitFemale)[axisOrder];
		if(GLPlantParameter.getInstance().InfloOrgan.get(GLType.FruitFemale)[axisOrder]){
			int upTime = (int)Math.floor(refGrowthGC+ tPre.get(GLType.FruitFemale)+ 1*bPos *g0F);
		    for (ArchiNode leafOrFruit : internode.getLinkedRamifications()){
		    	if(leafOrFruit.getType() == GLType.FruitFemale){
		    		GLArchiNode fruit = (GLArchiNode) leafOrFruit;
					fruit.setGrowthGCByApexDominance(upTime);    		
		    	}
			}    		
		}
		if(!topMet)
			tPos.put(GLType.FruitFemale, (trunkDominance) ? tPre.get(GLType.FruitFemale) + pass *g0F : uPos *g0F);

		// Only the top metamer leaves tPos empty, so it returns the incoming delays unchanged.
		if(tPos.size()==0) tPos = tPre; // top metamer: keep the previous delays
		return tPos;
	} 
}

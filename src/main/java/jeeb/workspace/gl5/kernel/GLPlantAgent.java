package jeeb.workspace.gl5.kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.lib.util.Log;
import jeeb.lib.util.ProgressDispatcher;
import jeeb.lib.util.TicketDispenser;
import jeeb.workspace.gl5.app.GLAppSpecific;
import jeeb.workspace.gl5.app.GLBlackPine;
import jeeb.workspace.gl5.app.GLCafLarch;
import jeeb.workspace.gl5.app.GLPiloteMaize;
import jeeb.workspace.gl5.kernel.GLFittingTargetManager.GLTargetDataType;
import jeeb.workspace.gl5.kernel.GLPlantParameter.GLBiomassMode;

/**
 * The agent of a plant in <b>GL5</b>. An agent contains :
 * <ul>
 * 		<li>The organ library (See {@link GLOrgan}).</li>
 * 		<li>The plant sink (See {@link GLSink})</li>
 * 		<li>The biomass and the leaf area.</li>
 * 		<li>The architecture tree for simulation.</li>
 * </ul>
 * 
 *
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class GLPlantAgent {
	
	/** 
	 * A builder class to generate the organs.
	 * 
	 * 
	 */
	static public class GLOrganBuilder{
		/**
		 * Whether to consider the biomass factor.
		 */
		public static boolean biomassMode = true;
		
		/**
		 * Initialize the biomass mode.
		 * @param biomassMode
		 * 						if true then use the full mode (simulate also the biomass)
		 * 						else only simulate the architecture.
		 */
		public static void Initialize(boolean biomassMode){
			// Both static flags are set, so the builder and the organs agree on the mode.
			GLOrganBuilder.biomassMode = biomassMode;
			GLOrgan.biomassMode = biomassMode;
		}
		
		public static void updateSink(){
			if(biomassMode) GLSink.computeSink();
		}
		
		public GLOrganBuilder(boolean biomassMode){
		}
		/**
		 * Build an organ with the information given. 
		 * @param organType
		 * 							one of the organ type defined in {@link GLType}
		 * @param phyAge
		 * 							the physiological age.
		 * @param birthGC
		 * 							the temporal birth age.
		 * @param growthGC
		 * 							the age during growth.
		 * @param id
		 * 							a unique id for the organ instance to build.
		 * @return
		 * 							The built organ.
		 */
		public static GLOrgan buildOrgan(GLType organType, int phyAge, int birthGC, int growthGC, int id){
			GLOrgan organ = null;
			if (organType == GLType.Blade)
				organ = new GLBlade(birthGC, phyAge, growthGC, id);
			else if (organType == GLType.Petiole)
				organ = new GLPetiole(birthGC, phyAge, growthGC, id);
			else if (organType == GLType.Internode)
				organ = new GLInternode(birthGC, phyAge, growthGC, id, existCabium());
			else if (organType == GLType.FruitFemale || organType == GLType.FruitMale)
				organ = new GLFruit(birthGC, phyAge, growthGC, id, organType);
			else if (organType == GLType.Root)
				organ = new GLRoot(id, phyAge);
			return organ;
		}
	}
	
	/**
	 * Determine if cambium production existe in the current specie (or mutant). 
	 * @return
	 * 				true if cambium production exist, else false.
	 */
	public static boolean existCabium(){
		// Cambium exists when the first cambium sink factor is not zero.
		return GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Cambium)[0] != 0;
	}
	
	/** The nb. of the ramification of each metamer in the light simulation tree. */
	private Map<GLType, int[][]>							mapStatisticRepeatMet;
	
	/** The temporal dynamic of cabium stem pool. <ModelAge, PoolSize> */
	private Map<Integer, Double>									poolCabiumDynamic;

	/** The dynamic of each repeat unit of internode. */
	private TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, Integer>>>	mapStatisticRepeatInternode;
	
	/** The dynamic of cambium stem pool demand in pressler way. */
	private Map<Integer, Double>									cabiumDemandPresslerDynamic;
	
	/** The dynamic of cambium stem pool demand in common pool way. */
	private Map<Integer, Double>									cabiumDemandCommonPoolDynamic;
	
	/** The plant specification. */
	private GLAppSpecific 									plantSpecific;
	
	/** The architecture tree of the GL5 plant agent.*/
	private GLArchiTree 									terminalTree;
	
	/** The temporal dynamic of common pool. <ModelAge, PoolSize> */
	private Map<Integer, Double>									commonPoolDynamic;
	
	/** The dynamic of demand. <Organ, <ModelAge, DemandSize>> */
	private LinkedHashMap<GLType, TreeMap<Integer, Double>>		demandDynamic;
	
	/** The dynamic of the compartment biomass at each age. <OrganType, <PhyAge, <ModelAge, Biomass>>> */
	private LinkedHashMap<GLType, TreeMap<Integer, TreeMap<Integer, Double>>> compartmentBiomass;
	
	/** The dynamic of the global biomass at each age. <OrganType, <GrowthGC, Biomass>> */
	private LinkedHashMap<GLType, TreeMap<Integer, Double>> 		globalBiomass;
	
	/** The dynamic of the variance of the global biomass. <OrganType, <GrowthGC, Variance>> */
	private LinkedHashMap<GLType, TreeMap<Integer, Double>> 		varianceGlobalBiomass;

	/** The dynamic of the total area of alive leaves. <GrowthGC, AreaSize> */
	private Map<Integer, Double> 									aliveLeavesArea;
	
	/** The dynamic of the variance of the Q in each element. <OrganType, <GrowthGC, Variance>> */
	private LinkedHashMap<GLType, TreeMap<Integer, Double>> 		varianceQ;
	
	private GLSettingsAuto 								gs;
	
	/** The organ library for {@link GLSink} computation. */
	private LinkedHashMap<GLType, TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, GLOrgan>>>> organLibrary; 
	
	/** A dispenser to auto generate id for each elementary organ instance.*/
	private TicketDispenser													organInstanceIdDispenser;

	private boolean																	computeVariance;
	
	private boolean 																sinkBetaChanged;
	
	private boolean 																		computationMemorizied;

	/**
	 * Construct the GL5 plant agent for the given settings.
	 * @param gs
	 * @throws Exception
	 */
	public GLPlantAgent(GLSettingsAuto gs) throws Exception {
		this.gs = gs;
		// This sets global static state, which every agent in the process shares.
		GLOrganBuilder.Initialize(gs.biomassMode != GLBiomassMode.NoBiomass);
		organInstanceIdDispenser = new TicketDispenser();
		organInstanceIdDispenser.setCurrentValue(0);
		computeVariance = false;
		sinkBetaChanged = false;
		computationMemorizied = false;
		
		GLUtil.GLModelType modelType = this.gs.modelType;
		if(modelType != null) 
			switch (modelType) {
			case PILOTE_MAIZE:
				plantSpecific = new GLPiloteMaize();
				break;
			case EFM_PNN:
				plantSpecific = new GLBlackPine(gs.specificFileName);
				break;
			case EFM_LARCH:
				plantSpecific = new GLCafLarch(gs.maxCUNb);
				break;
			default:
				plantSpecific = new GLAppSpecific.Generic();
				break;
			}
	}

	/**
	 * Build the static architectural structure of the plant.
	 * @param maxPhyAge
	 * 					the max physiological age of the plant.
	 * @param endAge
	 * 					the longest end age of the plant.
	 * @throws Exception
	 */
	private void buildTerminalTree(int maxPhyAge, int endAge) throws Exception {
		terminalTree = new GLArchiTree(endAge, GLPlantParameter.getInstance().projectiveSurface);
		GLArchiNode plant = new GLArchiNode(GLType.Plant, endAge);
		terminalTree.setRoot(plant);
		plant.setName("undergoing tree");
		plant.setLength(0.0);
 		GLSubStructure subStructure = new GLSubStructure(maxPhyAge, endAge, gs);
		subStructure.computeSubStructures();
		GLArchiNode mainAxis = subStructure.getMainAxisAtAge(endAge);
		terminalTree.addRamification(plant, mainAxis);
		instantiateTree(terminalTree, mainAxis, endAge);
		// root
		if(GLAxisReference.withOrgan(GLType.Root)){
			GLArchiNode root = new GLArchiNode(1, endAge, GLType.Root);
			root.setBirthGC(1);
			root.setGrowthGC(root.getBirthGC());
			terminalTree.addRamification(plant, root);
			linkWithOrgan(root);
		}
		
		// link with elementary organ.
		if(GLOrganBuilder.biomassMode) {
			// Statistics are computed before organs are linked, because linkWithOrgan reads the
			// internode repeat counts.
			mapStatisticRepeatMet = terminalTree.statisticMetamerNb(maxPhyAge, endAge);
			mapStatisticRepeatInternode = terminalTree.statisticInternodeNb(maxPhyAge);
			terminalTree.statisticUpperLeaves(endAge);
			Collection<Item> items = (Collection<Item>) terminalTree.getItems();
			for(Item item : items) {
				if((item instanceof GLArchiNode) 
						&& GLUtil.isValidInTypeArray(item.getType(), GLUtil.GLOrganTypeWithMeasure)
						&& ((GLArchiNode)item).getOrgan() == null)
					linkWithOrgan((GLArchiNode)item);
			}
		}
	}
	
	/**
	 * Instanciate the statical tree.
	 * 
	 * @param tree
	 * @param mainAxis
	 * @param treeAge
	 * @throws Exception
	 */
	private void instantiateTree(GLArchiTree tree, GLArchiNode mainAxis, int treeAge) throws Exception {
		// initialize the launching GC of each node by the tree age
		Iterator nodeIterator = tree.getNodes().iterator();
		while(nodeIterator.hasNext()) {
			Object node = (ArchiNode)nodeIterator.next();
			if(node instanceof GLArchiNode) {
				GLArchiNode glNode = (GLArchiNode)node;
				glNode.initializeLaunchingGCByTreeAge(treeAge);
			}
		}
		
		// flag the rank of each elementary element in its parent axis
		for (Item node : tree.getNodes(GLType.Axis)) {
			if(node instanceof GLArchiAxis) {
				GLArchiAxis glAxis = (GLArchiAxis)node; 
				int rankOfAxis = glAxis.getRankInAxis();
				for(ArchiNode n : glAxis.getAllComponents()) {
					if(n instanceof GLArchiNode)
						((GLArchiNode)n).setRankOfAxis(rankOfAxis);
				}
			}
		}
		
		/* deal with the growth gc if apical dominance or trunk dominance */
		if (GLPlantParameter.getInstance().apicalDominace) {
			// Apical dominance needs a female fruit at the top of the main axis, because its
			// growth GC is the reference.
			GLArchiNode flower = mainAxis.getTopElementOfAxis(GLType.FruitFemale);
			int refGrowthGC = flower.getGrowthGC();
			LinkedHashMap<GLType, Double> tPre = new LinkedHashMap<GLType, Double>();
			for (GLType type : GLUtil.GLInfloOrganType) {
				tPre.put(type, 0.0);
			}
			initializeGrowthGC(mainAxis, GLPlantParameter.getInstance().trunkDominance, 0, tPre, refGrowthGC);
		}
	}

	private LinkedHashMap<GLType, Double> defaultTimePass() {
		LinkedHashMap<GLType, Double> tPre = new LinkedHashMap<GLType, Double>();
		for (GLType type : GLUtil.GLInfloOrganType) {
			tPre.put(type, 0.0);
		}
		return tPre;
	}

	@SuppressWarnings("deprecation")
	private void initializeGrowthGC(GLArchiNode mainAxis, boolean trunkDominance, int axisOrder/* start with 0 for top axis*/, LinkedHashMap<GLType, Double> tPre, int refGrowthGC) throws Exception {
		GLArchiNode apex = null;
		int updateRefGrowthGC = refGrowthGC;
		int mainAxisSize = mainAxis.getAxisSize();
		boolean topMet = false;
		LinkedHashMap<GLType, Double> tPos = new LinkedHashMap<GLType, Double>();
		/* if trunk dominance and not the top axis, deal with the top node */
		topMet = true;
		GLMetNode metApex = (GLMetNode)mainAxis.getTopElementOfAxis(GLType.Metamer);
		if (trunkDominance && axisOrder > 0) {
			metApex.setMetamerGrowth(topMet, axisOrder, trunkDominance, tPre, refGrowthGC, mainAxisSize);
		} 
		/* if apical dominance, get the refGrowthGC using it */
		if (!trunkDominance) {
			apex = (GLArchiNode)mainAxis.getTopElementOfAxis(GLType.FruitFemale);
			updateRefGrowthGC = apex.getGrowthGC();
		}
		
		/* recursion to deal with its components */
		for (ArchiNode node : mainAxis.getAllComponents(new EqualTypeCondition(GLType.Metamer))) {
			GLMetNode met = (GLMetNode)node;
			int metBPos = (int)(met.getPositionInAxis() + 1);
			topMet = false;
			// set the start time for each type of organ and calculate the time in passed
			// according to the updateGrowthAge
			if (metBPos < mainAxisSize) {
				tPos = met.setMetamerGrowth(topMet, axisOrder, trunkDominance, tPre, refGrowthGC, mainAxisSize);
			}

			for (ArchiNode axisNode : met.getRamifications(new EqualTypeCondition(GLType.Axis))) {
				if (axisNode instanceof GLArchiAxis) {
					GLArchiAxis axis = (GLArchiAxis)axisNode;
					// Child axes get this metamer's output times and the reference growth GC,
					// which under apical dominance is their parent's fruit.
					initializeGrowthGC(axis, trunkDominance, axisOrder + 1, tPos, updateRefGrowthGC);
				}
			}
		}
	}
	
	/**
	 * Initialize the static plant structure and the organs.
	 * 
	 * @param computeVariance
	 * 							Whether to compute the variance of each organ or of the biomass globally.
	 * @throws Exception
	 */
	public void initialize(boolean computeVariance) throws Exception {
		this.computeVariance = computeVariance;
		GLAxisReference axiref = GLAxisReference.getInstance();
		axiref.computeAxisReference(GLPlantParameter.getInstance().maxPhyAge, GLPlantParameter.getInstance().maxCUNb, plantSpecific);
		
		GLOrganBuilder.updateSink();
		organLibrary = new LinkedHashMap<GLType, TreeMap<Integer,TreeMap<Integer, TreeMap<Integer, GLOrgan>>>>();
		buildTerminalTree(GLPlantParameter.getInstance().maxPhyAge, GLPlantParameter.getInstance().maxCUNb);
		// initialize for common pool computation
		if(GLPlantParameter.getInstance().biomassMode != GLBiomassMode.NoBiomass) {
			commonPoolDynamic = new TreeMap<Integer, Double>();
			commonPoolDynamic.put(0, GLPlantParameter.getInstance().seedBiomass);
			
			demandDynamic = new LinkedHashMap<GLType, TreeMap<Integer,Double>>();
			demandDynamic.put(GLType.Plant, new TreeMap<Integer, Double>());
			for(GLType type : organLibrary.keySet()) {
				demandDynamic.put(type, new TreeMap<Integer, Double>());
			}
				
			poolCabiumDynamic = new TreeMap<Integer, Double>();
			cabiumDemandCommonPoolDynamic = new TreeMap<Integer, Double>();
			cabiumDemandPresslerDynamic = new TreeMap<Integer, Double>();
			
			compartmentBiomass = new LinkedHashMap<GLType, TreeMap<Integer,TreeMap<Integer,Double>>>();
			for(GLType type : organLibrary.keySet()) {
				compartmentBiomass.put(type, new TreeMap<Integer, TreeMap<Integer,Double>>());
				for(int phyAge : organLibrary.get(type).keySet()) {
					compartmentBiomass.get(type).put(phyAge, new TreeMap<Integer, Double>());
				}
			}
			aliveLeavesArea = new TreeMap<Integer, Double>();
			globalBiomass = new LinkedHashMap<GLType, TreeMap<Integer,Double>>();
			globalBiomass.put(GLType.Plant, new TreeMap<Integer, Double>());
			globalBiomass.get(GLType.Plant).put(0, GLPlantParameter.getInstance().seedBiomass);
			for(GLType type : organLibrary.keySet()) {
				globalBiomass.put(type, new TreeMap<Integer, Double>());
			}
			
			if(computeVariance) {
				varianceGlobalBiomass = new LinkedHashMap<GLType, TreeMap<Integer,Double>>();
				varianceGlobalBiomass.put(GLType.Plant, new TreeMap<Integer, Double>());
				varianceQ = new LinkedHashMap<GLType, TreeMap<Integer,Double>>();
				varianceQ.put(GLType.Plant, new TreeMap<Integer, Double>());
				varianceQ.get(GLType.Plant).put(0, GLPlantParameter.getInstance().varianceQ0);
				varianceGlobalBiomass.get(GLType.Plant).put(0, GLPlantParameter.getInstance().varianceQ0);
				for(GLType type : organLibrary.keySet()) {
					globalBiomass.put(type, new TreeMap<Integer, Double>());
					varianceGlobalBiomass.put(type, new TreeMap<Integer, Double>());
					varianceQ.put(type, new TreeMap<Integer, Double>());
				}
			}
		}
	}
	
	/**
	 * reinitialize for a new summation tree.
	 * @param rootTree The root Tree, which could be null in case of new random simulation.
	 * @return The age to start the computation for a summation.
	 * @throws Exception
	 */
	private int reinitialize(GLArchiTree rootTree) throws Exception {
		// A fresh run starts at age 1. A run from a root tree continues one step after that tree's
		// chronological age.
		int startAge = rootTree == null? 1 : rootTree.getChronoAge() + 1;
		if(GLPlantParameter.getInstance().biomassMode != GLBiomassMode.NoBiomass) {
			// A changed sink beta makes every organ's cached values stale. The sink is recomputed
			// before the library is cleaned.
			if(sinkBetaChanged) {
				GLOrganBuilder.updateSink();
				reInitializeLibrary();
				sinkBetaChanged = false;
			}
			// Results are cleared only after a completed biomass run. Otherwise stale entries
			// would be added to again, because several maps accumulate onto the existing value.
			if(computationMemorizied) {
				for(GLType type : globalBiomass.keySet()) {
					globalBiomass.get(type).clear();
				}
				for(GLType type : compartmentBiomass.keySet()) {
					for(int phyAge : organLibrary.get(type).keySet()) {
						compartmentBiomass.get(type).get(phyAge).clear();
					}
				}
				
				commonPoolDynamic.clear();
				// Age 0 must hold the seed biomass, because computeBiomassPartition and
				// computePhotosynthesis read the entry at treeAge - 1.
				if(startAge == 1) {
					commonPoolDynamic.put(0, GLPlantParameter.getInstance().seedBiomass);
					globalBiomass.get(GLType.Plant).put(0, GLPlantParameter.getInstance().seedBiomass);
				} else if(startAge > 1) 
					loadRootTree(rootTree);

				for(GLType type : demandDynamic.keySet())
					demandDynamic.get(type).clear();
				
				poolCabiumDynamic.clear();
				cabiumDemandCommonPoolDynamic.clear();
				cabiumDemandPresslerDynamic.clear();
				
				for(GLType type : compartmentBiomass.keySet()) {
					for(int phyAge : compartmentBiomass.get(type).keySet()) {
						compartmentBiomass.get(type).get(phyAge).clear();
					}
				}
				if(computeVariance) {
					for(GLType type : globalBiomass.keySet()) {
						globalBiomass.get(type).clear();
					}
					for(GLType type : varianceGlobalBiomass.keySet()) 
						varianceGlobalBiomass.get(type).clear();
					for(GLType type : varianceQ.keySet()) 
						varianceQ.get(type).clear();
					varianceQ.get(GLType.Plant).put(0, GLPlantParameter.getInstance().varianceQ0);
					varianceGlobalBiomass.get(GLType.Plant).put(0, GLPlantParameter.getInstance().varianceQ0);
					globalBiomass.get(GLType.Plant).put(0, GLPlantParameter.getInstance().seedBiomass);
				}
				computationMemorizied = false;
			}
		}
		return startAge;
	}

	/**
	 * Load the root tree information to the organ library.
	 * @param rootTree
	 * 				the root tree.
	 * @throws Exception
	 */
	private void loadRootTree(GLArchiTree rootTree) throws Exception {
		int treeAge = rootTree.getChronoAge();
		double lastCommonPool = computePhotosynthesis(rootTree.calculateBiomass(GLType.Blade, true), treeAge);
		commonPoolDynamic.put(treeAge, lastCommonPool);
		globalBiomass.get(GLType.Plant).put(treeAge, rootTree.calculateBiomass(GLType.Plant, false));
		Collection<Item> items = (Collection<Item>) rootTree.getItems();
		for(Item item : items) {
			if(GLUtil.isValidInTypeArray(item.getType(), GLUtil.GLOrganTypeWithMeasure)) {
				GLArchiNode archiNode = (GLArchiNode)item; 
				GLType type = (GLType)archiNode.getType();
				int phyAge = archiNode.getPhyAge();
				int birthGC = archiNode.getBirthGC();
				int growthGC = (int)archiNode.getGrowthGC();
				GLOrgan organ = organLibrary.get(type).get(phyAge).get(birthGC).get(growthGC);
				if(organ != null)
					organ.LoadGLArchiNode(archiNode, treeAge);
			}
		}
	}

	/**
	 * Update the sink of the organs if the beta factor has changed.
	 */
	public void updateSink() {
		GLOrganBuilder.updateSink();
		reInitializeLibrary();
	}
	
	private void reInitializeLibrary() {
		for(GLType type : organLibrary.keySet()) 
			for(int phyAge : organLibrary.get(type).keySet()) 
				for(int birthGC : organLibrary.get(type).get(phyAge).keySet()) 
					for(int growthGC : organLibrary.get(type).get(phyAge).get(birthGC).keySet()) { 
						GLOrgan organ = organLibrary.get(type).get(phyAge).get(birthGC).get(growthGC);
						organ.cleanValue();
					}
	}

	/**
	 * Link the node object with the organ in the organ library.
	 * 
	 * @param node
	 */
	private void linkWithOrgan(GLArchiNode node) {
		GLType organType = (GLType)node.getType();
		int birthGC = (int)node.getBirthGC();
		int growthGC = (int)node.getGrowthGC();
		
		// An existing library entry is reused. Nodes with the same type, phyAge, birth GC and
		// growth GC share one organ.
		GLOrgan organ = checkLib(organType, (int)node.getPhyAge(), birthGC, growthGC);

		// hard code for cambium
		if(organ == null && (GLPlantParameter.getInstance().sinkFactorByPhyAge.get(organType)[(GLUtil.convertPhyAgeToIndex(node.getPhyAge()))] > 0 ||
				(organType == GLType.Internode && existCabium()))) {
			organ = GLOrganBuilder.buildOrgan(organType, node.getPhyAge(), birthGC, growthGC, organInstanceIdDispenser.getNext());
			if(organLibrary.get(organType) == null)
				organLibrary.put(organType, new TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, GLOrgan>>>());
			if(organLibrary.get(organType).get(node.getPhyAge()) == null) 
				organLibrary.get(organType).put(node.getPhyAge(), new TreeMap<Integer, TreeMap<Integer, GLOrgan>>());
			if(organLibrary.get(organType).get(node.getPhyAge()).get(birthGC) == null)
				organLibrary.get(organType).get(node.getPhyAge()).put(birthGC, new TreeMap<Integer, GLOrgan>());
			organLibrary.get(organType).get(node.getPhyAge()).get(birthGC).put(growthGC, organ);
			// update the other informations
			if(organType == GLType.Internode) {
				GLInternode internode = (GLInternode) organ;
				int rankOfAxis = node.getRankOfAxis(); 
				internode.updateRank(rankOfAxis);
				// This needs the internode statistics from buildTerminalTree, so it only works
				// after they are computed in biomass mode.
				internode.setRepeatNbByAxisRank(rankOfAxis, mapStatisticRepeatInternode.get(node.getPhyAge()).get(node.getBirthGC()).get(rankOfAxis));
				internode.setNbUpperLeaves(rankOfAxis, node.getNbUpperLeaves());
			}
		}
		node.setOrgan(organ);
	}
	
	/**
	 * Check if an organ is already in the library. 
	 * @param type
	 * @param phyAge
	 * @param birthGC
	 * @param growthGC
	 * @return
	 * 			The object of interest.
	 */
	private GLOrgan checkLib(GLType type, int phyAge, int birthGC, int growthGC) {
		if(organLibrary.get(type) == null || organLibrary.get(type).get(phyAge) == null ||
				organLibrary.get(type).get(phyAge).get(birthGC) == null || 
				organLibrary.get(type).get(phyAge).get(birthGC).get(growthGC) == null)
			return null;
		return organLibrary.get(type).get(phyAge).get(birthGC).get(growthGC);
	}

	/**
	 * The integral part of the model.
	 * 
	 * @param treeAge
	 * 						the time step of the computation.
	 * @throws Exception
	 */
	public void computeBiomassPartition(int treeAge) throws Exception{
		Map<GLType, int[][]> mapStatistic = getMapStatisticRepeatMetByTreeAge(treeAge);
		// Both demand and distribution use the pool from the previous age. computePhotosynthesis
		// must have stored it, or the seed entry at 0 must exist.
		computeDemand(mapStatistic, commonPoolDynamic.get(treeAge - 1), treeAge);
		distributeBiomass(commonPoolDynamic.get(treeAge - 1), demandDynamic.get(GLType.Plant).get(treeAge), treeAge);
	}
	
	/**
	 * The integral part of the model.
	 * 
	 * @param treeAge
	 * 						the time step of the computation.
	 */
	public void computePhotosynthesis(int treeAge){
		double sa = 0;
		Collection<Item> nodes = getTerminalTree().getNodes(GLType.Blade);
		for ( Item item : nodes ) {
			GLArchiNode n = (GLArchiNode) item;
			if(n.getBirthGC() <= treeAge) {
				GLBlade leaf = (GLBlade)n.getOrgan();
				if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassNormal && leaf.inFunctionAtTreeAge(treeAge))
					sa += leaf.getLeafAreaAtTreeAge(treeAge);
				else if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassSpecial && ((GLArchiNode)n).inFunctionAtTreeAge(treeAge))
					sa += 1;
			}
		}
		
		double commonPool = 0;
		// to compute E and assimilation with specific plant in EFM modele.
		if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassNormal){
			double E = gs.EType == GLUtil.GLEnvirType.NULL? 1 :  plantSpecific.getE(treeAge);
			// With SpEvolution on, the projective surface scales as sp * (sa / sp)^alphaSp. With
			// alphaSp = 0 it stays at the fixed projective surface.
			double sp = gs.SpEvolution ? GLPlantParameter.getInstance().projectiveSurface * Math.pow(sa / GLPlantParameter.getInstance().projectiveSurface, GLPlantParameter.getInstance().alphaSp)
									: GLPlantParameter.getInstance().projectiveSurface;
			// Beer-Lambert style assimilation: E * sp / r * (1 - exp(-k * sa / sp)). When sa is 0
			// the pool is 0. When sa is much larger than sp, the pool approaches E * sp / r.
			commonPool = E * sp / GLPlantParameter.getInstance().resistance * (1 - Math.exp(-1 * GLPlantParameter.getInstance().extinctionFactor * sa / sp));
		} else if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassSpecial){
			commonPool = sa;
		}

		commonPoolDynamic.put(treeAge, commonPool);
		aliveLeavesArea.put(treeAge, sa);
		
		// Plant global biomass is cumulative. It needs the entry at treeAge - 1, which is the seed
		// at age 0.
		double biomassAccumulatedPre = globalBiomass.get(GLType.Plant).get(treeAge - 1);
		globalBiomass.get(GLType.Plant).put(treeAge, commonPool + biomassAccumulatedPre);
	}
	
	public double computePhotosynthesis(double totalBiomassBlade, int treeAge){
		if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassNormal){
			double E = gs.EType == GLUtil.GLEnvirType.NULL? 1 :  plantSpecific.getE(treeAge);
			// Leaf area is estimated as blade biomass divided by thickness at age 1.
			double sa = totalBiomassBlade/gs.bladeAllometry.thinkness.evaluate(1); 
			double sp = gs.SpEvolution ? GLPlantParameter.getInstance().projectiveSurface * Math.pow(sa / GLPlantParameter.getInstance().projectiveSurface, GLPlantParameter.getInstance().alphaSp)
									: GLPlantParameter.getInstance().projectiveSurface;
			return E * sp / GLPlantParameter.getInstance().resistance * (1 - Math.exp(-1 * GLPlantParameter.getInstance().extinctionFactor * sa / sp));
		} else if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassSpecial){
			return totalBiomassBlade;
		}
		return 0;
	}
	
	/**
	 * Print the cabium dynamic
	 * @param plantAge
	 */
	private void printCabiumDynamic(int plantAge) {
		String str = "";
		if(poolCabiumDynamic != null) {
			str += "Cabium Common pool dynamic:\n";
			String gcStr = "";
			String valueStr = "";
			for(int key : poolCabiumDynamic.keySet()) {
				gcStr += "\t"  + key;
				valueStr += String.format("\t%7.4f",poolCabiumDynamic.get(key));
			}
			str += gcStr + "\n" + valueStr + "\n";
		}
		if(cabiumDemandPresslerDynamic != null) {
			String gcStr = "";
			String valueStr = "";
			str += "cabium demand in pressler dynamic:\n";
			for(int key : cabiumDemandPresslerDynamic.keySet()) {
				gcStr += "\t"  + key;
				valueStr += String.format("\t%5.2f",cabiumDemandPresslerDynamic.get(key));
			}
			str += gcStr + "\n" + valueStr + "\n\n";
		}
		if(cabiumDemandCommonPoolDynamic != null) {
			String gcStr = "";
			String valueStr = "";
			str += "cabium demand in common pool dynamic:\n";
			for(int key : cabiumDemandCommonPoolDynamic.keySet()) {
				gcStr += "\t"  + key;
				valueStr += String.format("\t%5.2f",cabiumDemandCommonPoolDynamic.get(key));
			}
			str += gcStr + "\n" + valueStr + "\n\n";
		}
		Log.println(str);
	}
	
	private String printTab(int i) {
		String str = "";
		while(i-- > 0)
			str += "\t";
		return str;
	}
	/**
	 * compute demand for all organs
	 * 
	 * @param mapStatistic
	 * @param biomassPrior
	 * @param treeAge
	 */
	public void computeDemand(Map<GLType, int[][]> mapStatistic, double biomassPrior, int treeAge) {
		double demand = 0;
		if(mapStatistic != null) {
			for(GLType type : organLibrary.keySet()) {
				demandDynamic.get(type).put(treeAge, 0.0);
				// the root has no metamer statistics: its demand is added after the loop
				if(type == GLType.Root) continue;
				for(int iPhyAge : organLibrary.get(type).keySet()) {
					for(int iBirthGC : organLibrary.get(type).get(iPhyAge).keySet()) {
						if(iBirthGC <= treeAge) {
							for(int iGrowthGC : organLibrary.get(type).get(iPhyAge).get(iBirthGC).keySet()) {
								// Blade and petiole repeat counts come from the Leaf statistics
								// row, and the other organs use their own type.
								GLType refType = type != GLType.Blade && type != GLType.Petiole ? type : GLType.Leaf;
								GLOrgan organ = organLibrary.get(type).get(iPhyAge).get(iBirthGC).get(iGrowthGC);
								// The statistic column is birthGC - 1, so birth GCs are expected
								// to start at 1.
								organ.setRepeatNb(mapStatistic.get(refType)[GLUtil.convertPhyAgeToIndex(iPhyAge)][iBirthGC - 1]);
								// Under apical dominance the organ sink is summed once, without
								// being multiplied by the repeat count.
								if(GLPlantParameter.getInstance().apicalDominace)
									demandDynamic.get(type).put(treeAge, demandDynamic.get(type).get(treeAge) + GLSink.getSinkAt(type, iPhyAge, iBirthGC, treeAge - iBirthGC + 1, iGrowthGC));
								else
									demandDynamic.get(type).put(treeAge, demandDynamic.get(type).get(treeAge) 
											+ GLSink.getSinkAt(type, iPhyAge, iBirthGC, treeAge - iBirthGC + 1, iGrowthGC) * organ.getRepeatNb());
							}
						}
					}
				}
				demand += demandDynamic.get(type).get(treeAge);
			}
			// The root demand is added on top of the library loop only when the root entry at
			// phyAge 1 and birth GC 1 exists.
			if(organLibrary.get(GLType.Root) != null && organLibrary.get(GLType.Root).size() > 0 && organLibrary.get(GLType.Root).get(1).get(1) != null)
				demand += GLSink.getSinkAt(GLType.Root, 1, 1, treeAge);
			if(existCabium()) {
				if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassNormal && treeAge > 1) {
					double A = demand;
					double B = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Cambium)[0] * biomassPrior;
					// Cambium demand is the positive root of D^2 - A*D - B = 0, where A is the
					// summed organ demand and B is the cambium sink factor times the prior pool.
					// Example: A = 3, B = 10 gives (3 + sqrt(9 + 40)) / 2 = 5. The square root
					// keeps the total at least A, so adding cambium never lowers demand.
					demand = (A + Math.sqrt(A * A + 4 * B)) / 2;
				} else if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassSpecial) {
					// In the special biomass mode cambium fixes the total demand at 1, so the
					// whole prior pool goes to q_d.
					demand = 1;
				}
			}
		}
		demandDynamic.get(GLType.Plant).put(treeAge, demand);
	}
	
	/**
	 * distribute the biomass
	 * 
	 * @param commonPoolPrior
	 * @param demand
	 * @param treeAge
	 */
	public void distributeBiomass(double commonPoolPrior, double demand, int treeAge) {
		// A zero demand gives a ratio of 0, not a division by zero, so no organ receives biomass
		// at that age.
		double q_d = demand == 0 ? 0 : commonPoolPrior / demand;
		for(GLType type : organLibrary.keySet()) {
			for(int iPhyAge : organLibrary.get(type).keySet()) {
				Set<Integer> birthGCSet = GLUtil.arrayClosureRange(organLibrary.get(type).get(iPhyAge).keySet(), -1, treeAge);
				for(int iBirthGC : birthGCSet) { 
					Set<Integer> growthGCSet = GLUtil.arrayClosureRange(organLibrary.get(type).get(iPhyAge).get(iBirthGC).keySet(), -1, treeAge);
					for(int iGrowthGC : growthGCSet) { 
						GLOrgan organ = organLibrary.get(type).get(iPhyAge).get(iBirthGC).get(iGrowthGC);
						double sinkStrength = GLSink.getSinkAt(type, iPhyAge, iBirthGC, treeAge - iBirthGC + 1, iGrowthGC);
						// distribute biomass
						if(organ != null) {
							double biomassPrior = organ.getBiomassAtTreeAge(treeAge - 1);
							double distributedBiomass = sinkStrength * q_d;
							organ.setBiomassAtTreeAge(distributedBiomass + biomassPrior, treeAge);
							// update compartment biomass
							double biomassCompartmentAccumulatedPre = 0;
							// The compartment adds to what is already recorded at this age.
							// Failing that, it builds on the previous age's total, so the value
							// stays cumulative over time.
							if(compartmentBiomass.get(type).get(iPhyAge).get(treeAge) != null)
								biomassCompartmentAccumulatedPre = compartmentBiomass.get(type).get(iPhyAge).get(treeAge);
							else if(compartmentBiomass.get(type).get(iPhyAge).get(treeAge - 1) != null)
								biomassCompartmentAccumulatedPre = treeAge == 1? 0 : compartmentBiomass.get(type).get(iPhyAge).get(treeAge - 1);
							compartmentBiomass.get(type).get(iPhyAge).put(treeAge, biomassCompartmentAccumulatedPre + distributedBiomass);
						}
					}
				}
			}
		}
		// special for cambium
		if(existCabium() && treeAge > 1) {
			double cambiumDistributedBiomass = 0;
			if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassNormal)
				cambiumDistributedBiomass = GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Cambium)[0] * q_d * q_d;
			else if(GLPlantParameter.getInstance().biomassMode == GLBiomassMode.BiomassSpecial)
				cambiumDistributedBiomass = commonPoolPrior;
			poolCabiumDynamic.put(treeAge, cambiumDistributedBiomass);
			distributePoolCabiumToInternode(treeAge);
		}
		
		// compute the global biomass
		for(GLType type : organLibrary.keySet()) {
			for(int phyAge : organLibrary.get(type).keySet()) {
				double compBiomass = compartmentBiomass.get(type).get(phyAge).get(treeAge) == null ? 0 :
							compartmentBiomass.get(type).get(phyAge).get(treeAge);
				// accumulate
				if(globalBiomass.get(type).get(treeAge) != null)
					globalBiomass.get(type).put(treeAge, globalBiomass.get(type).get(treeAge) + compBiomass);
				else 
					globalBiomass.get(type).put(treeAge, compBiomass);
			}
		}
	}
	
	/**
	 * Distribute the Cabium pool to the internodes. 
	 * The demand of cabium is based on the formula by Pressler.
	 * @param treeAge
	 * 					the temporal age.
	 */
	private void distributePoolCabiumToInternode(int treeAge) {
		double demandCabiumPressler = 0; // Use Pressler model
		double demandCabiumCommonPool = 0;
		for(int iPhyAge : organLibrary.get(GLType.Internode).keySet()) {
			Set<Integer> birthGCSet = GLUtil.arrayClosureRange(organLibrary.get(GLType.Internode).get(iPhyAge).keySet(), 1, treeAge - 1);
			for(int iBirthGC : birthGCSet) {
				for(int iGrowthGC : organLibrary.get(GLType.Internode).get(iPhyAge).get(iBirthGC).keySet()) {
					GLInternode internode = (GLInternode)organLibrary.get(GLType.Internode).get(iPhyAge).get(iBirthGC).get(iGrowthGC);
					// Demand is taken from the internode state before this step. Only internodes
					// born before treeAge are included, so a newborn internode has no cambium
					// demand.
					int priorAge = treeAge - iBirthGC ; // age after birth before this age
					double lengthInternode = internode.getLengthAtAge(priorAge);
					// Pressler demand weights length by the accumulated upper leaves. The
					// common-pool demand uses length alone.
					demandCabiumPressler += lengthInternode * internode.accumulateTotalUpperLeaves(priorAge) * internode.getValidRepeatNb(priorAge);
					demandCabiumCommonPool += lengthInternode * internode.getValidRepeatNb(priorAge);
				}
			}
		}
		cabiumDemandPresslerDynamic.put(treeAge, demandCabiumPressler);
		cabiumDemandCommonPoolDynamic.put(treeAge, demandCabiumCommonPool);
		for(int iPhyAge : organLibrary.get(GLType.Internode).keySet()) {
			Set<Integer> birthGCSet = GLUtil.arrayClosureRange(organLibrary.get(GLType.Internode).get(iPhyAge).keySet(), 1, treeAge - 1);
			for(int iBirthGC : birthGCSet) {
				for(int iGrowthGC : organLibrary.get(GLType.Internode).get(iPhyAge).get(iBirthGC).keySet()) {
					GLInternode internode = (GLInternode)organLibrary.get(GLType.Internode).get(iPhyAge).get(iBirthGC).get(iGrowthGC);
					int currentAge = treeAge - iBirthGC + 1 ; // age of the internode at this tree age
					double lamda = GLPlantParameter.getInstance().lamdaCabium; // weight of pressler and common pool model

					double biomassCompartmentAccumulatedPre = 0;
					if(compartmentBiomass.get(GLType.Internode).get(iPhyAge).get(treeAge) != null)
						biomassCompartmentAccumulatedPre = compartmentBiomass.get(GLType.Internode).get(iPhyAge).get(treeAge);
					else 
						biomassCompartmentAccumulatedPre = treeAge == 1 ? 0 : compartmentBiomass.get(GLType.Internode).get(iPhyAge).get(treeAge - 1);
					double biomassIncrement = internode.computeCambiumBiomass(currentAge, lamda, demandCabiumPressler, demandCabiumCommonPool, poolCabiumDynamic.get(treeAge));
					compartmentBiomass.get(GLType.Internode).get(iPhyAge).put(treeAge, biomassCompartmentAccumulatedPre + biomassIncrement);
				}
			}
		}
	}
	
	public void computeSizes(int treeAge){
		for(GLType type : organLibrary.keySet()) {
			for(int iPhyAge : organLibrary.get(type).keySet()) {
				Set<Integer> birthGCSet = GLUtil.arrayClosureRange(organLibrary.get(type).get(iPhyAge).keySet(), -1, treeAge);
				for(int iBirthGC : birthGCSet) { 
					Set<Integer> growthGCSet = GLUtil.arrayClosureRange(organLibrary.get(type).get(iPhyAge).get(iBirthGC).keySet(), -1, treeAge);
					for(int iGrowthGC : growthGCSet) { 
						GLOrgan organ = organLibrary.get(type).get(iPhyAge).get(iBirthGC).get(iGrowthGC);
						if(organ != null && GLOrganBuilder.biomassMode)
							organ.computeSizeAtTreeAge(treeAge);
					}
				}
			}
		}
	}

	public LinkedHashMap<GLType, TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, GLOrgan>>>> getOrganLibrary() {
		return organLibrary;
	}

	/**
	 * Get the metamer statistic.
	 * 
	 * @param GC
	 * @return
	 * 				the statistic
	 */
	public Map<GLType, int[][]> getMapStatisticRepeatMetByTreeAge(int GC) {
		// The tree age is ignored, and the same statistics are returned for every age.
		return mapStatisticRepeatMet;
	}

	/**
	 * Obtain the final result by targetManager.
	 * 
	 * @param targetManager
	 * @param simulatedData
	 */
	public void obtainArrayByTarget(GLFittingTargetManager targetManager, LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> simulatedData) 
	{
		if(GLFittingTargetManager.targetFlag[2])
			for(GLTargetDataType tarType : GLFittingTargetManager.PHYTOMERORDER)
				if(simulatedData.get(tarType) != null) {
					// set to map value
					for(int iPhyAge : simulatedData.get(tarType).keySet()) 
						getPhytomerArray(tarType, iPhyAge, targetManager, simulatedData.get(tarType).get(iPhyAge));
				}
		
		if(GLFittingTargetManager.targetFlag[1]) 
			for(GLTargetDataType tarType : GLFittingTargetManager.AXISORDER)
				if(simulatedData.get(tarType) != null)
					// set to map value
					getAxisCompartmentArray(tarType, targetManager, simulatedData.get(tarType).keySet(), simulatedData.get(tarType));
		
		if(GLFittingTargetManager.targetFlag[0]) {
			for(GLTargetDataType tarType : GLFittingTargetManager.COMPORDER)
				if(simulatedData.get(tarType) != null)
					getGlobalArray(tarType, targetManager, simulatedData.get(tarType).get(0), simulatedData.get(tarType).get(0));
			for(GLTargetDataType tarType : GLFittingTargetManager.VARORDER)
				if(simulatedData.get(tarType) != null)
					getVarianceArray(tarType, targetManager, simulatedData.get(tarType).get(0), simulatedData.get(tarType).get(0));
		}
	}
	
	/**
	 * Generate global array for plant simulated values.
	 * 
	 * @param tarType
	 * @param targetManager
	 * @param ds
	 * @param mapValue
	 */
	private void getGlobalArray(GLTargetDataType tarType, GLFittingTargetManager targetManager, double[] ds, double[] mapValue) {
		GLType organType = GLFittingTargetManager.dicoTargetModelType.get(tarType);
		int gc;
		for(int i = 0; i < targetManager.getTargetGC().length; i++) {
			// Plant global biomass is indexed one step earlier than organ compartments. A target
			// GC of 5 therefore reads plant biomass at key 4, which holds the seed value at key 0.
			gc = organType == GLType.Plant ? targetManager.getTargetGC()[i] - 1: targetManager.getTargetGC()[i];
			mapValue[i] = globalBiomass.get(organType).get(gc);
		}
	}

	/**
	 * Generate global array for plant simulation variance values.
	 * 
	 * @param tarType
	 * @param targetManager
	 * @param ds
	 * @param mapValue
	 */
	private void getVarianceArray(GLTargetDataType tarType, GLFittingTargetManager targetManager, double[] ds, double[] mapValue) {
		GLType organType = GLFittingTargetManager.dicoTargetModelType.get(tarType);
		int gc;
		for(int i = 0; i < targetManager.getTargetGC().length; i++) {
			gc = targetManager.getTargetGC()[i];
			mapValue[i] = varianceGlobalBiomass.get(organType).get(gc);
		}
	}
	
	/**
	 * Generate axis compartment array for plant simulated values.
	 * 
	 * @param tarType
	 * @param targetManager
	 * @param keySet
	 * @param treeMap
	 */
	private void getAxisCompartmentArray(GLTargetDataType tarType, GLFittingTargetManager targetManager, Set<Integer> keySet, TreeMap<Integer, double[]> treeMap)
	{
		GLType organType = GLFittingTargetManager.dicoTargetModelType.get(tarType);
		int gc;
		for(int phyAge : treeMap.keySet()) {
			for(int i = 0; i < targetManager.getTargetGC().length; i++) {
				gc = targetManager.getTargetGC()[i];
				treeMap.get(phyAge)[i] = compartmentBiomass.get(organType).get(phyAge).get(gc) != null? 
							compartmentBiomass.get(organType).get(phyAge).get(gc) : 0;
			}
		}
	}
	
	/**
	 * Get the simulated target data in form of array for the given phyAge. 
	 * All the data will be stored in the array data.
	 * @param tarType
	 * @param phyAge
	 * @param targetManager
	 * @param data
	 */
	private void getPhytomerArray(GLTargetDataType tarType, int phyAge, GLFittingTargetManager targetManager, double[] data) 
	{
		int index = 0;
		int[] targetGC = targetManager.getTargetGC();
		for(int i = 0; i < targetGC.length; i++) 
			index = getOrganWeight(tarType, phyAge, targetGC[i], targetManager.obsDeepCount.get(tarType).get(phyAge)[i], index, data);
	}
	
	/**
	 * Get the summation array of the organ weight.
	 * @param tarType
	 * @param phyAge
	 * @param treeAge
	 * @param depth
	 * @param index
	 * @param data
	 * @return
	 * 			the new start point index.
	 */
	private int getOrganWeight(GLTargetDataType tarType, int phyAge, int treeAge, int depth, int index, double[] data){
		// A zero or negative observed depth adds nothing and leaves the write position unchanged.
		if(depth <= 0) return index;
		GLType organType = GLFittingTargetManager.dicoTargetModelType.get(tarType);
		double ratio = GLPlantParameter.getInstance().ratioMacrostate[GLUtil.convertPhyAgeToIndex(phyAge)];
		// get the birth GC of the first axis
		int axisShowGC = organLibrary.get(GLType.Internode).get(phyAge).firstKey();
		int maxRank = GLAxisReference.maxComputingUnitBeforeMutation[GLUtil.convertPhyAgeToIndex(phyAge)];
		// This is the number of slots for real metamers up to treeAge, capped by the rank before
		// mutation. Example: maxRank 5, treeAge - axisShowGC = 10, ratio 1 gives 1 + 4 = 5.
		int maxRealMetNb = 1 + (int)Math.floor(Math.min(maxRank - 1, treeAge - axisShowGC) * ratio);
		double[] tempDataStore = new double[maxRealMetNb];
		int[] countForDataStore = new int[maxRealMetNb]; 
		if(organLibrary.get(organType).get(phyAge).size() > 0) {
			Set<Integer> birthGCSet = GLUtil.arrayClosureRange(organLibrary.get(organType).get(phyAge).keySet(), 1, treeAge);
			int idxInDataStore, repeatNb;
			double weight;
			GLOrgan organ;
			 
			if(ratio == 1) {
				for(int birthGC : birthGCSet) {
					// Only birth GCs with exactly one growth GC are used. Several entries would be
					// different clusters that share one slot.
					if(organLibrary.get(organType).get(phyAge).get(birthGC).size() == 1) {		// not consider the different cluster
						organ = organLibrary.get(organType).get(phyAge).get(birthGC).firstEntry().getValue();
						idxInDataStore = birthGC - axisShowGC;
						weight = organ.getWeightAtAge(treeAge - birthGC + 1);
						repeatNb = organ.getRepeatNb();
						tempDataStore[idxInDataStore] += weight * repeatNb;
						countForDataStore[idxInDataStore] += repeatNb;
					}
				}
				// different: use the rank of axis as the index. the first rank is the last one of version of temp data store
			} else {
				for(int birthGC : birthGCSet)
					if(organLibrary.get(GLType.Internode).get(phyAge).get(birthGC).size() == 1 && organLibrary.get(organType).get(phyAge).get(birthGC).size() == 1) {
						GLInternode internode = (GLInternode)organLibrary.get(GLType.Internode).get(phyAge).get(birthGC).firstEntry().getValue();
						organ = organType == GLType.Internode ? internode : organLibrary.get(organType).get(phyAge).get(birthGC).firstEntry().getValue();
						for(int rk : internode.repeatNbByAxisRank.keySet()) {
							idxInDataStore = computeIdxInDataStoreByInternode(treeAge, maxRealMetNb, ratio, rk, internode.birthGC);
							weight = organType == GLType.Internode ? internode.getWeightAtTreeAgeByRank(treeAge, rk) : organ.getWeightAtAge(treeAge - organ.birthGC + 1);
							repeatNb = internode.repeatNbByAxisRank.get(rk);
							tempDataStore[idxInDataStore] += weight * repeatNb;
							countForDataStore[idxInDataStore] += repeatNb;
						}
					}
			}
			
			for(int idx = 0; idx < maxRealMetNb; idx++)
				tempDataStore[idx] /= (countForDataStore[idx] == 0? 1 : countForDataStore[idx]);
			// Only the last depth averaged slots are kept, meaning the ones nearest the tips. They
			// are written backwards into data so the final tip value lands at index + depth - 1.
			tempDataStore = Arrays.copyOfRange(tempDataStore, Math.max(0, maxRealMetNb - depth), maxRealMetNb);
			if(tempDataStore.length != Math.min(depth, maxRealMetNb)) System.out.println("copied array have wrong length!!!");
			int tempDataDeIdx = tempDataStore.length - 1;
			for(int idx = depth -1; idx >= 0 && tempDataDeIdx >= 0; idx--, tempDataDeIdx--)
				data[index + idx] = tempDataStore[tempDataDeIdx];	
		}
		// The next target segment starts at index + depth even if this phyAge had no organs, so
		// each segment always takes depth slots.
		return index + depth;
	}
	
	/**
	 * The index represents the position from the bottom (always is the mature axis position). So we have to compute it using the current repeat number,
	 * the second measured axis has already grew some metamers so the real ratio to divide the nb. of metamers become Non integer
	 * 
	 */
	private int computeIdxInDataStoreByInternode(int treeAge, int maxRealMetNb, double ratio, int rankInAxis, int internodeBirthGC){
		int axisBirthGC = internodeBirthGC - rankInAxis + 1;
		int ageAxis = treeAge - axisBirthGC + 1;
		// Ages are scaled by the macrostate ratio. With ratio 0.5 and an axis aged 5, the axis
		// holds 1 + floor(4 * 0.5) = 3 real metamers. The same rule gives maxRealMetNb in
		// getOrganWeight, so both index counts agree.
		int axisRealMetNb = 1 + (int) Math.floor((ageAxis - 1) * ratio);
		int realRankOfInternode = 1 + (int) Math.floor((rankInAxis - 1) * ratio);
		int rankFromTip = axisRealMetNb - realRankOfInternode + 1;
		// The index counts back from the end of the data store, so the tip of every axis lines up
		// in the last slot. Example: maxRealMetNb 4, axis of 3 real metamers, internode at real
		// rank 1 gives rankFromTip 3 and index 1.
		int idxInDataStore = maxRealMetNb - rankFromTip;
		return idxInDataStore;
	}
	
	/**
	 * Retrieve the architecture until the stage of some time step.
	 * @param age
	 * 				the time step. 
	 * @return
	 * 				(topologic and geometric part) the tree (filtered by the age).
	 * @throws Exception
	 */
	public GLArchiTree getTreeAtAge(int age) throws Exception {
		GLArchiTree tree = null;
		if(terminalTree != null) {
			upDateEndFunctionFlag(age);
			tree = terminalTree.getSubTreeAt(age, plantSpecific, gs);
			if(GLPlantParameter.getInstance().biomassMode != GLBiomassMode.NoBiomass) {
				tree.setGlobalBiomass(globalBiomass.get(GLType.Plant).get(age));
				setCompartmentBiomass(tree);
				tree.setAliveLeavesArea(aliveLeavesArea.get(age));
				// set the increment of common pool
				tree.setCommonPoolIncrement(commonPoolDynamic.get(age));
			}
		}
		return tree;
	}
	
	private void upDateEndFunctionFlag(int treeAge) {
		Collection<Item> items = terminalTree.getNodes(GLType.Leaf);
		for(Item item : items) {
			GLArchiNode leafNode = (GLArchiNode)item;
			// Leaves already born but no longer functioning are flagged, along with their blade
			// and petiole.
			if(leafNode.getBirthGC() <= treeAge && !leafNode.inFunctionAtTreeAge(treeAge))
				setLeafEndFunctionFlag(leafNode);
		}
		items = terminalTree.getNodes(GLType.Axis);
		for(Item item : items) {
			boolean withLivingLeaves = false;
			GLArchiNode axisNode = (GLArchiNode)item;
			GLArchiNode leafNode = null;
			try {
				Collection<ArchiNode> leafItems = axisNode.getDescendants(new EqualTypeCondition(GLType.Leaf));
				for(ArchiNode nodeLeaf : leafItems) {
					if(!((GLArchiNode)nodeLeaf).getEndFunctionFlag()) {
						withLivingLeaves = true;
						break;
					}
				}
				// An axis is flagged as ended when it bears leaves and none of its descendant leaves
				// are still living; an axis without leaves is never ended.
				if(!withLivingLeaves && !leafItems.isEmpty())
					axisNode.setEndFunctionFlag(true);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setLeafEndFunctionFlag(GLArchiNode leafNode) {
		leafNode.setEndFunctionFlag(true);
		Collection<ArchiNode> nodes = leafNode.getLinkedComponents();
		if(nodes != null)
			for(ArchiNode node : nodes)
				if(node != null && (node.getType() == GLType.Blade || node.getType() == GLType.Petiole))
					((GLArchiNode)node).setEndFunctionFlag(true);
	}

	private void setCompartmentBiomass(GLArchiTree tree) {
		for(GLType type : globalBiomass.keySet()) 
			if(type != GLType.Plant) 
				tree.setCompartmentBiomass(type, globalBiomass.get(type).get(tree.getChronoAge()));
	}

	public GLArchiTree getTerminalTree() {
		return terminalTree;
	}
	
	public void printSinkSourceDynamic() {
		String str = "";
		if(commonPoolDynamic != null) {
			str += "Common pool dynamic:\n";
			String gcStr = "";
			String valueStr = "";
			// Keys are assumed to run from 0 without gaps. A missing key formats as null.
			for(int key = 0; key < commonPoolDynamic.keySet().size(); key++) {
				gcStr += "\t"  + key;
				valueStr += String.format("\t%7.4f",commonPoolDynamic.get(key));
			}
			str += gcStr + "\n" + valueStr + "\n";
		}
		if(demandDynamic != null) {
			String gcStr = "";
			String valueStr = "";
			str += "demand dynamic:\n";
			for(int key = 1; key <= demandDynamic.get(GLType.Plant).keySet().size(); key++) {
				gcStr += "\t"  + key;
				valueStr += String.format("\t%5.2f",demandDynamic.get(GLType.Plant).get(key));
			}
			str += gcStr + "\n" + valueStr + "\n\n";
		}
		Log.println(str);
	}

	/**
	 * Compute the variance of the organ compartments.
	 * 
	 * @param treeAge
	 */
	public void computeVariance(int treeAge) {
		Set<GLBlade> validBlades = new HashSet<GLBlade>();
		Set<Integer> functionGCs = new TreeSet<Integer>();
		Map<Integer, Double> derivativeQ = new TreeMap<Integer, Double>();
		// compute the valid gcs and the valid blades
		computeValidGCForBladeAtTreeAge(treeAge, functionGCs, validBlades);
		if(GLPlantParameter.getInstance().varianceSp != 0) {
			double sp = gs.projectiveSurface;
			double r = GLPlantParameter.getInstance().resistance;
			double k = GLPlantParameter.getInstance().extinctionFactor;
			double e = GLPlantParameter.getInstance().allometry.get(GLType.Blade).thickness(1);
			// compute the derivative of Q
			computeDerivativeQ(functionGCs, validBlades, derivativeQ, treeAge, sp, r, k, e);
			// compute the variance of Q , Q = S1 + S2 + .... + S(i - 1) + Qi
			double rQiQj = 1;
			double varianceQByQi = computeVarianceQQi(functionGCs, derivativeQ, treeAge, rQiQj);

			double derivativeSp = computeDerivativeSp(functionGCs, validBlades, treeAge, sp, r, k, e);
			double rSpQ = 1;
			double varianceQBySp = computeVarianceQSp(functionGCs, derivativeSp, derivativeQ, treeAge, rSpQ);
			// task 2 combine varianceQByQi and varianceQBySp for each Q
			varianceQ.get(GLType.Plant).put(treeAge, varianceQByQi + varianceQBySp);
			
			// task 3 allocate the totalQ to organ Q
			for(GLType type : organLibrary.keySet())
				varianceQ.get(type).put(treeAge, varianceQ.get(GLType.Plant).get(treeAge) * 
						Math.pow((demandDynamic.get(type).get(treeAge) / demandDynamic.get(GLType.Plant).get(treeAge)), 2));
			
			// task 4 solve the variance of biomass to the equation
			// u = Sqrt(Q1) + Sqrt(Q2) + .... + Sqrt(Qn)
			// Var(u) = u * u
			double s = 0;
			// This sum starts at 0, so varianceQ for Plant must hold every age from 0 to treeAge.
			// The seed variance sits at 0.
			for(int i = 0; i <= treeAge; i++)
				s += Math.sqrt(varianceQ.get(GLType.Plant).get(i));
			varianceGlobalBiomass.get(GLType.Plant).put(treeAge, s * s);
			
			// contribute the result to the varianceGlobalBiomass
			for(GLType type : organLibrary.keySet()) {
				s = 0;
				for(int i = 1; i <= treeAge; i++)
					s += (varianceQ.get(type).get(i) != null ? Math.sqrt(varianceQ.get(type).get(i)) : 0);
				varianceGlobalBiomass.get(type).put(treeAge, s * s);
			}
		}
	}

	private double computeVarianceQSp(Set<Integer> functionGCs, double derivativeSp, Map<Integer, Double> derivativeQ, int treeAge, double rSpQ) {
		double varianceQBySp = derivativeSp * derivativeSp * GLPlantParameter.getInstance().varianceSp;
		for(int i : functionGCs) {
			double varianceQi = varianceQ.get(GLType.Plant).get(i - 1);
			varianceQBySp += 2 * derivativeQ.get(i - 1) * derivativeSp * rSpQ * Math.sqrt(varianceQi * GLPlantParameter.getInstance().varianceSp);
		}
		return varianceQBySp;
	}

	private double computeDerivativeSp(Set<Integer> functionGCs, Set<GLBlade> validBlades, int treeAge, double sp, double r, double k, double e) {
		double dSp = 0.1;
		double qDRatio, sink;
		double functionBladeBiomass = 0;
		int repeatBladeNumber;
		for (int gc : functionGCs) {
			// qDRatio at each GC is the previous pool divided by that GC's total demand. This
			// rebuilds the functioning blade biomass.
			qDRatio = commonPoolDynamic.get(gc - 1) / demandDynamic.get(GLType.Plant).get(gc);
			for (GLBlade blade : validBlades) {
				if (blade.birthGC <= gc) {
					sink = blade.getSinkAtTreeAge(gc);
					repeatBladeNumber = mapStatisticRepeatMet.get(GLType.Leaf)[GLUtil.convertPhyAgeToIndex(blade.phyAge)][blade.birthGC - 1];
					functionBladeBiomass += qDRatio * sink * repeatBladeNumber;
				}
			}
		}
		// Q is evaluated again with sp shifted by 0.1 to get a forward finite difference dQ/dSp.
		double biomassByShiftedSp = (sp + dSp) / r
				* (1 - Math.exp(-1 * k * (functionBladeBiomass / e) / (sp + dSp)));
		// finite differential method
		return (biomassByShiftedSp - commonPoolDynamic.get(treeAge)) / dSp;
	}

	private double computeVarianceQQi(Set<Integer> functionGCs, Map<Integer, Double> derivativeQ, int treeAge, double rQiQj) {
		double varianceQByQi = 0.0;
		for(int i : functionGCs) {
			double varianceQi = varianceQ.get(GLType.Plant).get(i - 1);
			varianceQByQi += Math.pow(derivativeQ.get(i - 1), 2) * varianceQi;
			// Each pair of GCs adds a covariance term 2 * d_i * d_j * r * sqrt(var_i * var_j), and
			// the diagonal adds d_i^2 * var_i.
			for(int j : GLUtil.arrayClosureRange(functionGCs, i + 1, treeAge)) {
				double varianceQj = varianceQ.get(GLType.Plant).get(j - 1);
				varianceQByQi += 2 * derivativeQ.get(i - 1) * derivativeQ.get(j - 1) * rQiQj * Math.sqrt(varianceQi * varianceQj);
			}
		}
		return varianceQByQi;
	}

	private void computeDerivativeQ(Set<Integer> functionGCs, Set<GLBlade> validBlades, 
			Map<Integer, Double> derivativeQ, int treeAge, double sp, double r, double k, double e) {
		double dQ = 0.0001;
		double derivativeQi;
		double qDRatio;
		double sink;
		int testCount = 0;
		for (int derivativeGC : functionGCs) {
			testCount = 0;
			double functionBladeBiomass = 0;
			for (int gc : functionGCs) {
				// Only the GC being differentiated gets its pool bumped by dQ = 0.0001. All other
				// GCs keep the recorded ratio.
				qDRatio = gc == derivativeGC ? (commonPoolDynamic.get(gc - 1) + dQ) /
						demandDynamic.get(GLType.Plant).get(gc) : 
					commonPoolDynamic.get(gc - 1) / demandDynamic.get(GLType.Plant).get(gc);
				for (GLBlade blade : validBlades) {
					if (blade.birthGC <= gc) {
						testCount++;
						sink = blade.getSinkAtTreeAge(gc);
						functionBladeBiomass += qDRatio * sink * mapStatisticRepeatMet.get(GLType.Leaf)[GLUtil.convertPhyAgeToIndex(blade.phyAge)][blade.birthGC - 1];
					}
				}
			}
			double biomassByShiftedQi = sp / r * (1 - Math.exp(-1 * k * (functionBladeBiomass / e) / sp));
			// finite differential method
			derivativeQi = (biomassByShiftedQi - commonPoolDynamic.get(treeAge)) / dQ;
			// Derivatives are stored under derivativeGC - 1, the age of the pool that was
			// perturbed.
			derivativeQ.put(derivativeGC - 1, derivativeQi);
		}
	}

	private void computeValidGCForBladeAtTreeAge(int treeAge, Set<Integer> validGCs, Set<GLBlade> validBlade) {
		// The lowest birth GC among functioning blades sets where the valid GC range begins, and
		// the range always includes treeAge.
		int minValidGC = treeAge;
		for (int phyAge : organLibrary.get(GLType.Blade).keySet()) 
			for (int birthGC : GLUtil.arrayClosureRange(organLibrary.get(GLType.Blade).get(phyAge).keySet(), 1, treeAge)) {
				for (int growthGC : organLibrary.get(GLType.Blade).get(phyAge).get(birthGC).keySet()) {
					GLBlade blade = (GLBlade) organLibrary.get(GLType.Blade).get(phyAge).get(birthGC).get(growthGC);
					if (blade.inFunctionAtTreeAge(treeAge)) {
						minValidGC = Math.min(minValidGC, birthGC);
						validBlade.add(blade);
					}
				}
			}
		for (int i = minValidGC; i <= treeAge; i++)
			validGCs.add(i);
	}
	
	/**
	 * Compute the growth. 
	 * General process:
	 * <ul>
	 * 		<li>Reinitialize or not according to the result if the result had been already calculated.</li>
	 * 		<li>Biomass (Simulate or import from the static tree) and Size of the elementary organs.</li>
	 * 		<li>Photosynthesis and Variance if applicable.</li>
	 * 		<li>Build the architecture trees. </li>
	 * </ul>
	 * @param rootTree
	 * 						the root Tree for importation (for the recurrence process). null value is accepted.
	 * @param growthAge
	 * 						the number of the temporal unit for simulation. 
	 * @param outputStep
	 * 						if output step is not valid (null or empty), then no tree will be created, only biomass computation.
	 * 						else if outputStep[0] is negative then the tree will be computed for each iteration.
	 * 						else the tree will be computed using the values stored in outputStep((minus one) as real step).
	 * 
	 * @return
	 * 						List of architecture trees. 
	 * @throws Exception
	 */
	public List<GLArchiTree> computeGrowth(GLArchiTree rootTree, int growthAge, int[] outputStep) throws Exception {
		// With no output steps the list is null, and only biomass is computed.
		List<GLArchiTree> trees = outputStep != null && outputStep.length > 0? new ArrayList<GLArchiTree>() : null;
		int startGC = reinitialize(rootTree);
		if(GLOrganBuilder.biomassMode) {
			for(int currentGC = startGC; currentGC < startGC + growthAge; currentGC++) {
				// The order matters. Partition uses the pool from the previous step, sizes use the
				// new biomass, and photosynthesis then produces this step's pool for the next
				// iteration.
				computeBiomassPartition(currentGC);
				computeSizes(currentGC);
				computePhotosynthesis(currentGC);
				if(computeVariance)
					computeVariance(currentGC);
				ProgressDispatcher.setValue(currentGC);
			}
			// This marks the maps as filled, so the next reinitialize clears them before a new
			// run.
			computationMemorizied = true;
		} else
			for(int currentGC = startGC; currentGC < startGC + growthAge; currentGC++){
				loadSizes(currentGC);
				ProgressDispatcher.setValue(currentGC);
		}
		if(outputStep != null && outputStep.length > 0 && outputStep[0] < 0) {
			for(int currentGC = startGC; currentGC < growthAge + startGC; currentGC++)
				trees.add(getTreeAtAge(currentGC));
		} else if(outputStep != null && outputStep.length > 0) {
			for(int step : outputStep) {
				// Output steps are 1-based relative to the start age. A step of 1 returns the tree
				// at startGC.
				int gc = startGC + step - 1;
				trees.add(getTreeAtAge(gc));
			}
		}
		return trees;
	}

	private void loadSizes(int currentGC) {
		if(plantSpecific != null)
			plantSpecific.loadOrgansizeToLibrary(organLibrary);
	}

	/**
	 * Compute the target array.
	 * 
	 * @param targetManager
	 * @param simulatedData
	 * 						this is the one filtered value according to the action (fitting or evaluation) and the measurable (especially site). 
	 * @throws Exception
	 */
	public void getTargetOf(GLFittingTargetManager targetManager, LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> simulatedData) throws Exception {
		int[] gc = targetManager.getTargetGC(); 
		// Growth runs at least up to the largest of the max target age, the last target GC and
		// maxCUNb. The last target GC is taken as the largest.
		int age = Math.max(Math.max(targetManager.getMaxAge(), gc!= null && gc.length > 0 ? gc[gc.length -1] : 0), GLPlantParameter.getInstance().maxCUNb);
		computeGrowth(null, age, null);
		obtainArrayByTarget(targetManager, simulatedData);
	}

	public void setSinkBetaChanged(boolean sinkBetaChanged) {
		this.sinkBetaChanged = sinkBetaChanged;
	}

	public boolean getSinkBetaChanged() {
		return sinkBetaChanged;
	}

	public void setComputationMemorizied(boolean computationMemorizied) {
		this.computationMemorizied = computationMemorizied;
	}

	public GLAppSpecific getPlantSpecific() {
		return plantSpecific;
	}
}

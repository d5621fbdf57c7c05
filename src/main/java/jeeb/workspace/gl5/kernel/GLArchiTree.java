/*
 * Holds a plant's architecture as an ArchiTree of GLArchiNode items, together with the tree's
 * chronological age, projective surface and biomass totals, and derives statistics and copies from
 * that node set. Most queries start from getNodes, which filters the flat item collection by
 * GLType. The statistic methods then count metamers, internodes or functioning blades, and
 * calculateBiomass sums node biomass. chronoAge is shared state: calculateBiomass tests blade
 * function at that age. getSubTreeAt builds a new tree at another age whose root is rebuilt by the
 * root node's own copyAndExpand.
 */
package jeeb.workspace.gl5.kernel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.gl5.app.GLAppSpecific;

public class GLArchiTree extends ArchiTree {
	private int chronoAge;
	
	/**
	 * Starts with zero biomass, leaf area and pool increment and an empty compartment map, which
	 * setCompartmentBiomass fills in insertion order.
	 */
	public GLArchiTree(int chronoAge, double sp) {
		this.chronoAge = chronoAge;
		setSpCm2(sp);
		globalBiomass = 0;
		compartmentBiomass = new LinkedHashMap<GLType, Double>();
		aliveLeavesArea = 0;
		commonPoolIncrement = 0;
	}
	
	/**
	 * Copies the given compartment entries into a fresh LinkedHashMap, so later changes to the
	 * caller's map do not reach this tree.
	 */
	public GLArchiTree(int chronoAge, double sp, double biomass, HashMap<GLType, Double> compartmentBiomass, double commonPoolIncrement, double sa) {
		this.chronoAge = chronoAge;
		setSpCm2(sp);
		this.globalBiomass = biomass;
		this.compartmentBiomass = new LinkedHashMap<GLType, Double>();
		this.compartmentBiomass.putAll(compartmentBiomass);
		this.aliveLeavesArea = sa;
		this.commonPoolIncrement = commonPoolIncrement;
	}
	
	public void setChronoAge(int chronoAge) {this.chronoAge = chronoAge;}
	public int getChronoAge() { return  chronoAge; }

	/**
	 * For each organ type in GLMetamerOrganOrder, builds a [physiological-age index][birth GC - 1]
	 * grid. Each GLMetNode metamer adds the organ count that a metamer of its physiological age
	 * carries, and other metamer classes add nothing. Birth GC must lie in 1..currentGC. Example:
	 * two metamers born at GC 2 whose age carries 3 blades give 6 in column 1 of that row of the
	 * blade grid.
	 */
	public LinkedHashMap<GLType, int[][]> statisticMetamerNb(int maxPhyAge, int currentGC) {
		LinkedHashMap<GLType, int[][]> mapStatistic = new LinkedHashMap<GLType, int[][]>();
		
		for (GLType organType : GLUtil.GLMetamerOrganOrder) {
			mapStatistic.put(organType, new int[maxPhyAge][currentGC]);
		}
		
		Collection<Item> itemCollection = getNodes(GLType.Metamer);
		if(itemCollection != null && itemCollection.size()>0) {
			for(Item item : itemCollection) {
				if(item instanceof GLMetNode) {
					GLMetNode met = ((GLMetNode)item);
					for (GLType organType : GLUtil.GLMetamerOrganOrder) {
						int[][] statisticArray = mapStatistic.get(organType);
						statisticArray[GLUtil.convertPhyAgeToIndex(met.getPhyAge())][met.getBirthGC()-1] += GLPlantParameter.getInstance().organNbInMetamer.get(organType)[GLUtil.convertPhyAgeToIndex(met.getPhyAge())];
					}
				}
			}
		}
		
		return mapStatistic;
		
	}

	/**
	 * Counts internodes by physiological age, then birth GC, then axis rank, and TreeMap keeps
	 * each level in ascending order. Example: two internodes of age 1 born at GC 3 on rank 2 give
	 * {1={3={2=2}}}.
	 */
	public TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, Integer>>> statisticInternodeNb(int maxPhyAge) {
		TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, Integer>>> mapStatisticInternode = new TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, Integer>>>();
		Collection<Item> itemCollection = getNodes(GLType.Internode);
		if(itemCollection != null && itemCollection.size()>0) {
			for(Item item : itemCollection) {
				GLArchiNode nodeInt = (GLArchiNode)item;
				int rankOfAxis = nodeInt.getRankOfAxis();
				int birthGC = nodeInt.getBirthGC();
				int phyAge = nodeInt.getPhyAge();
				
				// Levels are created on first use, so only combinations present in the tree
				// appear.
				if(mapStatisticInternode.get(phyAge) == null) {
					mapStatisticInternode.put(phyAge, new TreeMap<Integer, TreeMap<Integer, Integer>>());
				}
				if(mapStatisticInternode.get(phyAge).get(birthGC) == null) {
					mapStatisticInternode.get(phyAge).put(birthGC, new TreeMap<Integer, Integer>());
				}
				if(mapStatisticInternode.get(phyAge).get(birthGC).get(rankOfAxis) == null) {
					mapStatisticInternode.get(phyAge).get(birthGC).put(rankOfAxis, 1);
				} else { 
					mapStatisticInternode.get(phyAge).get(birthGC).put(rankOfAxis, mapStatisticInternode.get(phyAge).get(birthGC).get(rankOfAxis)+1);
				}
			}
		}
		return mapStatisticInternode;
	}
	
	/**
	 * For each metamer, stores on its first component the count of functioning blades below the
	 * metamer, for every tree age from 1 to maxTreeAge.
	 */
	public void statisticUpperLeaves(int maxTreeAge) throws Exception {
		Collection<Item> itemCollection = getNodes(GLType.Metamer);
		if(itemCollection != null && itemCollection.size()>0) {
			for(Item item : itemCollection) {
				GLArchiNode met = (GLArchiNode) item;
				GLArchiNode internode = (GLArchiNode) met.getFirstComponent();
				if(met != null && internode != null) {
					for(int treeAge=1; treeAge <= maxTreeAge; treeAge++) {
						int upperLeavesNb = obtainUpperLeavesCount(met, treeAge);
						internode.setNbUpperLeavesAtTreeAge(treeAge, upperLeavesNb);
					}
				}
			}
		}
	}

	public int obtainUpperLeavesCount(GLArchiNode archiNode, int treeAge) throws Exception {
		int count = 0;
		for (ArchiNode node : archiNode.getDescendants()) {
			GLArchiNode tempNode = (GLArchiNode) node;
			if (tempNode.getType() == GLType.Blade && tempNode.inFunctionAtTreeAge(treeAge)) count++;
		}
		return count;
	}

	/**
	 * Never returns null: if reading the items fails, the trace is printed and the nodes gathered
	 * so far are returned.
	 */
	public Collection<Item> getNodes(GLType t){
		Collection<Item> nodesCollection = new ArrayList<Item>();
		try {
			Collection<Item> nodes = (Collection<Item>) getItems();
			for(Item item : nodes) {
				if(item.getType() == t) {
					nodesCollection.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nodesCollection;
	}

	public ArchiNode getMainAxis() {
		for(ArchiNode node : getRoot().getRamifications()) {
			if(node.getType() == GLType.Axis && node instanceof GLArchiNode) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Builds an indented dump by recursion. '/' leads into the first component and '<' into the
	 * successor at the same indent, while '+' leads into each ramification with one more tab.
	 * Nodes that are not GLArchiNode add only their children's markers.
	 */
	public String prints(ArchiNode node, String tab) throws Exception {
		String print = "";
		if(node instanceof GLArchiNode) {
			print = node.toString() + " phA=" + ((GLArchiNode)node).getPhyAge() + ", birthGC=" + ((GLArchiNode)node).getBirthGC() + "\n";
		}
		if(node.getFirstComponent() != null) {
			print += tab + "/";
			print += prints(node.getFirstComponent(), tab);
		}	
		if(node.getLinkedRamifications() != null) {
			for(ArchiNode currentNode : node.getLinkedRamifications()) {
				print += "\t" + tab + "+";
				print += prints(currentNode, "\t" + tab);
			}
		}
		if(node.getLinkedSuccessor() != null) {
			print += tab + "<";
			print += prints(node.getLinkedSuccessor(), tab);
		}
		return print;
	}

	public GLArchiTree getSubTreeAt(int age, GLAppSpecific appSpecific, GLSettingsAuto gs) throws Exception {
		GLArchiTree copyTree = copyAndExpand(age, appSpecific, gs);
		return copyTree;
	}
	
	/**
	 * The copy takes age as its chronoAge and takes the projective surface from the plant
	 * parameters, not from this tree's spCm2. Biomass values and compartment entries are carried
	 * over.
	 */
	private GLArchiTree copyAndExpand(int age, GLAppSpecific appSpecific, GLSettingsAuto gs) throws Exception {
		GLArchiTree copyTree = new GLArchiTree(age,
				GLPlantParameter.getInstance().projectiveSurface,
				globalBiomass, 
				compartmentBiomass,
				commonPoolIncrement, 
				aliveLeavesArea);
		
		ArchiNode copiedRoot = ((GLArchiNode)getRoot()).copyAndExpand(age, appSpecific, gs);
		copyTree.setRoot(copiedRoot);
		
		return copyTree;
		
	}

	/**
	 * With inFunction set, type is ignored and only blades in function at chronoAge count: their
	 * biomass in BiomassNormal mode, otherwise 1.0 each, so three functioning blades give 3.0.
	 * Otherwise a measured organ type sums that type's biomass, Plant sums every measured organ,
	 * and any other type gives 0.
	 */
	public double calculateBiomass(GLType type, boolean inFunction) throws Exception {
		double biomass = 0.0;
		if (inFunction) {
			Collection<Item> itemCollection = getNodes(GLType.Blade);
			if (GLPlantParameter.getInstance().biomassMode == GLPlantParameter.GLBiomassMode.BiomassNormal) {
				for(Item item : itemCollection) {
					if(item instanceof GLArchiNode) {
						GLArchiNode organNode = (GLArchiNode) item;
						if(organNode.inFunctionAtTreeAge(chronoAge)) {
							biomass += organNode.getBiomass();
						}
					}
				}
			} else {
				for(Item item : itemCollection) {
					if(item instanceof GLArchiNode) {
						GLArchiNode organNode = (GLArchiNode) item;
						if(organNode.inFunctionAtTreeAge(chronoAge)) {
							biomass += 1.0;
						}
					}
				}
			}
		} else if (GLUtil.isValidInTypeArray(type, GLUtil.GLOrganTypeWithMeasure)) {
			Collection<Item> itemCollection = getNodes(type);
			for(Item item : itemCollection) {
				if(item instanceof GLArchiNode) {
					GLArchiNode organNode = (GLArchiNode) item;
					biomass += organNode.getBiomass();
				}
			}
		} else if (type == GLType.Plant) {
			Collection<Item> nodeCollection = (Collection<Item>) getItems();
			// A tree with two items or fewer is rejected for the whole-plant sum.
			if (nodeCollection.size() <= 2) throw new Exception("calculateBiomass() has " + nodeCollection.size() + " nodes, that is abnormal");
			for(Item item : nodeCollection) {
				if(item instanceof GLArchiNode && GLUtil.isValidInTypeArray(item.getType(), GLUtil.GLOrganTypeWithMeasure)) {
					GLArchiNode organNode = (GLArchiNode) item;
					biomass += organNode.getBiomass();
				}
			}
		}
		return biomass;
	}

	private double spCm2;

	/**	biomass */
	private double globalBiomass;
	private HashMap<GLType, Double> compartmentBiomass;
	private double aliveLeavesArea;
	private double commonPoolIncrement;

	public void setSpCm2(double sp) {
		spCm2 = sp;
	}

	public double getSpCm2() {
		return spCm2;
	}

	public double getGlobalBiomass() {
		return globalBiomass;
	}
	
	/**
	 * Returns the live map, so callers' changes affect this tree.
	 */
	public HashMap<GLType, Double> getCompartmentBiomass() {
		return compartmentBiomass;
	}

	public void setGlobalBiomass(double globalBiomass) {
		this.globalBiomass = globalBiomass;
	}
		
	public void setCompartmentBiomass(GLType type, double compBiomass) {
		compartmentBiomass.put(type, compBiomass);	
	}
	
	public double getAliveLeavesArea() {
		return aliveLeavesArea;
	}

	public void setAliveLeavesArea(double aliveLeavesArea) {
		this.aliveLeavesArea = aliveLeavesArea;
	}
	public double getCommonPoolIncrement() {
		return commonPoolIncrement;
	}
	
	public void setCommonPoolIncrement(double commonPoolIncrement) {
		this.commonPoolIncrement  = commonPoolIncrement;
	}
	
}

package jeeb.workspace.gloups.kernel;

import java.util.Collection;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.Log;

/**
 * Structure related Class
 * <p>A Metamer as the basic unit of the system, is composed by an internode and one or more organs carried by the internode.<p/>
 *
 */
public class GLMetamer extends ArchiNode {
	
	/**
	 * Counts the growth cycles for which sinks were computed; only computeOrganSinks advances it.
	 */
	private int chronoAge = 0;
	
	/**
	 * Constructor
	 * @param itemId Identity
	 */
	public GLMetamer(int itemId) {
		super(itemId);
		setType(GLType.Metamer);
	}
	
	@Override
	public String getName() { return "Metamer"; }
	
	/**
	 * Get the Metamer's physiological age, in growth cycles.
	 * @return Physiological age in growth cycles
	 */
	public int getChronoAge() {
		return chronoAge;
	}
	
	/**
	 * A Metamer's length includes the internode's length. 
	 * @return
	 */
	public double getMetamerLength() {
		Collection<ArchiNode> nodes = null;
		try {
			nodes = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		double length = 0;
		for (ArchiNode node : nodes) {
			if (node instanceof GLInternode) {
				GLInternode internode = (GLInternode) node;
				length += internode.getInternodeLength();
			}
		}
		return length;
	}
	
	/**
	 * Compute the metamer's overall sinks for one growth cycle. Increases the chronoAge by one.
	 * @return Return a sum of all organs' sinks within one growth cycle.
	 */
	public double computeOrgansSinks() {
		// The age is advanced before the sinks are read, so the first call asks every organ for
		// its sink at age 1, not 0.
		chronoAge ++;
		Collection<ArchiNode> nodes = null;
		try {
			nodes = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		double metamerSink = 0.0;
		for (ArchiNode node : nodes) {
			if (node instanceof GLInternode) {
				GLInternode internode = (GLInternode)node;
				// The internode's own sink is counted along with the organs it carries.
				metamerSink += internode.getSinkAt(chronoAge);
				Collection<ArchiNode> fruitsOrLeaves = internode.getLinkedRamifications();
				if (fruitsOrLeaves != null &&
					fruitsOrLeaves.size() > 0) {
					for (ArchiNode fruitOrLeaf : fruitsOrLeaves) {
						// Only GLOrgan ramifications add to the sink; other node types are
						// skipped.
						if (fruitOrLeaf instanceof GLOrgan) {
							GLOrgan organ = (GLOrgan) fruitOrLeaf;
							metamerSink += organ.getSinkAt(chronoAge);
						}
					}
				}
			}
		}
		return metamerSink;
	}
	
	/**
	 * Calculate biomass partitioning between its organs.
	 * @param biomassCommonPool Biomass common pool size
	 * @param plantDemand Sum of plant's sinks.
	 */
	public void computeBiomassPartition(double biomassCommonPool, double plantDemand) {
		Collection<ArchiNode> nodes = null;
		try {
			nodes = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (ArchiNode node : nodes) {
			if (node instanceof GLInternode) {
				GLInternode internode = (GLInternode) node;
				// Each share is based on the sink strength stored by the last computeOrganSinks
				// call, so sinks must be computed earlier in the same cycle.
				internode.computePartition(biomassCommonPool, plantDemand);
				Collection<ArchiNode> leavesAndFruits = internode.getLinkedRamifications();
				if (leavesAndFruits != null && leavesAndFruits.size() > 0) {
					for (ArchiNode leavesAndFruit : leavesAndFruits) {
						if (leavesAndFruit instanceof GLOrgan) {
							GLOrgan organ = (GLOrgan) leavesAndFruit;
							organ.computePartition(biomassCommonPool, plantDemand);
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Calculate the sum of the functional leaf areas of one metamer.
	 * @return Sum of the functional leaf areas
	 */
	public double computeLeavesArea() {
		Collection<ArchiNode> nodes = null;
		try {
			nodes = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		double leavesArea = 0d;
		for (ArchiNode node : nodes) {
			if (node instanceof GLInternode) {
				GLInternode internode = (GLInternode) node;
				Collection<ArchiNode> leaves = internode.getLinkedRamifications();
				if (leaves != null && leaves.size() > 0) {
					for (ArchiNode leafnode : leaves) {
						if (leafnode instanceof GLLeaf) {
							GLLeaf leaf = (GLLeaf) leafnode;
							// inFunction compares against the age last passed to getSinkAt, so it
							// reflects the latest computeOrganSinks call.
							if (leaf.inFunction()) leavesArea += leaf.getCurrentArea();
						}
					}
				}
			}
		}
		return leavesArea;
	}
	
	/**
	 * Reset the per-cycle state of the organs when each growth cycle finished.
	 */
	public void updateAfterGrowthCycle() {
		Collection<ArchiNode> nodes = null;
		try {
			nodes = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (ArchiNode node : nodes) {
			// Organs that are direct components are reset here, along with organs carried as
			// ramifications of the internodes.
			if (node instanceof GLOrgan) {
				GLOrgan organ = (GLOrgan) node;
				organ.updateAfterGrowthCycle();
			}
			if (node instanceof GLInternode) {
				Collection<ArchiNode> leavesAndFruits = ((GLInternode) node).getLinkedRamifications();
				if (leavesAndFruits != null) {
					for (ArchiNode leafOrFruit : leavesAndFruits) {
						if (leafOrFruit instanceof GLOrgan) ((GLOrgan) leafOrFruit).updateAfterGrowthCycle();
					}
				}
			}
		}
	}
	
	/**
	 * Get organ biomass and other organ related information (e.g. size, length)
	 * @param met an array to receive information
	 */
	public void getOrganMet(double[] met) {
		if (met == null || met.length < 8) {
			Log.println("Error in getOrganBiomass(): data is null!");
			if (met == null) return;
		}
		// Zeroing first means each call reports fresh totals. Layout: 0 blade biomass, 1 blade
		// area, 2 petiole biomass, 3 internode volume, 4 internode length, 5 diameter, 6 female
		// fruit biomass, 7 male fruit biomass.
		for (int i=0; i<met.length; i++) {
			met[i] = 0.0;
		}
		Collection<ArchiNode> nodes = null;
		try {
			nodes = getLinkedComponents();
			if (nodes != null && nodes.size() > 0) {
				for (ArchiNode node : nodes) {
					if (node instanceof GLInternode) {
						GLInternode internode = (GLInternode) node;
						met[3] += internode.getVolume();
						met[4] += internode.getInternodeLength();
						// Diameter is overwritten, not summed, so it keeps the value of the last
						// internode visited.
						met[5] = internode.getDiameter();
						Collection<ArchiNode> leavesAndFruits = internode.getLinkedRamifications();
						if (leavesAndFruits != null && leavesAndFruits.size() > 0) {
							for (ArchiNode leafAndFruit : leavesAndFruits) {
								if (leafAndFruit instanceof GLLeaf) {
									GLLeaf leaf = (GLLeaf)leafAndFruit;
									// A leaf's last component is cast to GLBlade and its first to
									// GLPetiole; a failed cast ends the scan inside the catch,
									// keeping the sums made so far.
									met[0] += ((GLBlade)leaf.getLastComponent()).biomass;
									met[1] += ((GLBlade)leaf.getLastComponent()).getCurrentArea();
									met[2] += ((GLPetiole)leaf.getFirstComponent()).biomass;
								}
								else if (leafAndFruit instanceof GLFruit &&
										((GLFruit) leafAndFruit).getType() == GLType.FruitFemale) {
									met[6] += ((GLFruit) leafAndFruit).biomass;
								}
								else if (leafAndFruit instanceof GLFruit && 
										((GLFruit) leafAndFruit).getType() == GLType.FruitMale) {
									met[7] += ((GLFruit) leafAndFruit).biomass;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compute the size of organs.
	 */
	public void computeOrganSize() {
		Collection<ArchiNode> nodes = null;
		try {
			nodes = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (ArchiNode node : nodes) {
			if (node instanceof GLInternode) {
				GLInternode internode = (GLInternode) node;
				internode.computePithSize();
				Collection<ArchiNode> leavesAndFruits = internode.getLinkedRamifications();
				if (leavesAndFruits != null && leavesAndFruits.size() > 0) {
					for (ArchiNode leavesAndFruit : leavesAndFruits) {
						if (leavesAndFruit instanceof GLOrgan) {
							GLOrgan organ = (GLOrgan) leavesAndFruit;
							organ.computeOrganSize();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sums metamer lengths down the predecessor chain, e.g. lengths 4, 3 and 2 from the top give
	 * 9. Every predecessor must be a GLMetamer.
	 */
	public double computeLengthToBase() {
		try {
			if (getLinkedPredecessor() == null) return getMetamerLength();
			else return getMetamerLength() + ((GLMetamer)getLinkedPredecessor()).computeLengthToBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getMetamerLength();
	}
	
	/**
	 * Update internode size using the cambium section area distributed among the stem rings.
	 * @param cambiumSectionArea the cambium sectionArea that will be distributed among the stem rings.
	 */
	public void updateInternodeSize(double cambiumSectionArea) {
		Collection<ArchiNode> nodes = null;
		try {
			nodes = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (ArchiNode node : nodes) {
			if (node instanceof GLInternode) {
				GLInternode internode = (GLInternode) node;
				// Every internode of this metamer receives the full cambiumSectionArea.
				internode.computeOrganSizeWithRings(cambiumSectionArea);
			}
		}
	}
}

package jeeb.workspace.gloups.kernel;

import java.util.Collection;

import jeeb.lib.structure.ArchiNode;

/**
 * This module simulate a leaf, which is a complex made by a petiole and
 * a blade.
 * 
 */
public class GLLeaf extends GLOrgan {
	/**
	 * Constructor for leaf module
	 * 
	 * @param itemId
	 * @param birthGC
	 */
	public GLLeaf(int itemId, int birthGC) {
		super(itemId, birthGC);
		// leaf organ type
		organType = 0;
		setType(GLType.Leaf);
	}

	/**
	 * @return the node name
	 */
	public String getName() {
		return "Leaf";
	}
	
	/**
	 * return the sink strength of encapsulated module. Since sub-module
	 * of a leaf is another complex including a peiole and a blade...
	 */
	public double getSinkAt(int chronoAge) {
		// A leaf's sink is the sum of its petiole and blade sinks, each evaluated at the same age.
		this.chronoAge=chronoAge;
		double sinkStrength=0;
		Collection<ArchiNode> petioleAndBlade=null;
		try {
			petioleAndBlade = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (ArchiNode node : petioleAndBlade) {
			GLOrgan organ=(GLOrgan)node;
			sinkStrength+=organ.getSinkAt(chronoAge);
		}
		return sinkStrength;
	}
		/**
		 * allocate biomass for all contained elements of a leaf
		 */
		public double computePartition(double commonPool, double plantDemand) {
			Collection<ArchiNode> petioleAndBlade=null;
			try {
				petioleAndBlade = getLinkedComponents();
			} catch (Exception e) {
				e.printStackTrace();
			}
			biomassDistribution=0;
			for (ArchiNode node : petioleAndBlade) {
				GLOrgan organ=(GLOrgan)node;
				// The leaf's share is the sum of its components' shares. That sum is also added to
				// the leaf's own biomass.
				biomassDistribution+=organ.computePartition(commonPool, plantDemand);
			}
			biomass += biomassDistribution;
			return biomassDistribution;
		}
	/**
	 * update leaf geometry for current cycle
	 */
	public void computeOrganSize() {
		// The leaf's own size is computed before its components' sizes.
		super.computeOrganSize();
		// ... then recompute complex geometry
		Collection<ArchiNode> petioleAndBlade=null;
		try {
			petioleAndBlade = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (ArchiNode node : petioleAndBlade) {
			GLOrgan organ=(GLOrgan)node;
			organ.computeOrganSize();
		}
	}

	/**
	 * @return the current area of the leaf blade(ie complex composed of a petiole + a blade)
	 */
	public double getCurrentArea() {
		Collection<ArchiNode> petioleAndBlade=null;
		try {
			petioleAndBlade = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first blade found gives the area. A leaf with no blade reports 0.
		for (ArchiNode node : petioleAndBlade) {
			if (node instanceof GLBlade) {
				GLBlade blade=(GLBlade)node;
				return blade.getCurrentArea();
			}
		}
		return 0;
	}

	/**
	 * 
	 * @return true if the blade of this leaf is produted active CO2
	 */
	public boolean inFunction() {
		Collection<ArchiNode> petioleAndBlade=null;
		try {
			petioleAndBlade = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A leaf with no blade is never in function.
		for (ArchiNode node : petioleAndBlade) {
			if (node instanceof GLBlade) {
				GLBlade blade=(GLBlade)node;
				return blade.inFunction();
			}
		}
		return false;
	}

	public void updateAfterGrowthCycle() {
		Collection<ArchiNode> petioleAndBlade=null;
		try {
			petioleAndBlade = getLinkedComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A leaf has no end-of-cycle update of its own. It only forwards the call to its petiole
		// and blade.
		for (ArchiNode node : petioleAndBlade) {
			GLOrgan organ=(GLOrgan)node;
			organ.updateAfterGrowthCycle();
		}
	}
}

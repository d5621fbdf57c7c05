package jeeb.workspace.gloups.kernel;

import java.io.Serializable;

import jeeb.lib.structure.ArchiTree;

/**
 * The class that makes_topology to be inherited.
 */
public abstract class GLTopologyBuilder implements Serializable {
	
	/** Max Growth Unit Number*/
	protected int maxGrowthUnitNumber;

	/** Topology of the plant*/
	protected ArchiTree topology;
	
	/**
	 * Subclasses fill the topology in build. Without parameters the growth-unit cap is 100.
	 */
	public GLTopologyBuilder(){
		maxGrowthUnitNumber = 100;
		topology = new ArchiTree();
	}
	
    /**
     * Return how many GU we have
     * @return number of GrowthUnitNode
     */
    public int getGUNumber(){
    	return 0;
    }
    
    public int getFunctionalLeafNumber(){
    	return 0;
    }
	
	public GLTopologyBuilder(GLPlantParameter param) {
		maxGrowthUnitNumber = param.maxGrowthUnitNumber;
		topology = new ArchiTree();
	}
	
	/**
	 * Build the topology from previous to current GU (growth unit)
	 * @param plantId
	 * @param guNumber
	 */
	public abstract void build(int plantId, int guNumber);
	
	public ArchiTree getTopology(){
		return topology;
	}
	/**
	 * Returns the new topology so the call can be chained.
	 */
	public ArchiTree setTopology(ArchiTree t){
		return topology=t;
	}
	
	public void clear() throws Exception{
		// Prunes from the root; a null topology is left untouched.
		if(topology!=null)topology.pruneNode(topology.getRoot());
	}
}

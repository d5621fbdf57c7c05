package jeeb.workspace.palmtree;

import jeeb.lib.structure.ArchiNode;

public abstract class PTArchiNode extends ArchiNode {

	/**
	 * The date of initiation.
	 */
	protected float initAge;

	/**
	 * A reference to the parent Plant object.
	 */
	protected PTPlant plant;

	/**
	 * Constructor of palm tree architectural node.
	 * 
	 * @param p
	 *            Reference to the parent Plant object.
	 * @param ia
	 *            Date of initiation.
	 */
	public PTArchiNode(PTPlant p, float ia) {
		initAge = ia;
		plant = p;
		set("InitAge", ia);
	}

	/**
	 * Utility function for getting easily palm tree parameters.
	 * 
	 * @return A reference to the palm tree parameter object.
	 */
	protected PTParameter getParam() {
		// Every node reaches its parameters through the owning plant, so the plant passed to the
		// constructor must not be null before geometry is computed.
		return plant.getParameter();
	}

	/**
	 * Compute all geometrical parameters of the node.
	 * 
	 * @param currentPlantAge
	 *            Date at which the parameters must be computed.
	 */
	public abstract void updateGeometry(float currentPlantAge);

}

package jeeb.lib.structure;

/**
 * Computes the geometry of the nodes of a tree.
 */
public interface ArchiGeomBuilder {
	/**
	 * Sets the geometry of the nodes of the given tree.
	 */
	public void computeGeometry(ArchiTree tree);
	public void resetGeometry(boolean reset);
}

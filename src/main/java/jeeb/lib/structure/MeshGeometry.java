package jeeb.lib.structure;

import jeeb.lib.structure.mesh.Mesh;

/**
 * A geometry drawn with a mesh given in the node's local frame (x from 0 to 1 along the node).
 */
public class MeshGeometry extends SimpleGeometry {

	private static final long serialVersionUID = 1L;
	private Mesh mesh;
	private double averageWidth;
	private double topWidth;

	public MeshGeometry() {}

	public Mesh getMesh() {
		return mesh;
	}

	public void setMesh(Mesh mesh) {
		this.mesh = mesh;
	}

	public void setAverageWidth(double w) {
		averageWidth = w;
	}

	public double getAverageWidth() {
		return averageWidth;
	}

	/**
	 * Sets the value read by getTopWidth.
	 */
	public void setTop_width(double w) {
		topWidth = w;
	}

	public double getTopWidth() {
		return topWidth;
	}

	@Override
	public Mesh getTrandformedMesh() {
		return getTrandformedMesh(mesh);
	}
}

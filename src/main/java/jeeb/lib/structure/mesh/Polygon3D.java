package jeeb.lib.structure.mesh;

import javax.vecmath.Point3f;

/**
 * A mesh of a single polygon.
 */
public class Polygon3D extends Mesh {
	private static final long serialVersionUID = 1L;

	public Polygon3D(Point3f[] points) {
		// Its one path lists all the points in order, as Mesh(Point3f[]) builds it.
		super(points);
	}
}

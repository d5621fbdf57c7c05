package jeeb.lib.util;

import java.io.Serializable;

/**
 * Vertex3d is a point in 3D (double coordinates).
 */
public class Vertex3d implements Serializable {

	public double x;
	public double y;
	public double z;

	public Vertex3d (double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString () {
		// E.g. "(1.0, 2.0, 3.0)". The fields are public and may change at any time.
		return "(" + x + ", " + y + ", " + z + ")";
	}

}

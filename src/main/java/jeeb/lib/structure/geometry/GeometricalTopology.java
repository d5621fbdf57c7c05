package jeeb.lib.structure.geometry;

import javax.vecmath.Vector3d;

/**
 * A shape that tells whether a point lies inside, on or outside it.
 */
public interface GeometricalTopology {
	public boolean in(Vector3d p);
	public boolean on(Vector3d p);
	public boolean out(Vector3d p);
}

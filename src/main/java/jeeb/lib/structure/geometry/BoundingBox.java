/*
 * Holds an axis-aligned box as two corner points that add widens to take in each new point; Mesh
 * uses it to bound its points.
 */
package jeeb.lib.structure.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * An axis-aligned box.
 */
public class BoundingBox implements Serializable {

	private static final long serialVersionUID = 1L;
	public Point3d min;
	public Point3d max;

	public BoundingBox(Point3d min, Point3d max) {
		// The corners are copied, so growing the box never moves the points passed in.
		this.min = new Point3d(min);
		this.max = new Point3d(max);
	}

	/** Grows the box to hold the point. */
	public void add(double x, double y, double z) {
		min.set(Math.min(min.x, x), Math.min(min.y, y), Math.min(min.z, z));
		max.set(Math.max(max.x, x), Math.max(max.y, y), Math.max(max.z, z));
	}

	public void show() {
		System.out.println(this);
	}

	public String toString() {
		return "BoundingBox min=" + min + " max=" + max;
	}
}

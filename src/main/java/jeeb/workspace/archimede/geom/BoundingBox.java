/*
 * Holds an axis-aligned box as two corner points and derives its extent; the corners are stored by
 * reference, so later changes to a point passed in or returned show in the box.
 */
package jeeb.workspace.archimede.geom;

import java.io.Serializable;

import javax.vecmath.Point3f;

/**
 * An axis-aligned box between min and max.
 */
public class BoundingBox implements Serializable {

	public Point3f min;
	public Point3f max;

	/** The unit box from (0,0,0) to (1,1,1). */
	public BoundingBox() {
		this(new Point3f(0, 0, 0), new Point3f(1, 1, 1));
	}

	public BoundingBox(Point3f min, Point3f max) {
		this.min = min;
		this.max = max;
	}

	public Point3f getMin() {
		return min;
	}

	public Point3f getMax() {
		return max;
	}

	public void setMin(Point3f min) {
		this.min = min;
	}

	public void setMax(Point3f max) {
		this.max = max;
	}

	/** max - min */
	public Point3f getSize() {
		// Copies max before subtracting so that max is left untouched; e.g. min (1,2,3) and max
		// (4,6,8) give (3,4,5).
		Point3f size = new Point3f(max);
		size.sub(min);
		return size;
	}

	@Override
	public String toString() {
		return "min " + min + " max " + max;
	}
}

/*
 * Pairs a bounding box with a count of cells along each axis, starting as the unit box split into
 * a single cell; the min and max getters read through to whichever box is current.
 */
package jeeb.workspace.archimede.geom;

import java.io.Serializable;

import javax.vecmath.Point3f;
import javax.vecmath.Point3i;

/**
 * A box and its splitting into cells along x, y and z.
 */
public class VoxSpace implements Serializable {

	public BoundingBox bb = new BoundingBox();
	/**
	 * Cell counts along x, y and z; the Point3i given to setSplitting is kept as is, not copied.
	 */
	private Point3i splitting = new Point3i(1, 1, 1);

	public VoxSpace() {}

	public BoundingBox getBoundingBox() {
		return bb;
	}

	public void setBoundingBox(BoundingBox bb) {
		this.bb = bb;
	}

	public void setBoundingBox(Point3f min, Point3f max) {
		bb = new BoundingBox(min, max);
	}

	public Point3f getMin() {
		return bb.getMin();
	}

	public Point3f getMax() {
		return bb.getMax();
	}

	public Point3i getSplitting() {
		return splitting;
	}

	public void setSplitting(Point3i splitting) {
		this.splitting = splitting;
	}

	public void setSplitting(int i, int j, int k) {
		splitting = new Point3i(i, j, k);
	}
}

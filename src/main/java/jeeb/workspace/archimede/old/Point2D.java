/*
 * Mutable 2D float point with copying, subtraction, and Euclidean length and distance.
 */
package jeeb.workspace.archimede.old;

public class Point2D implements Cloneable {
	public float x, y;

	public Point2D() {
		x = 0.0f;
		y = 0.0f;
	}

	public Point2D(float X, float Y) {
		x = X;
		y = Y;
	}

	public Point2D(Point2D pt) {
		x = pt.x;
		y = pt.y;
	}

	// Noter que la coord. Z sera "jetée" !!
	public Point2D(Point3D pt) {
		x = pt.x;
		y = pt.y;
	}

	public void setPoint(Point2D p) {
		x = p.x;
		y = p.y;
	}

	public void setPoint(float X, float Y) {
		x = X;
		y = Y;
	}

	@Override
	public Point2D clone() {
		Point2D result = null;
		try {
			// Point2D implements Cloneable, so Object.clone returns a field-by-field copy.
			result = (Point2D) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}

	public Point2D minus(Point2D pt2) {
		float X = x - pt2.x;
		float Y = y - pt2.y;
		return new Point2D(X, Y);
	}

	public float norm() {
		return (float) Math.sqrt((x * x) + (y * y));
	}

	public float distanceToPoint(Point2D pt2) {
		// Distance is the norm of this minus pt2; e.g. (4,6) to (1,2) gives (3,4), whose norm is
		// 5.
		Point2D pt_pt2 = new Point2D(minus(pt2));
		return pt_pt2.norm();
	}
}

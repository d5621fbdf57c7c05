/*
 * Stores the placement fields that Element exposes; subclasses set the twists and the scale, which
 * start at zero and one.
 */
package jeeb.simeo.module.amapscene.model;

import jeeb.simeo.defaulttype.Element;

/**
 * An element of an amapscene scene: an id and a placement (see Element). Sorted by id.
 */
public abstract class AmsElement implements Element {

	private static final long serialVersionUID = 1L;

	protected int id;
	protected double x, y, z;
	protected double xTwist, yTwist, zTwist;
	protected double scale = 1;

	public AmsElement (int id, double x, double y, double z) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getId () {
		return id;
	}

	public double getX () {
		return x;
	}

	public double getY () {
		return y;
	}

	public double getZ () {
		return z;
	}

	public double getXTwist () {
		return xTwist;
	}

	public double getYTwist () {
		return yTwist;
	}

	public double getZTwist () {
		return zTwist;
	}

	public double getScale () {
		return scale;
	}

	/**
	 * Orders by id only: ids 3 and 7 give a negative result, and two elements with the same id
	 * compare as 0.
	 */
	public int compareTo (Element o) {
		return Integer.compare (id, o.getId ());
	}

}

package jeeb.simeo.defaulttype;

import java.io.Serializable;

/**
 * An element of a scene (plant, soil...). Its own coordinates are scaled, turned by zTwist, xTwist
 * then yTwist (radians, around the z, x and y axes) and moved to (x, y, z) in the scene. Elements
 * are sorted by id.
 */
public interface Element extends Comparable<Element>, Serializable {

	public int getId ();

	public double getX ();

	public double getY ();

	public double getZ ();

	/**
	 * Twists are in radians; Elements.toScene and AmsSketchLinker.getPlacement apply them in the
	 * same order.
	 */
	public double getXTwist ();

	public double getYTwist ();

	public double getZTwist ();

	/**
	 * Multiplies the element's own coordinates before any twist; 1 keeps its size.
	 */
	public double getScale ();

}

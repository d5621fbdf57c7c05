package jeeb.lib.defaulttype;

import java.awt.Color;

/**
 * A Tree is an item with a position, a trunk and a crown (distances in m, dbh in cm).
 */
public interface Tree extends Item {

	public String getName ();

	public double getX ();

	public double getY ();

	public double getZ ();

	/**
	 * In cm, unlike the position and the other lengths, which are in m.
	 */
	public double getDbh ();

	public double getHeight ();

	public double getCrownRadius ();

	public double getCrownBaseHeight ();

	public Color getCrownColor ();

}

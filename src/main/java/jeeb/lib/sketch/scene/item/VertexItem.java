/*
 * Holds a named, typed item at a 3D position with an optional bounding box given by two corner
 * vertices. Each new instance takes the next value of a counter shared by all instances, starting
 * at 1, and that value becomes its id.
 */
package jeeb.lib.sketch.scene.item;

import java.io.Serializable;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.util.Vertex3d;

/**
 * An item at a 3D position, with a name, a type and an optional relative bounding box.
 */
public class VertexItem implements Item, Serializable {

	private static final long serialVersionUID = 1L;

	private static int lastId;

	protected Type type;
	/**
	 * Runs at construction only; a deserialized instance keeps the id from the stream and does not
	 * advance lastId.
	 */
	private int itemId = ++lastId;
	private String name;
	private double x, y, z;
	/**
	 * Both corners stay null until they are set.
	 */
	private Vertex3d relativeMin, relativeMax;

	public Type getType () {
		return type;
	}

	public int getItemId () {
		return itemId;
	}

	public String getName () {
		return name;
	}

	public void setName (String name) {
		this.name = name;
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

	public void setX (double x) {
		this.x = x;
	}

	public void setY (double y) {
		this.y = y;
	}

	public void setZ (double z) {
		this.z = z;
	}

	public Vertex3d getRelativeMin () {
		return relativeMin;
	}

	public Vertex3d getRelativeMax () {
		return relativeMax;
	}

	public void setRelativeMin (Vertex3d v) {
		relativeMin = v;
	}

	public void setRelativeMax (Vertex3d v) {
		relativeMax = v;
	}

	@Override
	public String toString () {
		// An unnamed item prints as "VertexItem " plus its id, for example "VertexItem 3".
		return name != null ? name : "VertexItem " + itemId;
	}

}

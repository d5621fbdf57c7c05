package jeeb.lib.sketch.scene.kernel;

import jeeb.lib.defaulttype.Type;

/**
 * A type of items known by its name. Two ItemTypes with the same name are equal.
 */
public class ItemType implements Type {

	private static final long serialVersionUID = 1L;

	protected String name;

	public ItemType (String name) {
		this.name = name;
	}

	public String getName () {
		return name;
	}

	public int compareTo (Type o) {
		return name.compareTo (o.getName ());
	}

	@Override
	public boolean equals (Object o) {
		// The classes must be the same, so an ItemType never equals a BuiltinType of the same
		// name. hashCode uses the name only, which stays consistent.
		return o != null && o.getClass () == getClass () && name.equals (((ItemType) o).name);
	}

	@Override
	public int hashCode () {
		return name.hashCode ();
	}

	@Override
	public String toString () {
		return name;
	}

}

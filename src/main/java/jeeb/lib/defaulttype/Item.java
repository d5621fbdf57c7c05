package jeeb.lib.defaulttype;

/**
 * An Item is an element of a scene, with a type and an id.
 */
public interface Item {

	public Type getType ();

	public int getItemId ();

}

package jeeb.lib.util.selectiveEditor;

import java.io.Serializable;

/**
 * An element of an indexed list (an index and a value), ordered by its index.
 */
public abstract class ListElementComparable implements Serializable, Comparable<ListElementComparable> {

	public abstract Object getIndex ();

	public abstract Object getValue ();

	public abstract void setElement (Object o);

	public abstract void setIndex (Object o);

	/**
	 * The index must be Comparable with the other element's index, else compareTo throws
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public int compareTo (ListElementComparable o) {
		return ((Comparable) getIndex ()).compareTo (o.getIndex ());
	}

}

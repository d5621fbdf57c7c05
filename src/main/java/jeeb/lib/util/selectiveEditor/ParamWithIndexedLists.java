package jeeb.lib.util.selectiveEditor;

import java.util.ArrayList;

/**
 * Parameters holding indexed lists: value () gives the element of a list at an index
 * (e.g. interpolated between its elements).
 */
public interface ParamWithIndexedLists {

	/**
	 * Returns the element for index, either taken from list or derived from its elements.
	 */
	public ListElementComparable value (Object index, ArrayList<ListElementComparable> list);

}

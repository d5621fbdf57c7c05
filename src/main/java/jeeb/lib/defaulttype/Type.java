package jeeb.lib.defaulttype;

import java.io.Serializable;

/**
 * The type of an Item (e.g. an architecture type).
 */
public interface Type extends Comparable<Type>, Serializable {

	public String getName ();

}

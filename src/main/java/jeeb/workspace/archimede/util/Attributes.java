package jeeb.workspace.archimede.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The <code>Attributes</code> interface provides access to entity attributes.
 * Attributes are sometimes called properties or annotations, or any
 * aribtariness.
 * 
 * 
 */

public class Attributes {

    /**
     * Created on the first set and reset to null when removeAttribute empties it, so every reader
     * must check for null first.
     */
    public HashMap<String, Attribute> attributes = null;	// Mapping table for values

    public Attributes() {
    }

    /** Set an attribute to this entity */
    public <T> void set(String name, T value) {
	if (attributes == null) {
	    attributes = new HashMap<String, Attribute>();
	}
	// A null value removes the name instead of storing it, so set never stores an attribute with a
	// null value.
	if (value != null) {
	    Attribute a = new Attribute(name, value);
	    attributes.put(name, a);
	}
	else {
	    attributes.remove(name);
	}
    }

    /** Return an attribute */
    public <T> T getValue(String attributeName) {
	Attribute current_attribute = getAttribute(attributeName);
	if (current_attribute == null) {
	    return null;
	}
	else {
	    // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
	    // here.
	    return (T) current_attribute.getValue();
	}
    }

    /** Return an attribute */
    public Attribute getAttribute(String attributeName) {
	if (attributes == null) {
	    return null;
	}
	Attribute current_attribute = attributes.get(attributeName);
	return current_attribute;
    }

    /** Get all the attributes stored by this entity */
    public Map<String, Class> getAttributeKeys() {
	// Returns null, not an empty map, when the table was never created or removeAttribute emptied
	// it.
	if (attributes == null)
	    return null;
	HashMap<String, Class> attributeKeys = new HashMap<String, Class>();
	for (Map.Entry<String, Attribute> entry : attributes.entrySet()) {
	    // Relies on set never storing a null value; each name maps to its value's runtime class.
	    attributeKeys.put(entry.getKey(), entry.getValue().getValue().getClass());
	}
	return attributeKeys;
    }

    /** Remove an attribute from this entity */
    public void removeAttribute(String attributeName) {
	if (attributes != null) {
	    attributes.remove(attributeName);
	    if (attributes.isEmpty()) {
		attributes = null;
	    }
	}
    }
}

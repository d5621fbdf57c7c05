package jeeb.workspace.archimede.util;

import java.util.Map;

/**
 * Attributable interface
 * 
 * 
 */
public interface Attributable {

    /** Return an attribute */
    public Object getAttribute(String attributeName);

    /** Return an attribute */
    public <T> T getValue(String attributeName);

    /** Add an attribute to this entity */
    public <T> void setAttribute(String name, T attribute);

    /** Get all the attributes stored by this entity */
    public Map<String, Class> getAttributeKeys();

    /**
     * Removes the attribute stored under this name from the entity.
     */
    public void removeAttribute(String attribute);

}

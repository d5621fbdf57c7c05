/*
 * Holds the elements in insertion order; getElements returns the backing list itself, so it
 * reflects later additions.
 */
package jeeb.simeo.defaulttype;

import capsis.kernel.GScene;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A scene made of elements.
 */
public class ElementList extends GScene {

	private List<Element> elements = new ArrayList<Element> ();

	public Collection<Element> getElements () {
		return elements;
	}

	public void addElement (Element e) {
		elements.add (e);
	}

}

/*
 * Feeds a combo box with the current attribute keys of an ArchiModel, read again on each call, and
 * keeps the selection itself.
 */
package jeeb.xplo.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import jeeb.lib.sketch.archi.kernel.ArchiModel;

/**
 * The attribute keys (Strings) of an ArchiModel, read live.
 */
public class AttributeComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private ArchiModel model;
	private Object selected;

	public AttributeComboBoxModel (ArchiModel model) {
		this.model = model;
	}

	public int getSize () {
		return model.getAttributeKeys ().size ();
	}

	public Object getElementAt (int i) {
		// Copies the keys on each call; an index out of range gives null.
		List<String> l = new ArrayList<String> (model.getAttributeKeys ());
		return i >= 0 && i < l.size () ? l.get (i) : null;
	}

	public void setSelectedItem (Object o) {
		selected = o;
		// Indexes -1, -1 tell a JComboBox listener that the selection changed, not the list.
		fireContentsChanged (this, -1, -1);
	}

	public Object getSelectedItem () {
		return selected;
	}

}

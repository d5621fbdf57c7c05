/*
 * Lists, for a combo box, the distinct scales of the types the model currently uses, in increasing
 * order. The list is rebuilt from the model on each size or element request, so it follows the
 * model without change events. The selection is held apart and may be any object.
 */
package jeeb.xplo.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiType;

/**
 * The distinct scales (Shorts) of the types of an ArchiModel, increasing, read live.
 */
public class ScaleComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private ArchiModel model;
	private Object selected;

	public ScaleComboBoxModel (ArchiModel model) {
		this.model = model;
	}

	private List<Short> scales () {
		TreeSet<Short> s = new TreeSet<Short> ();
		for (ArchiType t : model.getUsedTypes ()) s.add (t.getScale ());
		return new ArrayList<Short> (s);
	}

	public int getSize () {
		return scales ().size ();
	}

	public Object getElementAt (int i) {
		List<Short> l = scales ();
		return i >= 0 && i < l.size () ? l.get (i) : null;
	}

	public void setSelectedItem (Object o) {
		selected = o;
		// The range -1 to -1 tells a combo box that only the selected item changed.
		fireContentsChanged (this, -1, -1);
	}

	public Object getSelectedItem () {
		return selected;
	}

}

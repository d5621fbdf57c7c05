/*
 * Lists, for a combo box, the types the model currently uses, preceded by up to two translated
 * labels for "all" and "selection". The list is rebuilt from the model on each request. With both
 * flags on, the types start at index 2, and a caller tells labels from types by index or by class.
 */
package jeeb.xplo.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.Translator;

/**
 * The architecture types of an ArchiModel, read live (a view calls updateUI () after a change).
 * Optionally index 0 is "all" and index 1 "selection", before the types.
 */
public class TypeComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private ArchiModel model;
	private boolean withAll, withSelection;
	private Object selected;

	public TypeComboBoxModel (ArchiModel model, boolean withAll, boolean withSelection) {
		this.model = model;
		this.withAll = withAll;
		this.withSelection = withSelection;
	}

	private List<Object> elements () {
		List<Object> l = new ArrayList<Object> ();
		if (withAll) l.add (Translator.swap ("TypeComboBoxModel.all"));
		if (withSelection) l.add (Translator.swap ("TypeComboBoxModel.selection"));
		for (ArchiType t : model.getUsedTypes ()) l.add (t);
		return l;
	}

	public int getSize () {
		return elements ().size ();
	}

	public Object getElementAt (int i) {
		List<Object> l = elements ();
		// An index out of range, including -1, gives null rather than an exception.
		return i >= 0 && i < l.size () ? l.get (i) : null;
	}

	public void setSelectedItem (Object o) {
		selected = o;
		fireContentsChanged (this, -1, -1);
	}

	public Object getSelectedItem () {
		return selected;
	}

}

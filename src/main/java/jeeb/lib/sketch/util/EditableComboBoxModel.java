package jeeb.lib.sketch.util;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model whose elements can be added and removed.
 */
public class EditableComboBoxModel extends DefaultComboBoxModel {

	public EditableComboBoxModel () {
		super ();
	}

	/**
	 * Starts with the given items, in that order.
	 */
	public EditableComboBoxModel (Object[] items) {
		super (items);
	}

}

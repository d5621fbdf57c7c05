package jeeb.lib.util.autoui.editors;

/**
 * A boolean that enables the other editors of its group when it is checked.
 */
public class EnablerGroupEditor extends DefaultEditors.BooleanEditor {

	public boolean isEnabling () {
		// Reads the check box rather than the field, so it follows clicks that are not yet
		// applied.
		return box.isSelected ();
	}

}

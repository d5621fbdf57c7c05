/*
 * A six-column text field that shows a float and parses it back.
 */
package jeeb.workspace.archimede.old;

import javax.swing.JTextField;

/**
 * A text field holding a float.
 */
public class JTextFloat extends JTextField {

	public JTextFloat() {
		super(6);
	}

	public JTextFloat edit(float value) {
		setText(String.valueOf(value));
		return this;
	}

	public float getValue() {
		// Surrounding spaces are ignored; empty or non-numeric text throws NumberFormatException.
		return Float.parseFloat(getText().trim());
	}
}

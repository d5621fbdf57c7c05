/*
 * A four-column text field that shows an integer and parses it back.
 */
package jeeb.workspace.archimede.old;

import javax.swing.JTextField;

/**
 * A text field holding an integer.
 */
public class JTextInt extends JTextField {

	public JTextInt() {
		super(4);
	}

	public JTextInt edit(int value) {
		setText(String.valueOf(value));
		return this;
	}

	public int getValue() {
		// Trimmed text that is empty or not an integer throws NumberFormatException.
		return Integer.parseInt(getText().trim());
	}
}

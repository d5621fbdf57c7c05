package jeeb.workspace.archimede.util;

import javax.swing.JTextArea;

/**
 * The library's stream into a text area, under the name this package's callers use.
 */
public class TextAreaOutputStream extends jeeb.lib.util.TextAreaOutputStream {

	public TextAreaOutputStream(JTextArea area) {
		// All behaviour comes from the library class.
		super(area);
	}
}

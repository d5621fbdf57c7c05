package jeeb.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * TextAreaOutputStream appends what is written to a text area (at each line end or flush), at
 * once, so the area holds the text as soon as the write returns.
 */
public class TextAreaOutputStream extends OutputStream {

	private JTextArea area;
	private ByteArrayOutputStream line = new ByteArrayOutputStream ();

	public TextAreaOutputStream (JTextArea area) {
		this.area = area;
	}

	@Override
	public synchronized void write (int b) {
		line.write (b);
		// Bytes wait until the line ends, so each line goes to the area in one append.
		if (b == '\n') flush ();
	}

	@Override
	public synchronized void flush () {
		if (line.size () == 0) return;
		// Bytes are decoded with the platform default charset.
		area.append (line.toString ());
		line.reset ();
	}

}

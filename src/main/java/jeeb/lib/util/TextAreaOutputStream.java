package jeeb.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * TextAreaOutputStream appends what is written to a text area (at each line end or flush).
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
		if (b == '\n') flush ();
	}

	@Override
	public synchronized void flush () {
		if (line.size () == 0) return;
		final String s = line.toString ();
		line.reset ();
		SwingUtilities.invokeLater (new Runnable () {
			public void run () {
				area.append (s);
			}
		});
	}

}

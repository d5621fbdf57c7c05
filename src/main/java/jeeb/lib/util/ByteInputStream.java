package jeeb.lib.util;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ByteInputStream reads binary ints and floats in a chosen byte order (big-endian by default).
 */
public class ByteInputStream extends FilterInputStream {

	/**
	 * One 8-byte buffer is reused by every read.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate (8);

	public ByteInputStream (InputStream in) {
		super (in);
	}

	public void setOrder (ByteOrder order) {
		// Applies to every later read.
		buffer.order (order);
	}

	/** Skips exactly n bytes (or up to the end of the stream). */
	public int skipBytes (int n) throws IOException {
		int done = 0;
		while (done < n) {
			// skip may return 0 before the end. Reading one byte then tells the end from a pause.
			// At the end the count is below n.
			long s = skip (n - done);
			if (s <= 0) {
				if (read () < 0) break;
				s = 1;
			}
			done += s;
		}
		return done;
	}

	private ByteBuffer fill (int n) throws IOException {
		buffer.clear ();
		// Byte by byte, so a value cut short ends in EOFException; the bytes already read are
		// lost.
		for (int i = 0; i < n; i++) {
			int b = read ();
			if (b < 0) throw new EOFException ();
			buffer.put ((byte) b);
		}
		// flip sets the limit to n, so getInt and getFloat read only these bytes.
		buffer.flip ();
		return buffer;
	}

	public int readInt () throws IOException {
		return fill (4).getInt ();
	}

	public float readFloat () throws IOException {
		return fill (4).getFloat ();
	}

}

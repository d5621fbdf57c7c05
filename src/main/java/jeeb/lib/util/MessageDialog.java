package jeeb.lib.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * MessageDialog shows a message to the user (on the error stream when there is no screen).
 */
public class MessageDialog {

	public static void print (Component parent, String msg) {
		print (parent, msg, null);
	}

	/** The exception, if any, is written to the Log. */
	public static void print (Component parent, String msg, Throwable t) {
		// Logged before the message is shown, even when there is no screen.
		if (t != null) Log.println (Log.ERROR, "MessageDialog.print ()", msg, t);
		// With no screen a dialog cannot be shown, so the message goes to the error stream.
		if (GraphicsEnvironment.isHeadless ()) {
			System.err.println (msg);
			return;
		}
		// An exception makes it an error dialog.
		JOptionPane.showMessageDialog (parent, msg, Translator.swap ("Shared.information"),
				t == null ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
	}

}

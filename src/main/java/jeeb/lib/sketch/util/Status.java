package jeeb.lib.sketch.util;

import jeeb.lib.util.StatusDispatcher;

/**
 * Writes a message in the status bar of the application.
 */
public class Status {

	public static void print (Object message) {
		// String.valueOf turns a null message into the text "null".
		StatusDispatcher.print (String.valueOf (message));
	}

}

package jeeb.lib.util;

import java.util.function.Consumer;

/**
 * StatusDispatcher sends status messages to the status bar of the main frame if one is set,
 * else to the standard output.
 */
public class StatusDispatcher {

	private static Consumer<String> target;

	public static void setTarget (Consumer<String> t) {
		// null sends the messages back to the standard output.
		target = t;
	}

	public static void print (String msg) {
		if (target != null) target.accept (msg);
		else System.out.println (msg);
	}

}

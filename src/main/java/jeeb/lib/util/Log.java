package jeeb.lib.util;

import java.io.PrintStream;

/**
 * Log writes the messages of the program to the error stream.
 */
public class Log {

	public static final int INFO = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;

	private static Log instance;
	/**
	 * Taken once, at class load: a later System.setErr () does not move the log.
	 */
	private static PrintStream out = System.err;

	/**
	 * The println methods are static; the instance is made only on first request.
	 */
	public static synchronized Log getInstance () {
		if (instance == null) instance = new Log ();
		return instance;
	}

	public static void println (String msg) {
		out.println (msg);
	}

	/** Writes a message with its level and origin, then the stack trace of t if any. */
	public static void println (int level, String where, String msg, Throwable t) {
		// Any level other than WARNING or ERROR is written as INFO.
		String l = level == ERROR ? "ERROR" : level == WARNING ? "WARNING" : "INFO";
		out.println (l + " " + where + ": " + msg + (t == null ? "" : " (" + t + ")"));
		// The trace follows the message line, on the same stream.
		if (t != null) t.printStackTrace (out);
	}

	public static void println (int level, String where, String msg) {
		println (level, where, msg, null);
	}

	public static void error (String msg) {
		println (ERROR, "", msg, null);
	}

}

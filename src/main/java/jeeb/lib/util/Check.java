package jeeb.lib.util;

import java.io.File;

/**
 * Check tests and converts the user's inputs.
 */
public class Check {

	/**
	 * Null, "" and blank strings such as "  " all count as empty.
	 */
	public static boolean isEmpty (String s) {
		return s == null || s.trim ().length () == 0;
	}

	/**
	 * A null string throws inside the try and gives false; blanks around the number are allowed.
	 */
	public static boolean isInt (String s) {
		try {
			Integer.parseInt (s.trim ());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity".
	 */
	public static boolean isDouble (String s) {
		try {
			Double.parseDouble (s.trim ());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Check isInt () first: a bad string throws NumberFormatException. */
	public static int intValue (String s) {
		return Integer.parseInt (s.trim ());
	}

	/** Check isDouble () first: a bad string throws NumberFormatException. */
	public static double doubleValue (String s) {
		return Double.parseDouble (s.trim ());
	}

	/**
	 * False for a directory or a missing path.
	 */
	public static boolean isFile (String s) {
		return s != null && new File (s).isFile ();
	}

	public static boolean isDirectory (String s) {
		return s != null && new File (s).isDirectory ();
	}

}

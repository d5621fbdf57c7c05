package jeeb.lib.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings is the property store of the program: typed get with a default, set, load and save.
 * A key that was not set falls back to the System property of the same name. The user's
 * settings are loaded at start from the default file and saved there by savePropertyFile ().
 */
public class Settings {

	private static Properties properties = new Properties ();
	/**
	 * Both fields must stay above the static block, which reads them when the class loads.
	 */
	private static String defaultFile = System.getProperty ("user.home") + File.separator + ".jeeb"
			+ File.separator + "settings.properties";

	static {
		// Runs once, at class load; a missing settings file leaves the store empty.
		loadPropertyFile (defaultFile);
	}

	public Settings () {}

	/** Returns the value of the key: set here, else the System property, else null. */
	private static String get (String key) {
		String v = properties.getProperty (key);
		// A System property is used only when the key was not set here.
		return v != null ? v : System.getProperty (key);
	}

	public static String getProperty (String key, String defaultValue) {
		String v = get (key);
		return v != null ? v : defaultValue;
	}

	public static boolean getProperty (String key, boolean defaultValue) {
		String v = get (key);
		if (v == null) return defaultValue;
		v = v.trim ();
		if (v.equalsIgnoreCase ("true")) return true;
		if (v.equalsIgnoreCase ("false")) return false;
		// Any text other than true or false, in any case, gives the default.
		return defaultValue;
	}

	public static int getProperty (String key, int defaultValue) {
		try {
			// An unset key makes get () return null; the exception that follows is caught and the
			// default is returned.
			return Integer.parseInt (get (key).trim ());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double getProperty (String key, double defaultValue) {
		try {
			return Double.parseDouble (get (key).trim ());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** Colors are stored as "r g b a". */
	public static Color getProperty (String key, Color defaultValue) {
		try {
			String[] t = get (key).trim ().split ("\\s+");
			// "255 0 0" gives opaque red, since a missing alpha means 255. Fewer than three
			// numbers, or values outside 0..255, give the default.
			return new Color (Integer.parseInt (t[0]), Integer.parseInt (t[1]), Integer.parseInt (t[2]),
					t.length > 3 ? Integer.parseInt (t[3]) : 255);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static void setProperty (String key, String value) {
		// A null value removes the key, so the System property or the default shows again.
		if (value == null) properties.remove (key);
		else properties.setProperty (key, value);
	}

	public static void setProperty (String key, boolean value) {
		setProperty (key, String.valueOf (value));
	}

	public static void setProperty (String key, int value) {
		setProperty (key, String.valueOf (value));
	}

	public static void setProperty (String key, double value) {
		setProperty (key, String.valueOf (value));
	}

	public static void setProperty (String key, Color c) {
		// Written as "r g b a", the form that getProperty () reads back.
		setProperty (key, c == null ? null : c.getRed () + " " + c.getGreen () + " " + c.getBlue () + " " + c.getAlpha ());
	}

	/** Adds the properties of the given file. A missing or unreadable file is tolerated. */
	public static void loadPropertyFile (String fileName) {
		File f = new File (fileName);
		if (!f.isFile ()) return;
		try (InputStream in = new FileInputStream (f)) {
			// Keys in the file replace the same keys already here; the other keys stay.
			properties.load (in);
		} catch (Exception e) {
			Log.println (Log.ERROR, "Settings.loadPropertyFile ()", "Could not load " + fileName, e);
		}
	}

	/** Writes all the properties to the given file. Errors are logged. */
	public static void savePropertyFile (String fileName) {
		try {
			File f = new File (fileName);
			// The absolute file is used so that a bare name still has a parent; missing folders
			// are created.
			if (f.getAbsoluteFile ().getParentFile () != null) f.getAbsoluteFile ().getParentFile ().mkdirs ();
			try (OutputStream out = new FileOutputStream (f)) {
				// All properties are written, including those loaded from other files and those
				// set by the program.
				properties.store (out, "Settings");
			}
		} catch (Exception e) {
			Log.println (Log.ERROR, "Settings.savePropertyFile ()", "Could not save " + fileName, e);
		}
	}

	/** Saves the properties to the user's settings file. */
	public static void savePropertyFile () {
		savePropertyFile (defaultFile);
	}

}

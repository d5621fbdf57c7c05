package jeeb.lib.util;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translator gives the labels of the program. Bundles are added by their base name; swap () looks
 * the key up in them and returns the key itself when no bundle knows it. The labels of the
 * framework (jeeb.lib.util.Labels) are always there.
 */
public class Translator {

	private static List<ResourceBundle> bundles = new ArrayList<ResourceBundle> ();
	private static List<String> names = new ArrayList<String> ();

	static {
		// This block must stay below the two lists, which it uses.
		addBundle ("jeeb.lib.util.Labels");
	}

	/** Adds a label bundle (e.g. "jeeb.lib.command.Labels"). An absent bundle is no error. */
	public static synchronized void addBundle (String baseName) {
		if (baseName == null || names.contains (baseName)) return;
		// The name is recorded even when no bundle exists, so it is not looked up again.
		names.add (baseName);
		try {
			bundles.add (ResourceBundle.getBundle (baseName));
		} catch (MissingResourceException e) {
			// no labels for this base name: the keys will be returned
		}
	}

	/** Adds a bundle of the framework, same as addBundle (). */
	public static void addSystemBundle (String baseName) {
		addBundle (baseName);
	}

	/** Returns the label of the key, or the key itself if it is unknown. */
	public static synchronized String swap (String key) {
		// A null key gives null.
		if (key == null) return null;
		// Bundles are searched in the order they were added; the framework labels come first and
		// win over later bundles.
		for (ResourceBundle b : bundles) {
			if (b.containsKey (key)) return b.getString (key);
		}
		return key;
	}

}

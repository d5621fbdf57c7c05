package jeeb.lib.util;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * IconLoader loads the icons of the program from the classpath, under "images/". A missing icon
 * gives a blank 16x16 icon.
 */
public class IconLoader {

	/** e.g. getIcon ("gtk/Export16.gif") */
	public static ImageIcon getIcon (String path) {
		// The path is relative to the classpath root, with no leading slash.
		URL url = IconLoader.class.getClassLoader ().getResource ("images/" + path);
		if (url == null) {
			Log.println (Log.WARNING, "IconLoader.getIcon ()", "Missing icon: " + path);
			// A blank 16x16 icon keeps layouts working; the missing file is only logged.
			return new ImageIcon (new BufferedImage (16, 16, BufferedImage.TYPE_INT_ARGB));
		}
		return new ImageIcon (url);
	}

	/** e.g. getIcon ("xplo", "search_16x16.gif") */
	public static ImageIcon getIcon (String dir, String file) {
		return getIcon (dir + "/" + file);
	}

}

package capsis.kernel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Knows the extensions by kind (Import, Export, Sketcher, RenderTool). The list of the
 * extensions (resource capsis/kernel/extensions.txt, one on each class path entry that has one)
 * gives one extension a line: the kind and the class name. Classes that are not there are left
 * out.
 */
public class ExtensionManager {

	public static final String EXTENSION_LIST = "capsis/kernel/extensions.txt";

	private static ExtensionManager instance;

	/** {kind, class name} in the list's order. */
	private List<String[]> extensions = new ArrayList<String[]> ();

	public static synchronized ExtensionManager getInstance () {
		if (instance == null) instance = new ExtensionManager ();
		return instance;
	}

	private ExtensionManager () {
		try {
			Enumeration<URL> urls = ExtensionManager.class.getClassLoader ().getResources (EXTENSION_LIST);
			while (urls.hasMoreElements ()) {
				try (InputStream in = urls.nextElement ().openStream ()) {
					BufferedReader r = new BufferedReader (new InputStreamReader (in, "UTF-8"));
					for (String line; (line = r.readLine ()) != null;) {
						line = line.trim ();
						if (line.length () == 0 || line.startsWith ("#")) continue;
						String[] t = line.split ("\\s+");
						extensions.add (new String[] {t[0], t[1]});
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException ("ExtensionManager: could not read " + EXTENSION_LIST, e);
		}
	}

	/** The class names of the extensions of the given kind whose class can be loaded. */
	public List<String> getExtensionClassNames (String kind) {
		List<String> names = new ArrayList<String> ();
		for (String[] e : extensions) {
			if (!e[0].equals (kind)) continue;
			try {
				Class.forName (e[1], false, ExtensionManager.class.getClassLoader ());
				names.add (e[1]);
			} catch (ClassNotFoundException ex) {
				// left out of this build
			}
		}
		return names;
	}

}

package capsis.kernel;

import java.util.ArrayList;
import java.util.List;

import jeeb.lib.util.Log;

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
	private List<String[]> extensions;

	public static synchronized ExtensionManager getInstance () {
		if (instance == null) instance = new ExtensionManager ();
		return instance;
	}

	private ExtensionManager () {
		// Read once, at the first getInstance (). Later changes of the resource are not seen.
		extensions = ModelManager.readList (EXTENSION_LIST);
	}

	/** The class names of the extensions of the given kind whose class can be loaded. */
	public List<String> getExtensionClassNames (String kind) {
		List<String> names = new ArrayList<String> ();
		for (String[] e : extensions) {
			// The kind must match exactly, case included.
			if (!e[0].equals (kind)) continue;
			try {
				// initialize = false: only checks that the class can be found, without running its
				// static blocks.
				Class.forName (e[1], false, ExtensionManager.class.getClassLoader ());
				names.add (e[1]);
			} catch (ClassNotFoundException ex) {
				// left out of this build
			}
		}
		return names;
	}

	/**
	 * The classes of the extensions of the given kind (Export, RenderTool) whose static
	 * matchWith (Object) accepts the scene; a class that cannot be checked is logged and left out.
	 */
	public List<Class<?>> getMatchingClasses (String kind, Object scene) {
		List<Class<?>> classes = new ArrayList<Class<?>> ();
		for (String name : getExtensionClassNames (kind)) {
			try {
				// This forName initialises the class, so its static blocks run here.
				Class<?> c = Class.forName (name);
				// matchWith must be public static, take Object and return boolean. A missing
				// method, a null result or any error only leaves that class out, because Throwable
				// is caught.
				if ((Boolean) c.getMethod ("matchWith", Object.class).invoke (null, scene)) classes.add (c);
			} catch (Throwable t) {
				Log.println (Log.ERROR, "ExtensionManager.getMatchingClasses ()", "Could not check " + name, t);
			}
		}
		return classes;
	}

}

package capsis.kernel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Knows the modules and loads them. A module is a package P with P.model.<X>Model (a GModel with
 * a no-argument constructor) and, when it has one, P.gui.<X>Relay (constructor (GModel)). The
 * list of the modules (resource capsis/kernel/modules.txt) gives one module a line: the package
 * and the simple name of the model class.
 */
public class ModelManager {

	public static final String MODULE_LIST = "capsis/kernel/modules.txt";

	private static ModelManager instance;

	/** Package -> model class simple name, in the list's order. */
	private Map<String, String> modules = new LinkedHashMap<String, String> ();

	public static synchronized ModelManager getInstance () {
		if (instance == null) instance = new ModelManager ();
		return instance;
	}

	/** Reads every module list on the class path (e.g. one per jar). */
	private ModelManager () {
		// A package listed in several resources keeps its first position and the class name from
		// the last one read.
		for (String[] t : readList (MODULE_LIST)) modules.put (t[0], t[1]);
	}

	/**
	 * The lines of every resource of that name on the class path, each split on blanks into its
	 * first two words; empty lines and lines starting with # are skipped.
	 */
	static List<String[]> readList (String resource) {
		List<String[]> lines = new ArrayList<String[]> ();
		try {
			// getResources () gives every match on the class path, e.g. one per jar.
			Enumeration<URL> urls = ModelManager.class.getClassLoader ().getResources (resource);
			while (urls.hasMoreElements ()) {
				try (InputStream in = urls.nextElement ().openStream ()) {
					BufferedReader r = new BufferedReader (new InputStreamReader (in, "UTF-8"));
					for (String line; (line = r.readLine ()) != null;) {
						line = line.trim ();
						if (line.length () == 0 || line.startsWith ("#")) continue;
						// Split on runs of blanks. A line with one word throws and fails the whole
						// read, and words after the second are ignored.
						String[] t = line.split ("\\s+");
						lines.add (new String[] {t[0], t[1]});
					}
				}
			}
		} catch (Exception e) {
			// Any read or format error fails the whole list, and so the singleton's construction.
			throw new RuntimeException ("Could not read " + resource, e);
		}
		return lines;
	}

	/** The packages of the listed modules. */
	public Set<String> getPackageNames () {
		// A live view of the map's keys, in list order.
		return modules.keySet ();
	}

	/** Builds the model of the given listed module and its relay, if any (model.setRelay (relay)). */
	public GModel loadModel (String pkg) throws Exception {
		String modelName = modules.get (pkg);
		// An unlisted package fails like a missing class.
		if (modelName == null) throw new ClassNotFoundException ("ModelManager: unknown module " + pkg);
		// Example: pkg "a.b" with "FooModel" loads a.b.model.FooModel through its public
		// no-argument constructor.
		GModel model = (GModel) Class.forName (pkg + ".model." + modelName).getConstructor ().newInstance ();
		Class<?> relayClass = getRelayClass (pkg);
		// The relay needs a public constructor taking exactly GModel.
		if (relayClass != null) model.setRelay ((Relay) relayClass.getConstructor (GModel.class).newInstance (model));
		return model;
	}

	/** True if the module has a relay, i.e. can make a project by itself (Project > New). */
	public boolean hasRelay (String pkg) {
		return getRelayClass (pkg) != null;
	}

	private Class<?> getRelayClass (String pkg) {
		String modelName = modules.get (pkg);
		try {
			// "FooModel" gives a.b.gui.FooRelay. The last five letters are dropped whatever they
			// are. An unlisted package makes modelName null, so this throws NullPointerException
			// instead of returning null.
			return Class.forName (pkg + ".gui." + modelName.substring (0, modelName.length () - "Model".length ()) + "Relay");
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

}

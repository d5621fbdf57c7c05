/*
 * Builds a Model from a text line: the first whitespace-separated token picks Lambertian or
 * Porous, case-insensitively, and the rest of the line goes to that model's parseParameters.
 */
package jeeb.workspace.archimede.old;

import java.util.StringTokenizer;

public class ModelFactory {

	public ModelFactory() {

	}

	public static Model construct(String string) {
		String name = null;
		name = getName(string);
		// Keeps everything after the name, leading space included; e.g. "lambert 0.3" passes "
		// 0.3".
		String params = string.substring(name.length());
		if (name.compareToIgnoreCase("lambert") == 0) {
			Lambertian lambert = new Lambertian();
			lambert.parseParameters(params);
			return lambert;
		}
		if (name.compareToIgnoreCase("porosity") == 0) {
			Porous porous = new Porous();
			porous.parseParameters(params);
			return porous;
		}

		// Any other name yields null, so callers must check.
		return null;
	}

	public static String getName(String line) {

		StringTokenizer st = new StringTokenizer(line);
		String Name = st.nextToken();
		return Name.toString();
	}
}

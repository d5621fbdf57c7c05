/*
 * Maps a model name, compared case-insensitively, to a new default model, so "LAMBERTIAN" yields a
 * LambertianModel. Unknown names return null, and a null name throws NullPointerException.
 */
package jeeb.workspace.archimede.light;

public class RadiativeModelFactory {
	public static RadiativeModel getModel(String modelName) {
		// ***** Lambertian *****
		if (modelName.equalsIgnoreCase("Lambertian")) {
			return new LambertianModel();
		}
		// ***** bi Lambertian *****
		else if (modelName.equalsIgnoreCase("biLambertian")) {
			return new BiLambertianModel();
		}
		// ***** No model *****
		else if (modelName.equalsIgnoreCase("NoModel")) {
			return new NoModel();
		}
		return null;
	}
}

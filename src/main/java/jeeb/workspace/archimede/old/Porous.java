/*
 * Model with a constant porosity, read from the parameter string and returned as is.
 */
package jeeb.workspace.archimede.old;

import java.util.StringTokenizer;

/**
 *
 * Modèle de porosité constante
 */
public class Porous extends Model {

	public float porosity;

	public Porous() {
		name = "Porous";
	}

	@Override
	public void parseParameters(String pars) {
		StringTokenizer st = new StringTokenizer(pars);
		// Only the first whitespace-separated token is read; an empty string throws
		// NoSuchElementException.
		float porosity = Float.parseFloat(st.nextToken());
		this.porosity = porosity;
	}

	@Override
	public float getPorosity() {
		return porosity;
	}
}

/*
 * Null-object radiative model: every coefficient is 0, its name is "NoModel" and it prints as
 * "none". getUI returns null, so callers must handle a model that has no editor.
 */
package jeeb.workspace.archimede.light;

import jeeb.workspace.archimede.util.ModelUI;

public class NoModel implements RadiativeModel {

	@Override
	public RadiativeModel getCopy() {
		return new NoModel();
	}

	@Override
	public String getName() {
		return "NoModel";
	}

	@Override
	public double getReflectance() {
		return 0;
	}

	@Override
	public double getScatteringFactor() {
		return 0;
	}

	@Override
	public double getTransmittance() {
		return 0;
	}

	@Override
	public ModelUI getUI() {
		return null;
	}
	@Override
	public String toString() {
		return "none";
	}

}

/*
 * Contract shared by the radiative models, covering their coefficients, display name, editor
 * component and copying.
 */
package jeeb.workspace.archimede.light;

import jeeb.workspace.archimede.util.ModelUI;

public interface RadiativeModel {
	String getName();
	double getReflectance();
	double getTransmittance();
	double getScatteringFactor();
	String toString();
	ModelUI getUI();
	RadiativeModel getCopy();
}

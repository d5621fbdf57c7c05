/*
 * Base optical model: porosity, reflectance, transmittance and scattering all return zero,
 * scatteringDirection hands back the given normal, and parseParameters ignores its input.
 */
package jeeb.workspace.archimede.old;

public class Model {
	public String name;

	public float getPorosity() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public Vecteur3D scatteringDirection(Vecteur3D normal, int face) {
		return normal;
	}

	public void parseParameters(String params) {
	}

	public float getReflectance(int face) {
		return 0;
	}

	public float getTransmittance(int face) {
		return 0;
	}

	public float getScattering(int face) {
		return 0;
	}

}

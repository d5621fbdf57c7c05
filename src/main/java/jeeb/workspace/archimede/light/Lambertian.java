/*
 * Lambertian radiative model that holds reflectance and transmittance as doubles. Its scattering
 * factor is their sum, e.g. 0.1 and 0.05 give 0.15. Its editor works on a separate LambertianModel
 * built from float-narrowed copies of the two values, so edits made there never reach this object.
 */
package jeeb.workspace.archimede.light;

public class Lambertian implements RadiativeModel {
	double reflectance;
	double transmittance;
	
	@Override
	public String getName() {
		return "Lambertian";
	}
	@Override
	public String toString() {
		return "Lambertian: reflectance= " + reflectance
		+ "  transmittance= " + transmittance;
	}
	
	public Lambertian() {
	}
	public Lambertian(float reflect, float transmit) {
		this.reflectance = reflect;
		this.transmittance = transmit;
	}
	public double getReflectance() {
		return reflectance;
	}
	public double getTransmittance() {
		return transmittance;
	}
	public double getScatteringFactor() {
		return reflectance + transmittance;
	}
	@Override
	public RadiativeModel getCopy() {
		// TODO implements copy
		return null;
	}
	@Override
	public LambertianUI getUI() {
		LambertianUI lambertUi = new LambertianUI(new LambertianModel((float) reflectance, (float) transmittance));
		return lambertUi;
	}
}

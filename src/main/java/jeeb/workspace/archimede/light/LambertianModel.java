/*
 * Float-backed Lambertian model whose getters widen to double and whose scattering factor is
 * reflectance plus transmittance. getCopy returns an independent instance with the same two
 * values. getUI hands this very instance to a LambertianUI, which reads it to fill its fields.
 */
package jeeb.workspace.archimede.light;

public class LambertianModel implements RadiativeModel {
	float reflectance;
	float transmittance;
	
	@Override
	public String getName() {
		return "Lambertian";
	}
	@Override
	public String toString() {
		return "Lambertian: reflectance= " + reflectance
		+ "  transmittance= " + transmittance;
	}
	
	public LambertianModel() {
	}
	public LambertianModel(float reflect, float transmit) {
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
		return new LambertianModel(this.reflectance,this.transmittance);
	}
	@Override
	public LambertianUI getUI() {
		LambertianUI lambertUi = new LambertianUI(this);
		return lambertUi;
	}
}

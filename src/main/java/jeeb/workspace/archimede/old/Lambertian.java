package jeeb.workspace.archimede.old;

import java.util.StringTokenizer;

/**
 * Lambertian model: reflectance and transmittance, the same on both faces, scattered
 * with a cosine law. Face 1 is the upper face (the normal's side), face 0 the lower one.
 */
public class Lambertian extends Model {

	public float reflectance;
	public float transmittance;

	public Lambertian() {
		name = "Lambertian";
	}

	/** "r t ..." */
	@Override
	public void parseParameters(String pars) {
		// Reads the first two tokens and ignores the rest. Fewer than two tokens throws.
		StringTokenizer st = new StringTokenizer(pars);
		reflectance = Float.parseFloat(st.nextToken());
		transmittance = Float.parseFloat(st.nextToken());
	}

	@Override
	public float getPorosity() {
		return 0;
	}

	@Override
	public float getReflectance(int face) {
		return reflectance;
	}

	@Override
	public float getTransmittance(int face) {
		return transmittance;
	}

	@Override
	public float getScattering(int face) {
		return reflectance + transmittance;
	}

	/**
	 * Reflected (on the side of the face hit) or transmitted (other side) in proportion
	 * of reflectance and transmittance, cosine-weighted around that side's normal.
	 */
	@Override
	public Vecteur3D scatteringDirection(Vecteur3D normal, int face) {
		Vecteur3D n = normal.getNormalized();
		// Reflected with probability reflectance / (reflectance + transmittance). For example, 0.1
		// and 0.3 give 0.25.
		boolean reflected = Math.random() * getScattering(face) < reflectance;
		// The light leaves on the normal's side when face 1 reflects or face 0 transmits, and on
		// the other side otherwise.
		if ((face == 1) != reflected) n = n.getInvert();
		Vecteur3D u = n.getOrthogonalVector().getNormalized();
		Vecteur3D v = n.crossProduct(u);
		double phi = 2 * Math.PI * Math.random();
		// A uniform sin^2 gives directions weighted by cosine around n.
		double sinT = Math.sqrt(Math.random());
		double cosT = Math.sqrt(1 - sinT * sinT);
		return u.multiplyVector((float) (sinT * Math.cos(phi)))
			.getAdd(v.multiplyVector((float) (sinT * Math.sin(phi))))
			.getAdd(n.multiplyVector((float) cosT));
	}
}

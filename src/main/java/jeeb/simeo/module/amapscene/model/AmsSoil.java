package jeeb.simeo.module.amapscene.model;

/**
 * The soil of an amapscene scene: a flat rectangle from (x, y) of the given extensions, at z.
 */
public class AmsSoil extends AmsElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Sizes along x and y from (x, y). When drawn, twists and scale are not applied.
	 */
	private double xExtension, yExtension;

	public AmsSoil (int id, double x, double y, double z, double xExtension, double yExtension) {
		super (id, x, y, z);
		this.xExtension = xExtension;
		this.yExtension = yExtension;
	}

	public double getXExtension () {
		return xExtension;
	}

	public double getYExtension () {
		return yExtension;
	}

	public String toString () {
		return "Soil " + xExtension + " x " + yExtension;
	}

}

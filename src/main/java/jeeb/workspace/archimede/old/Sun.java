package jeeb.workspace.archimede.old;

/**
 * Position of the sun (angles in radians). The azimuth follows the turtle92 sectors' convention
 * (PolarCoordinates.xyAzimuthTrigo - PI/2): 0 toward +y (North), increasing toward -x.
 */
public class Sun {
	public float zenith;
	public float azimuth;
	public float elevation;
	/** unit vector toward the sun: x East, y North, z up */
	public Vecteur3D direction = new Vecteur3D(0, 0, 1);

	public Sun() {}

	/**
	 * @param latitude rad
	 * @param doy day of year
	 * @param hourDecimal solar clock time, with the same hour correction as SolarRadiation.extraTerrestrialHourly
	 */
	public void position(float latitude, int doy, float hourDecimal) {
		double b = 2 * Math.PI * (doy - 81.) / 364.;
		// sc is a seasonal correction, in hours, added to the clock time.
		double sc = 0.1645 * Math.sin(2. * b) - 0.1255 * Math.cos(b) - 0.025 * Math.sin(b);
		double declination = 0.409 * Math.sin(2 * Math.PI * doy / 365. - 1.39);
		// Hour angle of PI/12 per hour, 0 at solar noon.
		double h = Math.PI / 12 * (hourDecimal + sc - 12.);
		double cd = Math.cos(declination), sd = Math.sin(declination);
		double cl = Math.cos(latitude), sl = Math.sin(latitude);
		float x = (float) (-cd * Math.sin(h));
		float y = (float) (sd * cl - cd * Math.cos(h) * sl);
		float z = (float) (sd * sl + cd * Math.cos(h) * cl);
		direction = new Vecteur3D(x, y, z);
		// Clamped so that rounding just above 1 cannot make acos return NaN.
		zenith = (float) Math.acos(Math.max(-1, Math.min(1, z)));
		elevation = (float) (Math.PI / 2 - zenith);
		azimuth = (float) (PolarCoordinates.xyAzimuthTrigo(x, y) - Math.PI / 2);
	}

	/** Index of the direction nearest the sun. */
	private int nearest(java.util.List<? extends Object> dirs) {
		int best = 0;
		// Below any cosine, so at worst the first direction is taken.
		float max = -2;
		for (int d = 0; d < dirs.size(); d++) {
			Object o = dirs.get(d);
			Vecteur3D v = o instanceof Vecteur3D ? (Vecteur3D) o : new Vecteur3D((Point3D) o);
			// direction is a unit vector, so dp is the cosine between the sector and the sun.
			float dp = v.dotProduct(direction) / v.getNorm();
			if (dp > max) {
				max = dp;
				best = d;
			}
		}
		return best;
	}

	/**
	 * The direct beam (normal irradiance dni) on the turtle sector nearest the sun, scaled so that
	 * its projection on the horizontal is the sun's: dni cos(sun zenith) / cos(sector zenith).
	 */
	private float[] inSector(java.util.List<? extends Object> dirs, float dni, float sectorZ) {
		float[] direct = new float[46];
		// With the sun at or below the horizon, or no beam, every sector stays 0.
		if (elevation <= 0 || dni <= 0) return direct;
		// For example, dni 800, cos(sun zenith) 0.5 and sector z 0.6 give 666.7.
		direct[nearest(dirs)] = (float) (dni * Math.cos(zenith) / sectorZ);
		return direct;
	}

	public float[] directInTurtle(float dni) {
		return directInTurtle46(new Turtle(), dni);
	}

	public float[] directInTurtle46(Turtle turtle, float dni) {
		int s = nearest(turtle.directions);
		return inSector(turtle.directions, dni, turtle.directions.get(s).getZ());
	}

	public float[] directInTurtle92(Turtle92 turtle, float dni) {
		java.util.List<Point3D> centres = new java.util.ArrayList<Point3D>();
		// Each polygon's first point stands for its sector.
		for (Polygon3D p : turtle.sampling) centres.add(p.pointList.get(0));
		int s = nearest(centres);
		return inSector(centres, dni, centres.get(s).z);
	}
}

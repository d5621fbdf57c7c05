package jeeb.workspace.archimede.old;

/**
 * The 46 turtle sectors as samplings: sampling[s].pointList.get(0) is the sector's central unit
 * direction, solidAngle[s] (sr) the part of the sky nearer that direction than any other,
 * zenith[s] its zenith angle (rad).
 */
public class Turtle92 {
	public Polygon3D[] sampling = new Polygon3D[46];
	public float[] solidAngle = new float[46];
	public float[] zenith = new float[46];

	public Turtle92() {
		Turtle turtle = new Turtle();
		for (int s = 0; s < 46; s++) {
			Point3D p = turtle.directions.get(s).getPoint();
			sampling[s] = new Polygon3D();
			sampling[s].pointList.add(new Point3D(p.x, p.y, p.z));
			// p must be a unit vector for acos(p.z) to be the zenith angle; z > 0 is above the
			// horizon.
			zenith[s] = (float) Math.acos(p.z);
		}
		// solid angles of the nearest-direction cells, on a 0.5° grid of the upper hemisphere
		int n = 180, m = 720;
		double dz = Math.PI / 2 / n, da = 2 * Math.PI / m;
		for (int i = 0; i < n; i++) {
			double z = (i + 0.5) * dz, sz = Math.sin(z), cz = Math.cos(z);
			for (int j = 0; j < m; j++) {
				double a = (j + 0.5) * da, x = sz * Math.cos(a), y = sz * Math.sin(a);
				int best = 0;
				// -2 is below any dot product of unit vectors, so every cell gets a sector.
				double max = -2;
				for (int s = 0; s < 46; s++) {
					Point3D p = sampling[s].pointList.get(0);
					double dp = x * p.x + y * p.y + cz * p.z;
					// Strict >: a cell equally near two sectors goes to the lower index.
					if (dp > max) {
						max = dp;
						best = s;
					}
				}
				// Cell area sin(z)·dz·da; the 180 × 720 cells sum to about 2π sr, the whole upper
				// hemisphere.
				solidAngle[best] += sz * dz * da;
			}
		}
	}
}

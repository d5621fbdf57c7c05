package jeeb.workspace.archimede.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The 46 turtle sectors and what the sun and sky put in them.
 */
public class TurtleTest {

	@Test
	public void sectorsCoverTheSky() {
		Turtle turtle = new Turtle();
		assertEquals(46, turtle.directions.size());
		assertEquals(1, turtle.directions.get(0).getZ(), 1e-6); // sector 0 is the zenith
		Turtle92 t92 = new Turtle92();
		float sum = 0;
		for (int s = 0; s < 46; s++) {
			assertEquals(1, turtle.directions.get(s).getNorm(), 1e-5);
			// A sector's zenith angle is pi/2 minus its elevation.
			assertEquals(Math.PI / 2 - turtle.elev[s], t92.zenith[s], 1e-5);
			assertTrue(t92.solidAngle[s] > 0.05 && t92.solidAngle[s] < 0.3);
			sum += t92.solidAngle[s];
		}
		// The sector solid angles add up to 2 pi, the whole hemisphere.
		assertEquals(2 * Math.PI, sum, 1e-3);
	}

	@Test
	public void sunBeamGoesToTheNearestSector() {
		Sun sun = new Sun();
		// At latitude 43.6° on day 172 at hour 12, the sun's elevation is 90 - 43.6 + 23.4 =
		// 69.8°.
		sun.position((float) Math.toRadians(43.6), 172, 12f);
		assertEquals(Math.toRadians(90 - 43.6 + 23.4), sun.elevation, 0.01);
		Turtle92 t92 = new Turtle92();
		float[] direct = sun.directInTurtle92(t92, 800f);
		int lit = -1;
		float horizontal = 0;
		for (int s = 0; s < 46; s++)
			if (direct[s] > 0) { lit = s; horizontal += direct[s] * Math.cos(t92.zenith[s]); }
		// the whole beam, projected on the horizontal, is kept
		assertEquals(800 * Math.cos(sun.zenith), horizontal, 0.01);
		// The sector given the beam is the one whose first sampling point lies closest to the sun
		// direction, that is, has the largest dot product with it.
		for (int s = 0; s < 46; s++)
			assertTrue(sun.direction.dotProduct(new Vecteur3D(t92.sampling[s].pointList.get(0)))
				<= sun.direction.dotProduct(new Vecteur3D(t92.sampling[lit].pointList.get(0))) + 1e-6);
		// At hour 0 the sun is below the horizon, and no direct light is given.
		sun.position((float) Math.toRadians(43.6), 172, 0f);
		assertTrue(sun.elevation < 0);
		assertEquals(0, sun.directInTurtle92(t92, 800f)[0], 0);
	}

	@Test
	public void skyRadianceIntegratesToTheDiffuse() {
		// brightness is in W m-2 sr-1: integrated with cos(zenith) over the sky it gives diffuseH
		int n = 90, m = 180;
		// Midpoint sum over 90 x 180 cells, where sin(z) dz da is the solid angle element.
		double dz = Math.PI / 2 / n, da = 2 * Math.PI / m, sum = 0;
		for (int i = 0; i < n; i++)
			for (int j = 0; j < m; j++) {
				double z = (i + 0.5) * dz;
				sum += Sky.brightness(100, 400, (float) z, (float) (j * da), 0.5f, 1f) * Math.cos(z) * Math.sin(z) * dz * da;
			}
		assertEquals(100, sum, 1);
		// the clear sky is brighter around the sun than opposite it
		assertTrue(Sky.brightnessNorm(100, 400, 0.5f, 1f, 0.5f, 1f) > Sky.brightnessNorm(100, 400, 0.5f, (float) (1 + Math.PI), 0.5f, 1f));
	}
}

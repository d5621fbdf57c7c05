/*
 * Checks the in, on and out tests of cones, cylinders and their elliptic forms around the x axis,
 * for points chosen inside, outside or on a surface. A point on the surface counts as in, on and
 * out at once.
 */
package jeeb.lib.structure.geometry;

import static org.junit.Assert.*;

import javax.vecmath.Vector3d;

import org.junit.Test;

public class GeometricalTopologyTest {

	private static final Vector3d O = new Vector3d(), X = new Vector3d(1, 0, 0);

	private static void check(GeometricalTopology s, Vector3d p, boolean in, boolean on, boolean out) {
		assertEquals("in " + p, in, s.in(p));
		assertEquals("on " + p, on, s.on(p));
		assertEquals("out " + p, out, s.out(p));
	}

	@Test
	public void coneAndCylinder() {
		// tan 45° = 1, so at x = 2 the radius is 2; y = 1 is inside and y = 3 is outside.
		Cone cone = new Cone(O, X, 45);
		check(cone, new Vector3d(2, 1, 0), true, false, false);
		check(cone, new Vector3d(2, 3, 0), false, false, true);
		Cylinder cyl = new Cylinder(O, X, 2);
		check(cyl, new Vector3d(5, 0, 1), true, false, false);
		check(cyl, new Vector3d(5, 0, 2), true, true, true);
		check(cyl, new Vector3d(5, 3, 0), false, false, true);
	}

	@Test
	public void ellipticShapesBoundHorizontalAndVertical() {
		// wide horizontally (2), narrow vertically (1): out() uses the same bounds as in()
		EllipticCylinder cyl = new EllipticCylinder(O, X, 2, 1);
		check(cyl, new Vector3d(5, 1.5, 0), true, false, false);
		check(cyl, new Vector3d(5, 0, 1.5), false, false, true);
		// tan 26.565° ≈ 0.5, so at x = 2 the half-widths are 2 along y and 1 along z.
		EllipticCone cone = new EllipticCone(O, X, 45, 26.565);
		check(cone, new Vector3d(2, 1.5, 0), true, false, false);
		check(cone, new Vector3d(2, 0, 1.5), false, false, true);
		EllipticConeCylinder cc = new EllipticConeCylinder(O, X, 30, 30, 10);
		check(cc, new Vector3d(5, 1, 0), true, false, false);
		// tan 30° ≈ 0.577, so the cone is about 2.89 wide at x = 5. Past x = 10 the width stays at
		// the cone's width there, about 5.77, which puts 5.5 inside and 6 outside.
		check(cc, new Vector3d(20, 4, 0), true, false, false);
		check(cc, new Vector3d(20, 5.5, 0), true, false, false); // as wide as the cone's end
		check(cc, new Vector3d(20, 6, 0), false, false, true);
	}
}

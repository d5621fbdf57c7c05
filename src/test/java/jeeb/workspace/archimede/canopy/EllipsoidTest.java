/*
 * Builds an ellipsoid crown from two corners and walks its architecture, counting the nodes that
 * carry a mesh as leaves. Each leaf's centre must lie inside the ellipsoid and its area must be
 * 0.04, and the total must be close to 3000·π/6.
 */
package jeeb.workspace.archimede.canopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.mesh.Mesh;

/**
 * The ellipsoid canopy of Ellipsoid.main: random rhombus leaves inside the crown.
 */
public class EllipsoidTest {

	@Test
	public void leavesFillTheCrown() throws Exception {
		Ellipsoid ellipsoid = new Ellipsoid(new Point3d(0, 0, 10), new Point3d(8, 8, 12));
		ArchiTree tree = ellipsoid.getArchiTree();
		int leaves = 0;
		for (ArchiNode node : tree.getNodes()) {
			// Nodes without mesh geometry are not leaves and are skipped.
			if (!(node.getGeometry() instanceof MeshGeometry)) continue;
			Mesh mesh = ((MeshGeometry) node.getGeometry()).getMesh();
			if (mesh == null) continue;
			leaves++;
			Point3f[] p = mesh.getPoints();
			Point3f centre = new Point3f();
			// The rhombus centre is the midpoint of its diagonal p0–p2.
			centre.interpolate(p[0], p[2], 0.5f);
			assertTrue(ellipsoid.isInside(new Vector3f(centre)));
			Vector3f a = new Vector3f(p[2]), b = new Vector3f(p[3]), n = new Vector3f();
			a.sub(p[0]);
			b.sub(p[1]);
			// For a quadrilateral, half the length of the cross product of its diagonals is the
			// area: 0.4 × 0.2 / 2 = 0.04.
			n.cross(a, b);
			assertEquals(0.04, n.length() / 2, 1e-4); // 0.4 x 0.2 rhombus
		}
		// 3000 draws, pi/6 of them inside the ellipsoid
		assertEquals(3000 * Math.PI / 6, leaves, 150);
	}
}

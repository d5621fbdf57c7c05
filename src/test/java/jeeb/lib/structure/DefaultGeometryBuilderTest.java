/*
 * Runs DefaultGeometryBuilder over the SmallTree, where every node is 10 long and 1 wide, and
 * checks node placement, a 90 degree branch turn, internode meshes and a tube mesh around the
 * trunk. A second test checks that ConvexHullFactory triangulates a cube and rejects a flat point
 * set.
 */
package jeeb.lib.structure;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import org.junit.Test;

import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.convexhull.ConvexHullFactory;

public class DefaultGeometryBuilderTest {

	@Test
	public void everyNodeIsPlaced() {
		SmallTree t = new SmallTree();
		// A 90 degree rotation for the first branch node; d.z of 0 below means the branch lies
		// horizontal.
		t.j1.set(ArchiNode.defaultRotBearerYAttribute, 90);
		DefaultGeometryBuilder b = new DefaultGeometryBuilder();
		b.computeGeometry(t.tree);
		for (ArchiNode n : t.tree.getNodes()) assertTrue(n.getGeometry() instanceof MeshGeometry);
		// the trunk stands on the origin, each internode on its predecessor's top
		assertEquals(new Vector4f(0, 0, 10, 1), t.i2.getGeometry().getPosition());
		// Internodes stack up: i1 spans 0 to 10, i2 10 to 20, i3 20 to 30. The trunk's top is that
		// of its last internode.
		assertEquals(new Vector4f(0, 0, 30, 1), t.i3.getGeometry().getTopPosition());
		assertEquals(new Vector4f(0, 0, 30, 1), t.trunk.getGeometry().getTopPosition());
		// the branch starts at the top of i2, turned 90 degrees from it
		assertEquals(new Vector4f(0, 0, 20, 1), t.j1.getGeometry().getPosition());
		Vector3f d = t.j1.getGeometry().getDirection(true);
		assertEquals(0, d.z, 1e-6);
		assertEquals(10, t.j2.getGeometry().getLength(), 1e-5);
		Mesh m = t.i1.getGeometry().getTrandformedMesh();
		// A width of 1 gives a radius of 0.5, and the mesh spans the internode's height of 0 to
		// 10.
		for (javax.vecmath.Point3f p : m.getPoints()) assertTrue(p.z >= -1e-5 && p.z <= 10 + 1e-5 && Math.abs(p.x) <= 0.5 + 1e-5);
		// An axis node has no mesh of its own until computeTubeMesh builds one.
		assertNull(t.trunk.getGeometry().getTrandformedMesh());

		DefaultGeometryBuilder.computeTubeMesh(t.trunk, 6, false);
		Mesh tube = t.trunk.getGeometry().getTrandformedMesh();
		// With six sides the tube has 4 * 6 points for the trunk's three internodes, and it
		// reaches the trunk's top at 30.
		assertEquals(4 * 6, tube.getPoints().length);
		assertEquals(30, tube.getBBox().max.z, 1e-4);
	}

	@Test
	public void convexHullOfACube() {
		List<Vector3d> pts = new ArrayList<Vector3d>();
		// Bits 0, 1 and 2 of i give the eight corners of the unit cube. The centre point is
		// inside, so it adds no facet: 12 triangles of 3 vertices.
		for (int i = 0; i < 8; i++) pts.add(new Vector3d(i & 1, (i >> 1) & 1, (i >> 2) & 1));
		pts.add(new Vector3d(0.5, 0.5, 0.5));
		assertEquals(12 * 3, ConvexHullFactory.getTrianglesFacets(pts).size());
		try {
			// Corners 0 to 3 all have z = 0, so they are coplanar and no hull exists.
			ConvexHullFactory.getTrianglesFacets(pts.subList(0, 4));
			fail("flat");
		} catch (IllegalArgumentException e) {}
	}
}

/*
 * Builds the convex hull of points, from node geometries or given directly, as a triangle list or
 * a Mesh. hull seeds a tetrahedron from far-apart points and orients it outward, then adds each
 * point: the faces it sees are removed and their horizon edges are joined to it.
 */
package jeeb.lib.structure.mesh.convexhull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;

/**
 * Convex hull (incremental, O(n·faces)) of the base and top points of nodes.
 */
public class ConvexHullFactory {

	/**
	 * Tolerance for degenerate seeds and for visibility; points within it of a face's plane count
	 * as inside.
	 */
	private static final double EPS = 1e-9;

	/** The base and top of each placed node of the collection. */
	public static List<Vector3d> buildVertexList(Collection<Item> items) {
		List<Vector3d> l = new ArrayList<Vector3d>();
		for (Item i : items) {
			if (!(i instanceof ArchiNode)) continue;
			SimpleGeometry g = ((ArchiNode) i).getGeometry();
			if (g == null) continue;
			for (Vector4f p : new Vector4f[] {g.getPosition(), g.getTopPosition()}) l.add(new Vector3d(p.x, p.y, p.z));
		}
		return l;
	}

	/** The hull's triangles, three points each, outward. IllegalArgumentException for a flat set. */
	public static List<Vector3d> getTrianglesFacets(List<Vector3d> points) {
		List<Vector3d> l = new ArrayList<Vector3d>();
		for (int[] f : hull(points)) for (int i : f) l.add(new Vector3d(points.get(i)));
		return l;
	}

	public static Mesh getMesh(List<Vector3d> points) {
		List<int[]> faces = hull(points);
		Point3f[] pts = new Point3f[points.size()];
		for (int i = 0; i < pts.length; i++) pts[i] = new Point3f(points.get(i));
		// The mesh keeps every input point, interior ones included.
		Mesh m = new Mesh(pts, faces.toArray(new int[0][]));
		m.setDrawMode(Mesh.DrawMode.TRIANGLES);
		return m;
	}

	private static List<int[]> hull(List<Vector3d> p) {
		int n = p.size();
		if (n < 4) throw new IllegalArgumentException("A convex hull needs 4 points at least, not " + n);
		int a = 0, b = 0, c = -1, d = -1;
		// a stays at index 0; b becomes the point farthest from it.
		for (int i = 1; i < n; i++) if (dist(p.get(a), p.get(i)) > dist(p.get(a), p.get(b))) b = i;
		double best = EPS;
		for (int i = 0; i < n; i++) {
			// The cross product length grows with distance from line ab, so c is the farthest such
			// point.
			Vector3d x = cross(sub(p.get(b), p.get(a)), sub(p.get(i), p.get(a)));
			if (x.length() > best) {
				best = x.length();
				c = i;
			}
		}
		if (c < 0) throw new IllegalArgumentException("The points are on a line");
		best = EPS;
		for (int i = 0; i < n; i++) {
			// side gives six times the tetrahedron's signed volume; d is the point farthest from
			// plane abc.
			double v = Math.abs(side(p, new int[] {a, b, c}, p.get(i)));
			if (v > best) {
				best = v;
				d = i;
			}
		}
		if (d < 0) throw new IllegalArgumentException("The points are in a plane");
		List<int[]> faces = new ArrayList<int[]>();
		int[][] tetra = {{a, b, c}, {a, c, d}, {a, d, b}, {b, d, c}};
		// A seed face is flipped when the fourth vertex lies on its positive side, so every face
		// points away from it.
		for (int[] f : tetra) faces.add(side(p, f, p.get(tetra[0] == f ? d : otherOf(f, a, b, c, d))) > 0 ? new int[] {f[0], f[2], f[1]} : f);
		for (int i = 0; i < n; i++) {
			List<int[]> visible = new ArrayList<int[]>();
			// Visible means more than EPS in front of the face.
			for (int[] f : faces) if (side(p, f, p.get(i)) > EPS) visible.add(f);
			if (visible.isEmpty()) continue;
			Set<Long> edges = new HashSet<Long>();
			for (int[] f : visible) for (int k = 0; k < 3; k++) edges.add(edge(f[k], f[(k + 1) % 3]));
			faces.removeAll(visible);
			// An edge whose reverse is not also visible is a horizon edge; joining it to i in its
			// direction keeps the new face outward.
			for (int[] f : visible) for (int k = 0; k < 3; k++)
				if (!edges.contains(edge(f[(k + 1) % 3], f[k]))) faces.add(new int[] {f[k], f[(k + 1) % 3], i});
		}
		return faces;
	}

	private static int otherOf(int[] f, int... all) {
		for (int x : all) if (x != f[0] && x != f[1] && x != f[2]) return x;
		return -1;
	}

	private static long edge(int i, int j) {
		// Packs a directed edge into one key; indices are non-negative, so j stays in the low
		// bits.
		return ((long) i << 32) | j;
	}

	/** Positive when q is on the side the face normal points to. */
	private static double side(List<Vector3d> p, int[] f, Vector3d q) {
		return cross(sub(p.get(f[1]), p.get(f[0])), sub(p.get(f[2]), p.get(f[0]))).dot(sub(q, p.get(f[0])));
	}

	private static Vector3d sub(Vector3d u, Vector3d v) {
		Vector3d w = new Vector3d(u);
		w.sub(v);
		return w;
	}

	private static Vector3d cross(Vector3d u, Vector3d v) {
		Vector3d w = new Vector3d();
		w.cross(u, v);
		return w;
	}

	private static double dist(Vector3d u, Vector3d v) {
		return sub(u, v).length();
	}
}

/*
 * Stores a mesh as arrays of points, normals and texture coordinates, with faces given as index
 * arrays into the points. Face winding sets normal direction: computeSurfaceNormals sums cross
 * products along each face, and reverseNormals flips normals and winding together. The transforms
 * change points in place, while clone and triangulate return copies that share only the material.
 */
package jeeb.lib.structure.mesh;

import java.io.File;
import java.io.Serializable;

import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point2f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.geometry.BoundingBox;

/**
 * A polygon mesh: points, optional per-point normals and texture coordinates, and faces
 * (paths) that index the points.
 */
public class Mesh implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public enum DrawMode {TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, POLYGON, POINTS}

	private Point3f[] points;
	private Vector3f[] normals;
	private Point2f[] uv;
	private int[][] paths;
	private DrawMode drawMode = DrawMode.POLYGON;
	private MeshMaterial material;
	private File fileRef;
	private boolean enableScaling = true;

	public Mesh() {
		this(new Point3f[0], new int[0][]);
	}

	/** A mesh of one polygon. */
	public Mesh(Point3f[] points) {
		// One face through all points in order, e.g. 4 points give the path {0, 1, 2, 3}.
		this(points, new int[][] {range(points.length)});
	}

	public Mesh(Point3f[] points, int[][] paths) {
		this.points = points;
		this.paths = paths;
	}

	private static int[] range(int n) {
		int[] r = new int[n];
		for (int i = 0; i < n; i++) r[i] = i;
		return r;
	}

	/** A unit box: x from 0 to 1, y and z from -0.5 to 0.5. */
	public static Mesh makeCube() {
		Point3f[] p = new Point3f[8];
		// Bit 0 of i gives x, bit 1 gives y and bit 2 gives z, e.g. i = 6 (binary 110) gives (0,
		// 0.5, 0.5).
		for (int i = 0; i < 8; i++) p[i] = new Point3f(i & 1, ((i >> 1) & 1) - 0.5f, ((i >> 2) & 1) - 0.5f);
		// Each face is wound so its cross-product normal points out, e.g. {0, 2, 3, 1} lies at z =
		// -0.5 and faces -z.
		int[][] f = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}};
		Mesh m = new Mesh(p, f);
		// Each corner gets the normalized sum of its three face normals, a diagonal.
		m.computeSurfaceNormals();
		return m;
	}

	public Point3f[] getPoints() {
		return points;
	}

	public Vector3f[] getNormals() {
		return normals;
	}

	public void setNormals(Vector3f[] normals) {
		this.normals = normals;
	}

	public Point2f[] getUVTexture() {
		return uv;
	}

	public void setUVTexture(Point2f[] uv) {
		this.uv = uv;
	}

	public int[][] getPaths() {
		return paths;
	}

	public DrawMode getDrawMode() {
		return drawMode;
	}

	public void setDrawMode(DrawMode drawMode) {
		this.drawMode = drawMode;
	}

	public MeshMaterial getMaterial() {
		return material;
	}

	public void setMaterial(MeshMaterial material) {
		this.material = material;
	}

	public File getFileRef() {
		return fileRef;
	}

	public void setFileRef(File fileRef) {
		this.fileRef = fileRef;
	}

	/** False: a geometry places the mesh without scaling it by the node's length and width. */
	public boolean isEnableScaling() {
		return enableScaling;
	}

	public void setEnableScaling(boolean enableScaling) {
		this.enableScaling = enableScaling;
	}

	public void reverseNormals() {
		if (normals != null) for (Vector3f n : normals) if (n != null) n.negate();
		// Reversing each path flips the normals computeSurfaceNormals would derive, matching the
		// negated stored normals.
		for (int[] path : paths)
			for (int i = 0, j = path.length - 1; i < j; i++, j--) {
				int t = path[i];
				path[i] = path[j];
				path[j] = t;
			}
	}

	/** A copy whose polygons are split in triangle fans. */
	public Mesh triangulate() {
		int n = 0;
		// A path of k points gives k - 2 triangles, e.g. a quad gives 2; paths under 3 points give
		// none.
		for (int[] path : paths) n += Math.max(0, path.length - 2);
		int[][] t = new int[n][];
		int k = 0;
		for (int[] path : paths)
			for (int i = 1; i < path.length - 1; i++) t[k++] = new int[] {path[0], path[i], path[i + 1]};
		Mesh m = (Mesh) clone();
		m.paths = t;
		m.drawMode = DrawMode.TRIANGLES;
		return m;
	}

	/** A deep copy (the material is shared). */
	@Override
	public Object clone() {
		try {
			// super.clone copies fields shallowly, so the arrays are rebuilt below.
			Mesh m = (Mesh) super.clone();
			m.points = new Point3f[points.length];
			for (int i = 0; i < points.length; i++) m.points[i] = new Point3f(points[i]);
			if (normals != null) {
				m.normals = new Vector3f[normals.length];
				for (int i = 0; i < normals.length; i++) if (normals[i] != null) m.normals[i] = new Vector3f(normals[i]);
			}
			if (uv != null) {
				m.uv = new Point2f[uv.length];
				for (int i = 0; i < uv.length; i++) if (uv[i] != null) m.uv[i] = new Point2f(uv[i]);
			}
			m.paths = new int[paths.length][];
			for (int i = 0; i < paths.length; i++) m.paths[i] = paths[i].clone();
			return m;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public void scale(float s) {
		// Scales about the origin; normals keep their direction under a uniform scale.
		for (Point3f p : points) p.scale(s);
	}

	public void translate(Point3f t) {
		for (Point3f p : points) p.add(t);
	}

	/** Applies a linear transformation to the points and normals. */
	public void multiply(Matrix3f m) {
		for (Point3f p : points) m.transform(p);
		transformNormals(m);
	}

	public void transform(Matrix4f m) {
		for (Point3f p : points) m.transform(p);
		Matrix3f r = new Matrix3f();
		// Normals take only the 3x3 part, since translation does not apply to directions.
		m.getRotationScale(r);
		transformNormals(r);
	}

	private void transformNormals(Matrix3f m) {
		if (normals == null) return;
		Matrix3f n = new Matrix3f(m);
		// Normals use the inverse transpose to stay perpendicular to faces, e.g. scaling x by 2
		// halves a normal's x before renormalizing; a singular matrix is used as is.
		if (n.determinant() != 0) {
			n.invert();
			n.transpose();
		}
		for (Vector3f v : normals) if (v != null) {
			n.transform(v);
			if (v.lengthSquared() > 0) v.normalize();
		}
	}

	/** Per-point normals: the mean of the normals of the faces around each point. */
	public void computeSurfaceNormals() {
		normals = new Vector3f[points.length];
		for (int i = 0; i < points.length; i++) normals[i] = new Vector3f();
		Vector3f a = new Vector3f(), b = new Vector3f(), f = new Vector3f();
		for (int[] path : paths) {
			f.set(0, 0, 0);
			// The fan cross products sum to twice the face's area vector, so larger faces weigh
			// more; a unit square gives length 2.
			for (int i = 1; i < path.length - 1; i++) {
				a.sub(points[path[i]], points[path[0]]);
				b.sub(points[path[i + 1]], points[path[0]]);
				Vector3f c = new Vector3f();
				c.cross(a, b);
				f.add(c);
			}
			for (int i : path) normals[i].add(f);
		}
		// A point in no face, or whose face vectors cancel, keeps a zero normal.
		for (Vector3f n : normals) if (n.lengthSquared() > 0) n.normalize();
	}

	/** Null for a mesh without points. */
	public BoundingBox getBBox() {
		if (points.length == 0) return null;
		BoundingBox b = new BoundingBox(new Point3d(points[0]), new Point3d(points[0]));
		for (Point3f p : points) b.add(p.x, p.y, p.z);
		return b;
	}
}

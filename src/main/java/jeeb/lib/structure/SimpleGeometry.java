package jeeb.lib.structure;

import java.io.Serializable;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import jeeb.lib.structure.mesh.Mesh;

/**
 * Geometry of a node: a transformation whose column 0 is the direction scaled by the length,
 * columns 1 and 2 the secondary and third directions scaled by the width, and column 3 the
 * position of the base.
 */
public class SimpleGeometry implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * setTransformation replaces this object, so a reference taken from getTransformation before
	 * that call no longer moves the geometry.
	 */
	protected Matrix4f transformation = new Matrix4f();
	/** The length given to setLength, kept when the transformation is set (0: none). */
	private double length;

	public SimpleGeometry() {
		transformation.setIdentity();
	}

	/** The live transformation. */
	public Matrix4f getTransformation() {
		return transformation;
	}

	/**
	 * Places the geometry. A length set before is kept, unless it is 0 in the (float) matrix:
	 * then the frame's scale is taken, so that the nodes placed from this frame have a direction.
	 */
	public void setTransformation(Matrix4f m) {
		// Copied, so later changes to m do not move this geometry.
		transformation = new Matrix4f(m);
		// A length too small to survive the float cast, such as 1e-50, counts as none. A negative
		// length is not kept either.
		if ((float) length > 0) {
			setLength(length);
		}
	}

	public Vector4f getPosition() {
		return new Vector4f(transformation.m03, transformation.m13, transformation.m23, 1);
	}

	public void setPosition(Vector4f p) {
		transformation.m03 = p.x;
		transformation.m13 = p.y;
		transformation.m23 = p.z;
	}

	/** The end of the node (base plus direction). */
	public Vector4f getTopPosition() {
		// The top lies at the set length from the base, because column 0 is scaled by the length.
		return new Vector4f(transformation.m03 + transformation.m00, transformation.m13 + transformation.m10,
				transformation.m23 + transformation.m20, 1);
	}

	public Vector3f getDirection(boolean normalized) {
		Vector3f v = new Vector3f(transformation.m00, transformation.m10, transformation.m20);
		// A zero direction is returned as is, not normalized into NaN.
		if (normalized && v.lengthSquared() > 0) v.normalize();
		return v;
	}

	public Vector3f getSecondaryDirection() {
		return new Vector3f(transformation.m01, transformation.m11, transformation.m21);
	}

	public double getLength() {
		return getDirection(false).length();
	}

	/** Rescales the direction to the given length (along x if it is null). */
	public void setLength(double length) {
		// Stored before rescaling so that setTransformation can apply it again. A negative length
		// reverses the direction, and getLength returns its absolute value.
		this.length = length;
		Vector3f d = getDirection(true);
		// A zero direction takes the length along x: setLength(2) then gives column 0 = (2, 0, 0).
		if (d.lengthSquared() == 0) d.set(1, 0, 0);
		d.scale((float) length);
		transformation.m00 = d.x;
		transformation.m10 = d.y;
		transformation.m20 = d.z;
	}

	/** The geometry's own mesh in world coordinates: none for a simple geometry. */
	public Mesh getTrandformedMesh() {
		return null;
	}

	/** A copy of the given mesh placed by this geometry. */
	public Mesh getTrandformedMesh(Mesh mesh) {
		if (mesh == null) return null;
		// Cloned, so the given mesh, which may be shared, stays in the local frame.
		Mesh m = (Mesh) mesh.clone();
		Matrix4f t = new Matrix4f(transformation);
		// Without scaling, columns 0 to 2 are normalized: the mesh is turned and moved but keeps
		// its size. A column of (3, 0, 0) becomes (1, 0, 0). A zero column stays zero and flattens
		// the mesh on that axis. Column 3, the position, is left as it is.
		if (!mesh.isEnableScaling()) {
			Vector3f[] c = new Vector3f[3];
			for (int i = 0; i < 3; i++) {
				Vector4f col = new Vector4f();
				t.getColumn(i, col);
				c[i] = new Vector3f(col.x, col.y, col.z);
				if (c[i].lengthSquared() > 0) c[i].normalize();
				t.setColumn(i, c[i].x, c[i].y, c[i].z, 0);
			}
		}
		m.transform(t);
		return m;
	}
}

package jeeb.lib.math;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

/**
 * Small vector and matrix helpers.
 */
public class InlineMath {

	public static double distance (Vector3f a, Vector3f b) {
		Vector3f d = new Vector3f ();
		d.sub (b, a);
		return d.length ();
	}

	/** a + t (b - a), t not checked to be in [0, 1]. */
	public static Vector3f interpolateNoCheck (Vector3f a, Vector3f b, float t) {
		Vector3f r = new Vector3f ();
		r.interpolate (a, b, t);
		return r;
	}

	/** The rotation by the angles (radians) around X, then Y, then Z of the local frame: Rx.Ry.Rz. */
	public static Matrix4f setEuler (Vector3f angles) {
		Matrix4f m = new Matrix4f ();
		m.rotX (angles.x);
		Matrix4f r = new Matrix4f ();
		r.rotY (angles.y);
		// mul multiplies on the right, so the product is Rx.Ry.Rz and the Z rotation is applied to
		// a vector first.
		m.mul (r);
		// r is reused; rotZ overwrites it wholly.
		r.rotZ (angles.z);
		m.mul (r);
		return m;
	}

}

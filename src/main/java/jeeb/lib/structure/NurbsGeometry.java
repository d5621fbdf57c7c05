package jeeb.lib.structure;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;

import jeeb.lib.structure.geometry.nurbs.Nurbs;

/**
 * A mesh geometry shaped by a spline whose control points are given in the node's frame.
 */
public class NurbsGeometry extends MeshGeometry {

	private static final long serialVersionUID = 1L;
	private Nurbs nurbs;

	public NurbsGeometry(Nurbs nurbs) {
		this.nurbs = nurbs;
	}

	public Nurbs getNurbs() {
		return nurbs;
	}

	public List<Point3f> getControlPoints() {
		return nurbs.getControlPoints();
	}

	/** The transformation that places the control points (it scales each axis separately). */
	public Matrix4f getNonUniformTransformation() {
		// A copy, so transforming points with it leaves the geometry unchanged.
		return new Matrix4f(transformation);
	}

	/**
	 * New points placed in world coordinates; the nurbs' own points are not changed. For a
	 * SwungNurbs these are the profile points, because getControlPoints is overridden there.
	 */
	public ArrayList<Point3f> getTransformedControlPoints() {
		Matrix4f m = getNonUniformTransformation();
		ArrayList<Point3f> l = new ArrayList<Point3f>();
		for (Point3f p : getControlPoints()) {
			Point3f q = new Point3f(p);
			m.transform(q);
			l.add(q);
		}
		return l;
	}
}

package jeeb.lib.structure.geometry.nurbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3f;

/**
 * A spline given by its trajectory control points (in the node's frame).
 */
public class Nurbs implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept in insertion order. The list is returned live, so callers that edit it change the
	 * spline.
	 */
	protected List<Point3f> trajectory = new ArrayList<Point3f>();

	/** The live list of the control points. */
	public List<Point3f> getControlPoints() {
		return trajectory;
	}

	/**
	 * The point object itself is stored, not a copy.
	 */
	public void addGlobalTrajectoryControlPoint(Point3f p) {
		trajectory.add(p);
	}
}

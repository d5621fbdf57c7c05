package jeeb.lib.structure.geometry.nurbs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3f;

/**
 * A surface swept by a profile along the trajectory; its edited control points are those of the
 * profile.
 */
public class SwungNurbs extends Nurbs {

	private static final long serialVersionUID = 1L;
	private List<Point3f> profile = new ArrayList<Point3f>();

	@Override
	public List<Point3f> getControlPoints() {
		// Overridden, so callers of getControlPoints on a SwungNurbs see the profile. The
		// trajectory is reached only through the field.
		return profile;
	}

	public void addGlobalProfileControlPoint(Point3f p) {
		profile.add(p);
	}
}

package jeeb.lib.math;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A function given by control points (kept in x order). With interpolation it is linear between
 * the points, else it is a step function keeping the value of the last point at or before x.
 * Outside the points it keeps the value of the end point.
 */
public class PiecewiseFunction implements Serializable {

	private List<Point2D.Double> points = new ArrayList<Point2D.Double> ();
	private boolean interpolation;

	/** An empty function. */
	public PiecewiseFunction (boolean interpolation) {
		this.interpolation = interpolation;
	}

	/** An interpolated function with one control point. */
	public PiecewiseFunction (double x, double y) {
		this (true);
		addControlPoint (new Point2D.Double (x, y));
	}

	public PiecewiseFunction (Point2D.Double[] controlPoints) {
		this (controlPoints, true);
	}

	public PiecewiseFunction (Point2D.Double[] controlPoints, boolean interpolation) {
		this (interpolation);
		for (Point2D.Double p : controlPoints)
			addControlPoint (p);
	}

	/** Adds a control point; a point with the same x is replaced. */
	public void addControlPoint (Point2D.Double p) {
		int i = 0;
		// Linear search for the first point not left of p, which keeps the list sorted by x.
		while (i < points.size () && points.get (i).x < p.x)
			i++;
		// A new point is stored, so later changes to p do not alter the function.
		if (i < points.size () && points.get (i).x == p.x) points.set (i, new Point2D.Double (p.x, p.y));
		else points.add (i, new Point2D.Double (p.x, p.y));
	}

	/** The control points in x order (copies). */
	public Point2D.Double[] getControlPoints () {
		Point2D.Double[] a = new Point2D.Double[points.size ()];
		for (int i = 0; i < a.length; i++)
			a[i] = (Point2D.Double) points.get (i).clone ();
		return a;
	}

	public boolean isInterpolation () {
		return interpolation;
	}

	/** The value at x (0 if the function has no control point). */
	public double evaluate (double x) {
		int n = points.size ();
		if (n == 0) return 0;
		// Points at or beyond either end return the end values, so the loop below always finds a
		// point with a greater x before the last.
		if (x <= points.get (0).x) return points.get (0).y;
		if (x >= points.get (n - 1).x) return points.get (n - 1).y;
		int i = 1;
		// i stops at the first point with x strictly greater, so a.x <= x < b.x and b.x - a.x is
		// never zero.
		while (points.get (i).x <= x)
			i++;
		Point2D.Double a = points.get (i - 1), b = points.get (i);
		// Step mode keeps the value of the point at or before x.
		if (!interpolation) return a.y;
		// With points (0, 0) and (2, 4), x = 1 gives 2.
		return a.y + (x - a.x) * (b.y - a.y) / (b.x - a.x);
	}

	@Override
	public String toString () {
		StringBuffer b = new StringBuffer ();
		for (Point2D.Double p : points)
			b.append (b.length () == 0 ? "" : " ").append ("(" + p.x + ", " + p.y + ")");
		return b.toString ();
	}

}

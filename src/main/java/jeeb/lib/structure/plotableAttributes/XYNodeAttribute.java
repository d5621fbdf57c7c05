package jeeb.lib.structure.plotableAttributes;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import jeeb.lib.structure.NodeAttribute;

/**
 * An attribute holding a series of (x, y) values, e.g. a volume per growth cycle.
 */
public class XYNodeAttribute extends NodeAttribute {

	private static final long serialVersionUID = 1L;

	public XYNodeAttribute(String name) {
		// Starts with an empty list, so addValue works at once.
		super(name, new ArrayList<Point2D.Double>());
	}

	/**
	 * The value must still be this list; after setValue with another class this throws
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public void addValue(double x, double y) {
		((ArrayList<Point2D.Double>) value).add(new Point2D.Double(x, y));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone() {
		XYNodeAttribute a = (XYNodeAttribute) super.clone();
		// The list is copied but its points are shared, so addValue on one copy does not show in
		// the other.
		a.value = new ArrayList<Point2D.Double>((ArrayList<Point2D.Double>) value);
		return a;
	}
}

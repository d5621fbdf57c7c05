package jeeb.lib.structure;

/**
 * A constraint on a node's geometry: tests it and moves it back when constrained.
 */
public interface GeometryConstraint {
	/**
	 * True when the geometry breaks the constraint; transform is then meant to move it back.
	 */
	public boolean isConstrained(SimpleGeometry geom);
	public void transform(SimpleGeometry geom);
	public boolean isSelfTransformed();
	public void selfTransform(SimpleGeometry geom);
}

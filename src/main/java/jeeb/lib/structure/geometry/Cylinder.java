/*
 * Infinite circular cylinder around the line through a vertex along a unit direction. Each point
 * test computes the point's perpendicular distance from that line and compares it directly with
 * the diameter field. Points at exactly that distance pass both in and out. Constructors copy the
 * given vectors, while setVertex and setDirection keep the caller's object.
 */
package jeeb.lib.structure.geometry;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

/**
 * Represents a standard right Cylinder.
 * <p>
 * <code>Cylinder</code> is defined only through its vertex and a diameter as Cylinder.but not its height. It is
 * assumed that it's height is infinite. A point either lies inside, on
 * surface or outside the Cylinder.
 * 
 */
public class Cylinder implements GeometricalTopology {
	protected Vector3d vertex;

	protected Vector3d direction;

	protected double diameter;

	public Cylinder() {
		vertex = new Vector3d(0, 0, 0);
		direction = new Vector3d(1, 0, 0);
		// Default width, with the axis along +x through the origin.
		diameter = 45;
	}

	public Cylinder(Vector3d v, Vector3d d, double a) {
		vertex = new Vector3d(v);
		direction = new Vector3d(d);
		direction.normalize();
		diameter = a;
	}

	public Cylinder(Vector3f v, Vector3f d, float a) {
		vertex = new Vector3d(v);
		direction = new Vector3d(d);
		// The float constructor widens to double and normalises just as the double one does.
		direction.normalize();
		diameter = a;
	}

	public Vector3d getDirection() {
		return direction;
	}

	public double getdiameter() {
		return diameter;
	}

	public Vector3d getVertex() {
		return vertex;
	}

	public void setDirection(Vector3d direction) {
		// The caller's vector is normalised in place and shared from then on.
		this.direction = direction;
		this.direction.normalize();
	}

	public void setVertex(Vector3d vertex) {
		this.vertex = vertex;
	}

	public void setdiameter(double diameter) {
		this.diameter = diameter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GeometricalTopology#in(javax.vecmath.Vector3d)
	 */
	public boolean in(Vector3d p) {

		// Inside when the distance is at most the diameter value, so boundary points count as
		// inside.
		if (diameter < distance(p)) {
			return false;
		} 
		else
			return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GeometricalTopology#on(javax.vecmath.Vector3d)
	 */
	public boolean on(Vector3d p) {

		if (diameter != distance(p)) {
			return false;
		} 
		else
			return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GeometricalTopology#out(javax.vecmath.Vector3d)
	 */
	public boolean out(Vector3d p) {

		// Outside when the distance is at least the diameter value, so boundary points count here
		// too.
		if (diameter > distance(p)) {
			return false;
		} 
		else
			return true;
	}

	/**
	 * Subtracts the along-axis part of the offset, which relies on the direction being unit
	 * length. Example: vertex at the origin, direction (1,0,0), p=(2,3,4) gives coef 2, offset
	 * (0,3,4) and distance 5.
	 */
	protected double distance(Vector3d p) {
		Vector3d op = new Vector3d(p.x - vertex.x, p.y - vertex.y, p.z
				- vertex.z);
		double coef = direction.dot(op);
		op.x -= coef * direction.x;
		op.y -= coef * direction.y;
		op.z -= coef * direction.z;
		return op.length();
	}

	public double projection(Vector3d p) {
		Vector3d op = new Vector3d(p.x - vertex.x, p.y - vertex.y, p.z
				- vertex.z);
		// Unlike Cone, there is no division by the squared length; the unit direction is relied on
		// instead.
		double coef = direction.dot(op);
		return coef;
	}
	
	public double projection(Vector4f p) {
		Vector3d op = new Vector3d(p.x - vertex.x, p.y - vertex.y, p.z
				- vertex.z);
		double coef = direction.dot(op);
		return coef;
	}
	
	public double projection(Vector3f p) {
		Vector3d op = new Vector3d(p.x - vertex.x, p.y - vertex.y, p.z
				- vertex.z);
		double coef = direction.dot(op);
		return coef;
	}

	public void setVertexCoordinates(float x, float y, float z) {
		vertex.set(x, y, z);
	}

	public void setDirectionCoordinates(float x, float y, float z) {
		direction.set(x, y, z);
		direction.normalize();
	}

	public void setVertexCoordinates(double x, double y, double z) {
		vertex.set(x, y, z);
	}

	public void setDirectionCoordinates(double x, double y, double z) {
		direction.set(x, y, z);
		direction.normalize();
	}
}

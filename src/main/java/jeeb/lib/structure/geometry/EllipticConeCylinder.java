/*
 * Elliptic cone from the vertex out to coneLength along its axis, continued by an elliptic
 * cylinder beyond. The cylinder's widths are the cone's widths at that length. Each point test
 * projects the point onto the cone's axis and delegates to the cone when h is below coneLength,
 * otherwise to the cylinder. The vertex and direction setters forward to both parts so they stay
 * aligned. setPrimaryAngle and setLength change only the cone's angle or the split point, and
 * leave the cylinder's widths as built.
 */
package jeeb.lib.structure.geometry;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector4f;

/**
 * Represents an elliptic cone continued by an elliptic cylinder.
 * <p>
 * <code>EllipticConeCylinder</code> uses an elliptic cone up to the cone length along its
 * direction, and an elliptic cylinder beyond it.
 * 
 */
public class EllipticConeCylinder implements GeometricalTopology {

	private EllipticCone cone;
	private EllipticCylinder cylinder;
	private double coneLength;

	public EllipticConeCylinder(Vector3d v, Vector3d d, double a, double b, double l) {
		
		cone = new EllipticCone(v, d, a, b);
		// The cylinder takes the cone's width at length l: l = 10 and a = 30 give 5.77.
		double diam = l * Math.tan(Math.toRadians(a));
		// Secondary width, worked the same way: l = 10 and b = 45 give 10.
		double sdiam = l * Math.tan(Math.toRadians(b));
		// Both parts copy v and d in their constructors, so they start equal but hold separate
		// vector objects.
		cylinder = new EllipticCylinder(v, d, diam, sdiam);
		coneLength = l;
	}
	

	public Vector3d getDirection() {
		return cone.getDirection();
	}
	
	public double getPrimaryAngle(){
		return cone.getPrimaryAngle();
	}

	public double getLength(){
		return coneLength;
	}
	
	public Vector3d getVertex(){
		return cone.getVertex();
	}

	public void setDirection(Vector3d direction){
		// Both parts store and normalise this same object, so from here on they, and the caller,
		// share one direction vector.
		cone.setDirection(direction);
		cylinder.setDirection(direction);
	}

	public void setVertex(Vector3d vertex){
		// The same object is stored by both parts and the caller.
		cone.setVertex(vertex);
		cylinder.setVertex(vertex);
	}

	public void setPrimaryAngle(double primaryAngle){
		// Only the cone's angle changes; the cylinder keeps the widths computed in the
		// constructor.
		cone.setPrimaryAngle(primaryAngle);
	}

	public void setLength(double length) {
		coneLength = length;
	}
	
	/* (non-Javadoc)
	 * @see GeometricalTopology#in(javax.vecmath.Vector3d)
	 */
	public boolean in(Vector3d p) {
		double h = projection(p);	
		// h equal to coneLength goes to the cylinder. Negative h goes to the cone, which never
		// counts it as inside.
		if(h < coneLength) return cone.in(p);
		else return cylinder.in(p);
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#on(javax.vecmath.Vector3d)
	 */
	public boolean on(Vector3d p) {
		double h = projection(p);	
		if(h < coneLength) return cone.on(p);
		else return cylinder.on(p);
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#out(javax.vecmath.Vector3d)
	 */
	public boolean out(Vector3d p) {
		double h = projection(p);	
		if(h < coneLength) return cone.out(p);
		else return cylinder.out(p);
	}
	
	public double projection(Vector3d p) {
		Vector3d op = new Vector3d(p.x - cone.getVertex().x, p.y - cone.getVertex().y, p.z - cone.getVertex().z);
		// Uses the cone's vertex and axis; the forwarding setters keep the cylinder's the same.
		return cone.getDirection().dot(op) / cone.getDirection().dot(cone.getDirection());
	}
	
	public double projection(Vector4f p) {
		Vector3d op = new Vector3d(p.x - cone.getVertex().x, p.y - cone.getVertex().y, p.z - cone.getVertex().z);
		return cone.getDirection().dot(op) / cone.getDirection().dot(cone.getDirection());
	}

	public void setVertexCoordinates(float x, float y, float z) {
		cone.setVertexCoordinates(x,y,z);
		cylinder.setVertexCoordinates(x,y,z);
	}

	public void setDirectionCoordinates(float x, float y, float z) {
		cone.setDirectionCoordinates(x, y, z);
		cylinder.setDirectionCoordinates(x, y, z);
	}
	
	public void setVertexCoordinates(double x, double y, double z) {
		cone.setVertexCoordinates(x,y,z);
		cylinder.setVertexCoordinates(x,y,z);
	}

	public void setDirectionCoordinates(double x, double y, double z) {
		cone.setDirectionCoordinates(x, y, z);
		cylinder.setDirectionCoordinates(x, y, z);
	}

}

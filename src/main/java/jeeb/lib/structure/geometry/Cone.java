/*
 * Infinite circular cone given by a vertex, a unit axis and a half-angle in degrees, with its
 * tangent and cosine cached whenever the angle is set. Each point test projects the point onto the
 * axis to get a height h. It then removes the along-axis part to get the radial offset, and
 * compares that offset's length with tg*h. Constructors copy the given vectors, while setVertex
 * and setDirection keep the caller's object.
 */
package jeeb.lib.structure.geometry;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

/**
 * Represents a standard right cone.
 * <p>
 * <code>Cone</code> is defined only through its vertex and an angle as Cone.but not its height.
 * It is assumed that it's height is infinite. 
 * A point either lies inside, on surface or outside the cone.
 *
 */
public class Cone implements GeometricalTopology{
	protected Vector3d vertex;

	protected Vector3d direction;

	protected double primaryAngle;
	
	/**
	 * tg is the radius gained per unit of height. At 45 degrees it is 1, so at h=3 the cone's
	 * radius is 3.
	 */
	protected double tg,cos;

	public Cone() {
		vertex = new Vector3d(0,0,0);
		direction = new Vector3d(1,0,0);
		primaryAngle = 45;
		tg=Math.tan(Math.toRadians(45));
		cos=Math.cos(Math.toRadians(45));
	}

	public Cone(Vector3d v,Vector3d d,double a){
		vertex = new Vector3d(v);
		direction = new Vector3d(d);
		// Normalised so that a projection onto it yields a true length.
		direction.normalize();
		primaryAngle = a;
		tg=Math.tan(Math.toRadians(a));
		cos=Math.cos(Math.toRadians(a));
	}
	
	public Cone(Vector3f v,Vector3f d,float a){
		vertex = new Vector3d(v);
		direction = new Vector3d(d);
		direction.normalize();
		primaryAngle = a;
		tg=Math.tan(Math.toRadians(a));
		cos=Math.cos(Math.toRadians(a));
	}
	
	public Vector3d getDirection(){
		return direction;
	}

	public double getPrimaryAngle(){
		return primaryAngle;
	}
	
	public Vector3d getVertex(){
		return vertex;
	}

	public void setDirection(Vector3d direction){
		// The caller's vector is normalised in place and shared from then on.
		this.direction=direction;
		this.direction.normalize();
	}

	public void setVertex(Vector3d vertex){
		this.vertex=vertex;
	}

	public void setPrimaryAngle(double primaryAngle){
		this.primaryAngle=primaryAngle;
		tg=Math.tan(Math.toRadians(primaryAngle));
		cos=Math.cos(Math.toRadians(primaryAngle));
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#in(javax.vecmath.Vector3d)
	 */
	public boolean in(Vector3d p) {
		
		double h=projection(p);
		
		// ph is p minus its foot point on the axis, that is, the radial offset.
		Vector3d ph=new Vector3d(p.x-vertex.x-h*direction.x, p.y-vertex.y-h*direction.y, p.z-vertex.z-h*direction.z);
		// Behind the vertex, h is negative and tg*h is below any length, so such points are never
		// inside. A point exactly on the surface passes both in and out.
		if(ph.length()>tg*h) return false;
		else return true;				
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#on(javax.vecmath.Vector3d)
	 */
	public boolean on(Vector3d p) {
		
		double h=projection(p);
		
		Vector3d ph=new Vector3d(p.x-vertex.x-h*direction.x, p.y-vertex.y-h*direction.y, p.z-vertex.z-h*direction.z);
		// Exact floating-point equality, so this is true only when the two values match to the
		// last bit.
		if(ph.length()!=tg*h) return false;
		else return true;	
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#out(javax.vecmath.Vector3d)
	 */
	public boolean out(Vector3d p) {
		
		double h=projection(p);
		
		Vector3d ph=new Vector3d(p.x-vertex.x-h*direction.x, p.y-vertex.y-h*direction.y, p.z-vertex.z-h*direction.z);
		if(ph.length()<tg*h) return false;
		else return true;	
	}

	public double projection(Vector3d p) {
		Vector3d op=new Vector3d(p.x-vertex.x, p.y-vertex.y, p.z-vertex.z);
		// Signed distance along the axis from the vertex, negative behind it. With a unit
		// direction, the divisor is 1.
		return direction.dot(op)/direction.dot(direction);
	}
	
	public double projection(Vector4f p) {
		Vector3d op=new Vector3d(p.x-vertex.x, p.y-vertex.y, p.z-vertex.z);
		return direction.dot(op)/direction.dot(direction);
	}

	public void setVertexCoordinates(float x, float y, float z) {
		vertex.set(x,y,z);
	}

	public void setDirectionCoordinates(float x, float y, float z) {
		// Normalised in place so the projections stay distances.
		direction.set(x,y,z);
		direction.normalize();
	}
	
	public void setVertexCoordinates(double x, double y, double z) {
		vertex.set(x,y,z);
	}

	public void setDirectionCoordinates(double x, double y, double z) {
		direction.set(x,y,z);
		direction.normalize();
	}

}

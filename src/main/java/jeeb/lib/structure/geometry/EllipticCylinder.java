/*
 * Elliptic cylinder: a Cylinder with a second width. Each test splits the radial offset from the
 * axis into its x-y length and its absolute z, and compares them with diameter and
 * secondaryDiameter as two separate bounds. EllipseRadius works out the offset itself and returns
 * a radius based on the angle between that offset and a horizontal vector perpendicular to the
 * axis.
 */
package jeeb.lib.structure.geometry;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * Represents an elliptic cylinder.
 * <p>
 * <code>EllipticCylinder</code> extends the Cylinder class, adding a property that allows it to be an
 * ellipsoid cylinder.
 * 
 */
public class EllipticCylinder extends Cylinder implements GeometricalTopology {

	private double secondaryDiameter;

	public EllipticCylinder() {
		super();
		// Default secondary width matches the base class's default diameter of 45.
		secondaryDiameter = 45;
	}

	public EllipticCylinder(Vector3d v, Vector3d d, double a) {
		super(v, d, a);
		// Single-width constructors make both widths equal.
		secondaryDiameter = a;
	}

	public EllipticCylinder(Vector3f v, Vector3f d, float a) {
		super(v, d, a);
		secondaryDiameter = a;
	}

	public EllipticCylinder(Vector3d v, Vector3d d, double a, double b) {
		super(v, d, a);
		secondaryDiameter = b;
	}

	public EllipticCylinder(Vector3f v, Vector3f d, float a, float b) {
		super(v, d, a);
		secondaryDiameter = b;
	}

	public void setSecondaryDiameter(double secondaryDiameter) {
		this.secondaryDiameter = secondaryDiameter;
	}

	public double getSecondaryDiameter() {
		return this.secondaryDiameter;
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#in(javax.vecmath.Vector3d)
	 */
	public boolean in(Vector3d p) {
		
		double h=projection(p);
		// Radial offset: p minus its foot point on the axis, using Cylinder's projection, which
		// assumes a unit direction.
		Vector3d ph=new Vector3d(p.x-vertex.x-h*direction.x, p.y-vertex.y-h*direction.y, p.z-vertex.z-h*direction.z);
		
		double distanceh=Math.sqrt(ph.x*ph.x+ph.y*ph.y);
		double distancev=Math.abs(ph.z);
		// Inside needs both bounds strictly met. Example: axis (1,0,0) through the origin, widths
		// 2 and 1, p=(5,1,0.5) gives offsets 1 and 0.5, so the point is inside.
		if((distanceh>=diameter) || (distancev>=secondaryDiameter)) return false;
		else return true;	
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#on(javax.vecmath.Vector3d)
	 */
	public boolean on(Vector3d p) {
		
		double h=projection(p);
		Vector3d ph=new Vector3d(p.x-vertex.x-h*direction.x, p.y-vertex.y-h*direction.y, p.z-vertex.z-h*direction.z);
		double distanceh=Math.sqrt(ph.x*ph.x+ph.y*ph.y);
		double distancev=Math.abs(ph.z);
		
		// True when either offset exactly equals its width.
		if((distanceh!=diameter) && (distancev!=secondaryDiameter)) return false;
		else return true;	
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#out(javax.vecmath.Vector3d)
	 */
	public boolean out(Vector3d p) {
		
		double h=projection(p);
		Vector3d ph=new Vector3d(p.x-vertex.x-h*direction.x, p.y-vertex.y-h*direction.y, p.z-vertex.z-h*direction.z);
		double distanceh=Math.sqrt(ph.x*ph.x+ph.y*ph.y);
		double distancev=Math.abs(ph.z);
		
		// Points with both offsets at or below their widths are not out, so a point exactly at one
		// width is neither in nor out.
		if((distanceh<=diameter) && (distancev<=secondaryDiameter)) return false;
		else return true;	
	}

	double EllipseRadius(Vector3d p) {
		Vector3d ph = new Vector3d(p.x - vertex.x, p.y - vertex.y, p.z
				- vertex.z);
		double coef = direction.dot(ph);
		ph.x -= coef * direction.x;
		ph.y -= coef * direction.y;
		ph.z -= coef * direction.z;
		Vector3d horizontal = new Vector3d();
		horizontal.z = 0;
		// A horizontal vector (z=0) perpendicular to the axis's x-y part, with (0,1,0) used when y
		// is near zero.
		if (Math.abs(direction.y) < 0.001) {
			horizontal.y = 1;
			horizontal.x = 0;
		} 
		else {
			horizontal.x = 1;
			horizontal.y = -direction.x / direction.y;
		}
		double alpha = ph.angle(horizontal);
		
		// Gives sqrt((diameter*cos α)² + (secondaryDiameter*sin α)²); at α=0 this is the diameter.
		double cos = Math.cos(alpha);
		double sin = Math.sin(alpha);
		cos *= diameter;
		cos *= cos;
		sin *= secondaryDiameter;
		sin *= sin;
		return Math.sqrt(cos + sin);
	}
}

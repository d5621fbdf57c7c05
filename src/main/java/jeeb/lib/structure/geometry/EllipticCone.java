/*
 * Elliptic cone: a Cone with a second half-angle whose tangent, tgs, is cached. Each test splits
 * the radial offset from the axis into its x-y length and its absolute z. Those are compared with
 * h*tg and h*tgs as two separate bounds. EllipseRadius gives the radius at a given height toward a
 * given offset, based on the offset's angle from a horizontal vector perpendicular to the axis.
 */
package jeeb.lib.structure.geometry;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * Represents an elliptic cone.
 * <p>
 * <code>EllipticCone</code> extends the Cone class, adding a property that allows it to be an
 * ellipsoid cone.
 * 
 */
public class EllipticCone extends Cone implements GeometricalTopology {

	private double secondaryAngle;
	
	protected double tgs;
	protected double coss;

	public EllipticCone() {
		super();
		// Default secondary angle matches the base class's default primary angle of 45.
		setSecondaryAngle(45);
	}

	public EllipticCone(Vector3d v, Vector3d d, double a) {
		super(v, d, a);
		// Single-angle constructors make both angles equal.
		setSecondaryAngle(a);
	}

	public EllipticCone(Vector3f v, Vector3f d, float a) {
		super(v, d, a);
		setSecondaryAngle(a);
	}

	public EllipticCone(Vector3d v, Vector3d d, double a, double s) {
		super(v, d, a);
		setSecondaryAngle(s);
	}

	public EllipticCone(Vector3f v, Vector3f d, float a, float s) {
		super(v, d, a);
		setSecondaryAngle(s);
	}

	public double getSecondaryAngle() {
		return secondaryAngle;
	}

	public void setSecondaryAngle(double secondaryAngle) {
		this.secondaryAngle = secondaryAngle;
		tgs = Math.tan(Math.toRadians(secondaryAngle));
		coss = Math.cos(Math.toRadians(secondaryAngle));		
	}

	/* (non-Javadoc)
	 * @see GeometricalTopology#in(javax.vecmath.Vector3d)
	 */
	public boolean in(Vector3d p) {
		
		double h=projection(p);
		Vector3d ph=new Vector3d(p.x-vertex.x-h*direction.x, p.y-vertex.y-h*direction.y, p.z-vertex.z-h*direction.z);
		
		double distanceh=Math.sqrt(ph.x*ph.x+ph.y*ph.y);
		double distancev=Math.abs(ph.z);
		// Inside needs both bounds strictly met. Out needs one bound strictly exceeded, so a point
		// with an offset exactly at its bound and the other within is neither in nor out. Points
		// behind the vertex have negative bounds and are always out.
		if((distanceh>=h*tg) || (distancev>=h*tgs)) return false;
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
		
		// True when either offset exactly equals its bound.
		if((distanceh!=h*tg) && (distancev!=h*tgs)) return false;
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
		if((distanceh<=h*tg) && (distancev<=h*tgs)) return false;
		else return true;	
	}
	
	double EllipseRadius(Vector3d ph, double h) {
		
		Vector3d horizontal = new Vector3d();				
		horizontal.z = 0;				
		// A horizontal vector (z=0) perpendicular to the axis's x-y part. For axis (1,1,0)/√2, it
		// is (1,-1,0). When y is near zero, (0,1,0) is used to avoid dividing by it.
		if (Math.abs(direction.y) < 0.001) {
			horizontal.y = 1;
			horizontal.x = 0;					
		} 
		else {
			horizontal.x = 1;					
			horizontal.y = -direction.x / direction.y;					
		}
			
		double alpha = ph.angle(horizontal);
		
		// The local cos shadows the field. The result is sqrt((tgs*h*cos α)² + (tg*h*sin α)²); at
		// α=0 and h=2 with tgs=1, that is 2.
		double cos = Math.cos(alpha);
		double sin = Math.sin(alpha);
		cos *= tgs * h;
		cos *= cos;
		sin *= tg * h;
		sin *= sin;
		return Math.sqrt(cos + sin);
	}
}

/*
 * Keeps a SimpleGeometry clear of an elliptic cone-cylinder shape, and turns it away when it is
 * not. On the first isConstrained call, selfTransform anchors the shape at the geometry's position
 * and direction and sets a flag, so later calls reuse that anchor. isConstrained then reports
 * whether the geometry's top point lies outside the shape. transform probes two points: the
 * position moved by the vertical part of the direction, and the position moved by its horizontal
 * part. When either point is outside, it picks a new primary axis, builds an orthonormal frame
 * around it, and installs that frame at the old position. The shape object is supplied by the
 * caller, and selfTransform changes it in place.
 */
package jeeb.lib.structure;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import jeeb.lib.structure.geometry.EllipticConeCylinder;

/**
 * Represents a constraint imposed by a cylinder 
 * the geometry must lie outside of the cylinder
 *
 */


public class EllipticConeCylinderConstraint implements GeometryConstraint {
	/**
	 * Skipped by Java serialization. selfTransform rewrites this object's vertex and direction in
	 * place, so any other holder of the same instance sees the new values.
	 */
	transient  EllipticConeCylinder coneCylinder;
	/**
	 * Stays false until selfTransform runs or setSelfTransformed is called.
	 */
	private boolean selfTransformed = false;
	
	public EllipticConeCylinderConstraint (EllipticConeCylinder coneCylinder) {
		this.coneCylinder = coneCylinder;
	}
	
	/**
	 * @param coneCylinder the cone cylinder to set
	 */
	public void setCylinder(EllipticConeCylinder coneCylinder) {
		this.coneCylinder = coneCylinder;
	}
	
	@Override
	public boolean isConstrained(SimpleGeometry geom) {
		
		// Only the first call anchors the shape. Later calls keep that anchor, even for a
		// different geometry, until setSelfTransformed(false) clears the flag.
		if(!isSelfTransformed()) selfTransform(geom);

		//@WARNING check this again.
		Vector4f origin=geom.getPosition();
		Vector4f top=geom.getTopPosition();
		
		Vector3d vec=new Vector3d(top.x*top.w, top.y*top.w, top.z*top.w);
		vec.sub(new Vector3d(origin.x*origin.w,origin.y*origin.w,origin.z*origin.w));
		// Each component is multiplied by w, so the tested point is the top position scaled by its
		// w component.
		Vector3d point=new Vector3d(top.x*top.w, top.y*top.w, top.z*top.w);
		Vector3f vec2=new Vector3f(geom.getSecondaryDirection().x,geom.getSecondaryDirection().y,geom.getSecondaryDirection().z);
		
		
		// True, meaning constrained, whenever the shape's out test reports the scaled top point as
		// outside.
		if(coneCylinder.out(point)) return true;
		else return false;
	}

	@Override
	public void transform(SimpleGeometry geom) {
		
		Matrix4f rot = new Matrix4f();
		// vec1 starts as the shape's axis and becomes the new primary axis. vec3 holds the axis as
		// a reference for the sign check after normalising, and is later reused as the second
		// axis.
		Vector3f vec1=new Vector3f((float)coneCylinder.getDirection().x,
				(float)coneCylinder.getDirection().y,
				(float)coneCylinder.getDirection().z);
		Vector3f vec2=new Vector3f(geom.getTransformation().m20,geom.getTransformation().m21,
				geom.getTransformation().m22);
		Vector3f vec3=new Vector3f((float)coneCylinder.getDirection().x,
				(float)coneCylinder.getDirection().y,
				(float)coneCylinder.getDirection().z);
			
			// Vertical probe: the position raised by only the z part of the unnormalised
			// direction.
			Vector3d p=new Vector3d();
			p.x=geom.getPosition().x;
			p.y=geom.getPosition().y;
			p.z=geom.getPosition().z+geom.getDirection(true).z;
			boolean outVertical=coneCylinder.out(p);
			
			// Horizontal probe: the position shifted by only the x and y parts. p is reused, so
			// the vertical result was stored first.
			p.x=geom.getPosition().x+geom.getDirection(true).x;
			p.y=geom.getPosition().y+geom.getDirection(true).y;
			p.z=geom.getPosition().z;
			boolean outHorizontal=coneCylinder.out(p);			
			
			// When both probes are inside, the geometry's transformation is left untouched.
			if(!outVertical && !outHorizontal) return;
			
			// h is the signed distance of the top point along the axis from the vertex. Below
			// getLength, the top point is in the cone part.
			double h=coneCylinder.projection(geom.getTopPosition());
			Vector3f sec_direc=new Vector3f(geom.getSecondaryDirection().x,geom.getSecondaryDirection().y,geom.getSecondaryDirection().z);
			
			if(h<coneCylinder.getLength()){
				
				// If only the vertical probe is out, keep the geometry's horizontal heading and
				// take the axis's z. If only the horizontal probe is out, take the axis's x and y
				// and keep the geometry's z. If both are out, vec1 stays the axis.
				if(!outHorizontal) {
					vec1.x=geom.getDirection(false).x;
					vec1.y=geom.getDirection(false).y;
					vec1.z=(float)coneCylinder.getDirection().z;
				}
				else if(!outVertical) {
					vec1.x=(float)coneCylinder.getDirection().x;
					vec1.y=(float)coneCylinder.getDirection().y;
					vec1.z=geom.getDirection(false).z;
				}
			}
			else{
				// Beyond the cone part, aim from the position toward the axis point at distance 2h
				// from the vertex. With vertex (0,0,0), axis (1,0,0), h=6 and position (5,1,0),
				// the target is (12,0,0) and vec1 becomes (7,-1,0) before normalising.
				vec1.x=(float)(coneCylinder.getVertex().x+2*h*coneCylinder.getDirection().x)-geom.getPosition().x;
				vec1.y=(float)(coneCylinder.getVertex().y+2*h*coneCylinder.getDirection().y)-geom.getPosition().y;
				vec1.z=(float)(coneCylinder.getVertex().z+2*h*coneCylinder.getDirection().z)-geom.getPosition().z;
				vec1.normalize();
				
				if(!outHorizontal){
					vec1.x=geom.getDirection(false).x;
					vec1.y=geom.getDirection(false).y;
					// If the horizontal heading is zero, the vector would be near zero length, so
					// z is forced to -1 to give normalize a usable vector.
					if((vec1.x*vec1.x)+(vec1.y*vec1.y)+(vec1.z*vec1.z)<0.00001) vec1.z=-1.0f;
				}
				
				else if(!outVertical) {
					vec1.z=geom.getDirection(false).z;
					// Same guard for a zero vertical component: x and y are set to -1 instead.
					if((vec1.x*vec1.x)+(vec1.y*vec1.y)+(vec1.z*vec1.z)<0.00001) {
						vec1.x=-1.0f; vec1.y=-1.0f;
					}
				}
			}
		
		vec1.normalize();
		// vec3 still equals the shape's axis here, so the primary axis is flipped to point the
		// same way as the shape.
		if(vec1.dot(vec3) < 0) vec1.negate();
		
		rot.setColumn(0, vec1.x,vec1.y,vec1.z, 0);
		// vec2 is perpendicular to both the primary axis and the secondary direction.
		vec2.cross(vec1, sec_direc);
		float denom;
		
		// Solve for a second axis perpendicular to vec1, picking the best-conditioned component to fix
		denom = vec1.y*vec2.z - vec2.y*vec1.z;
		// One component of vec3 is fixed to 1, and the other two are solved so that vec3 is
		// perpendicular to both vec1 and vec2. The branch is chosen by a 2x2 determinant whose
		// size is over 0.3. Example: vec1=(1,0,0) and secondary (0,0,1) give vec2=(0,-1,0). The
		// first determinant is 0, the second is -1, so z=1, x=0, y=0, and vec3=(0,0,1), the
		// secondary direction.
		if (Math.abs(denom) > 0.3) {
			vec3.x = 1;                       
			vec3.y = -(vec1.x*vec2.z - vec2.x*vec1.z)/denom;
			if(Math.abs(vec1.z)>0.3) vec3.z = -(vec3.x*vec1.x + vec3.y*vec1.y)/vec1.z;  
			else{
				vec3.z = -(vec3.x*vec2.x + vec3.y*vec2.y)/vec2.z;    
			}
		} 
		else {
			denom = vec1.x*vec2.y - vec2.x*vec1.y;
			if (Math.abs(denom) > 0.3) {
				vec3.z = 1;
				vec3.x = -(vec1.z*vec2.y - vec2.z*vec1.y)/denom;
				if(Math.abs(vec1.y)>0.3) vec3.y = -(vec3.x*vec1.x + vec3.z*vec1.z)/vec1.y;
				else {
					vec3.y = -(vec3.x*vec2.x + vec3.z*vec2.z)/vec2.y;
				}
			}
			else {
				denom = vec1.z*vec2.x - vec2.z*vec1.x;
				vec3.y = 1;
				vec3.z = -(vec1.y*vec2.x - vec2.y*vec1.x)/denom;
				if(Math.abs(vec1.x)>0.3) vec3.x = -(vec3.y*vec1.y + vec3.z*vec1.z)/vec1.x;
				else{
					vec3.x = -(vec3.y*vec2.y + vec3.z*vec2.z)/vec2.x;
				}
			}
		}
		vec3.normalize();
		// Flipped to the same side as the geometry's secondary direction.
		if(vec3.dot(sec_direc) < 0) vec3.negate();
		
		rot.setColumn(1, vec3.x,vec3.y,vec3.z, 0);
		
		// The third column is vec1 × vec3, which completes a right-handed frame from the two unit
		// axes already set.
		vec2.cross(vec1, vec3);
		vec2.normalize();
		
		rot.setColumn(2, vec2.x,vec2.y,vec2.z, 0);
	
		// The translation column keeps the geometry's current position, so only the orientation
		// changes.
		rot.setColumn(3, geom.getPosition());
		
		double l = geom.getDirection(false).length();
		// Read before setTransformation, so the length as it was before the new matrix is the one
		// written back.
		l = geom.getLength();
		
		geom.setTransformation(rot);
		
		//Scale the direction vectors back from the unit by multiplying them by saved magnitude
		geom.setLength(l);
		
	}
	
	  /**
	    * Test whether the cylinder has been transformed to a local coordinate system. 
	    * (This replaces the transform with an internally stored "self-transform").
	    */
	  @Override
	  public boolean isSelfTransformed() {
	    // Reports the flag that isConstrained uses to decide whether the anchor still has to be
	    // taken from the geometry.
	    return selfTransformed;
	  }
	  
	  /**
	   * Always set this to true to disable explicit transformations.
	   * @param value
	   */
	  public void setSelfTransformed(boolean value) {
	    // Setting this to false makes the next isConstrained call re-anchor the shape on the
	    // geometry it receives.
	    selfTransformed = value;
	    }
	  
	  /**
	   * Explicitly set the geometry coordinates as vertex and cone coordinates.
	   * @param geom
	   */
	  @Override
	  public void selfTransform(SimpleGeometry geom) {
		      
		  // The vertex becomes the geometry's position, and the axis becomes its unnormalised
		  // direction, which setDirectionCoordinates then normalises.
		  coneCylinder.setVertexCoordinates(geom.getPosition().x,geom.getPosition().y,geom.getPosition().z);
		  
		  coneCylinder.setDirectionCoordinates(geom.getDirection(false).x,geom.getDirection(false).y,geom.getDirection(false).z);
		  
	    selfTransformed = true;
	  }

}

/*
 * Represents a sphere as a radius and a centre point, and tests it against line segments.
 * Translations and rotations act only on the centre, so a rotation moves the sphere around the
 * axis, while reScale changes only the radius. The segment methods treat the segment as p1 +
 * u*(p2-p1): two of them report whether the segment comes within the radius, and the third returns
 * the first point where that line enters the sphere.
 */
package jeeb.workspace.archimede.old;

/**
 * Manipulates 3D spheres
 *
 */
public class Sphere extends Shape3D
{
	private float radius;
	private Point3D centre;

	public Sphere()
	{
		centre = new Point3D();
	}

	public Sphere(float r)
	{
		radius = r;
		centre = new Point3D();
	}

	public Sphere(Sphere sphere)
	{
		radius = sphere.radius;
		centre = new Point3D(sphere.centre);
	}

	public Sphere(float r, Point3D c)
	{
		radius = r;
		centre = new Point3D(c);
	}

	public float getRadius() { return(radius); }

	public Point3D getCentre() { return(centre); }

	/**
	 * Only the radius is scaled, so the scaling is about the centre rather than about the origin.
	 */
	@Override
	public Transformable reScale(float scale) {radius *= scale; return(this);}

	@Override
	public Sphere translate(float x,float y, float z)
	{
		centre.x += x; centre.y += y; centre.z += z;
		return(this);
	}
	
	@Override
	public Sphere translate(Point3D translation)
	{
		centre = centre.add(translation);
		return(this);
	}
	
	@Override
	public Sphere translate(Vecteur3D translation)
	{
		centre = centre.add(translation.getPoint());
		return(this);
	}
	
	@Override
	public Transformable rotate(float angle,Point3D axis)
	{
		centre.rotateAxis(angle, axis);
		return(this);
	}

	@Override
	public Transformable rotateAxisX(float angle)
	{
		centre.rotateAxisX(angle);
		return(this);
	}

	@Override
	public Transformable rotateAxisY(float angle)
	{
		centre.rotateAxisY(angle);
		return(this);
	}

	@Override
	public Transformable rotateAxisZ(float angle)
	{
		centre.rotateAxisZ(angle);
		return(this);
	}

	/**
	 * The box reaches radius from the centre on each axis; e.g. centre (1,2,3) and radius 2 give
	 * min (-1,0,1) and max (3,4,5).
	 */
	@Override
	public BoundingBox getBoundingBox()
	{
		BoundingBox BB = new BoundingBox(centre,centre);
		BB.min.translate(-radius,-radius,-radius);
		BB.max.translate(radius,radius,radius);
		return(BB);
	}

	/**
	 * @param p1 first segment point
	 * @param p2 second segment point
	 * @return false if segment does not intersect the sphere
	 */
	public boolean intersectSegment(Point3D p1,Point3D p2)
	{
		boolean inters = false;
		float x12 = p2.x-p1.x; float y12 = p2.y-p1.y; float z12 = p2.z-p1.z;
		float x1c = centre.x-p1.x; float y1c = centre.y-p1.y; float z1c = centre.z-p1.z;
		// u is the projection parameter of the centre on the segment: 0 at p1 and 1 at p2.
		float u = x1c*x12 + y1c*y12 + z1c*z12;
		float dist12 = x12*x12 + y12*y12 + z12*z12;
		u = u/dist12;
		if (u < 0 || u > 1) // centre out of [p1p2] : closest to p1 or p2
		{
			// distance from p1
			float d1c = x1c*x1c + y1c*y1c + z1c*z1c;
			if (d1c < radius*radius) inters = true;
			else 
			{
				// distance from p2
				float x2c = centre.x-p2.x; float y2c = centre.y-p2.y; float z2c = centre.z-p2.z;
		        float d2c = x2c*x2c + y2c*y2c + z2c*z2c;
		        if (d2c < radius*radius) inters = true;
			}
		}
		else
		{
			// centre within [p1p2]: computing orthogonal projection
			Point3D nearest = new Point3D(p1.x,p1.y,p1.z);
			nearest.x += x12*u; nearest.y += y12*u; nearest.z += z12*u;
			nearest.x -= centre.x; nearest.y -= centre.y; nearest.z -= centre.z;
			float dist = nearest.x*nearest.x + nearest.y*nearest.y + nearest.z*nearest.z;
			dist = (float) Math.sqrt(dist);
			// The endpoint tests use a strict comparison, while this test also accepts a nearest
			// point lying exactly on the surface.
			if (dist <= radius) inters = true;
		}
		return(inters);
	}
	
	public boolean doesIntersectSegment(Point3D p1, Point3D p2)
	{
		Vecteur3D v12 = new Vecteur3D(p2.minus(p1));
		Vecteur3D v1c = new Vecteur3D(centre.minus(p1));
		float a = v12.dotProduct(v12);
		float b = -2*v1c.dotProduct(v12);
		// u equals (c-p1)·(p2-p1)/|p2-p1|², the same parameter as in intersectSegment; a value of
		// exactly 0 or 1 falls through to the endpoint tests.
		float u = -b/(2*a);
		float radius2 = radius*radius;
		if (u > 0 && u < 1) // centre projects within [p1p2]: closest point is the orthogonal projection
	    {
			Point3D nearest = new Point3D(p1);
	  		nearest = nearest.add(v12.getPoint().multiply(u));
	  		nearest = nearest.minus(centre);
	  		float dist2 = nearest.x*nearest.x + nearest.y*nearest.y + nearest.z*nearest.z;
	  		if (dist2 <= radius2) return (true);
	  		else return(false);
	    }
 		// distance from p1
	    if (v1c.dotProduct(v1c) < radius2) return (true);
	    // distance from p2
	    Vecteur3D v2c = new Vecteur3D(centre.minus(p2));
	    if (v2c.dotProduct(v2c) < radius2) return (true);
	    return (false);
	}
	
	public Point3D firstIntersectionSegment(Point3D p1, Point3D p2)
	{
		Vecteur3D v12 = new Vecteur3D(p2.minus(p1));
		Vecteur3D v1c = new Vecteur3D(centre.minus(p1));
		float a = v12.dotProduct(v12);
		if (a==0) return (null); // degenerate segment
		float b = -2*v1c.dotProduct(v12);
		float U = -b/(2*a);
		Point3D inters = new Point3D(0,0,0);
	    float radius2 = radius*radius;
		// c is |centre-p1|² minus radius², so a*t² + b*t + c = 0 holds at the parameters t where
		// the line meets the sphere.
		float c = centre.x*centre.x+centre.y*centre.y+centre.z*centre.z+p1.x*p1.x+p1.y*p1.y+p1.z*p1.z
                     - 2*(centre.x*p1.x+centre.y*p1.y+centre.z*p1.z)-radius2;
		double delta = b*b - 4*a*c;
		if(delta < 0)return (null);
		else
		{
			// The smaller root is the entry point; when p1 is inside the sphere it is negative and
			// null is returned. E.g. p1 (0,0,0), p2 (10,0,0), centre (5,0,0), radius 1: a=100,
			// b=-100, c=24, delta=400, t=0.4, giving (4,0,0).
			double distance = (- b - Math.sqrt(delta))/(2*a);		
			if(distance < 0)return (null); // sphere behind p1
			else
			{
				inters = p1.add(v12.getPoint().multiply((float)distance));
				return(inters);
			}
		}
	}

	public void setRadius(float r){radius = r;};
	
	/**
	 * The given point itself is stored, so later changes to it move the sphere.
	 */
	public void setCentre(Point3D c){centre=c;	}
	
	@Override
	public Transformable rotateTrigoAxisX(float angle){return this;}
}

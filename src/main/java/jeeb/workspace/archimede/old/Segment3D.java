/*
 * Straight segment between two 3D points, with its Euclidean length. The constructor copies both
 * points, while the setters store the given references, so later changes to those points move this
 * segment.
 */
package jeeb.workspace.archimede.old;

/**
 *
 *	Represents the segment in 3D space
 *
 */
public class Segment3D
{
	private Point3D origin,end;
	
	public Segment3D(Point3D pt1, Point3D pt2)
	{
		origin = new Point3D(pt1);
		end = new Point3D(pt2);
	}
	
	/**
	 * Measures the segment v passed in, not this one, with the same formula as getNorm().
	 */
	public float getNorm(Segment3D v)
	{
		float dx, dy, dz;
		dx = v.end.x - v.origin.x;
		dy = v.end.y - v.origin.y;
		dz = v.end.z - v.origin.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * 
	 * @return Norme du segment
	 */
	public float getNorm()
	{
		float dx, dy, dz;
		dx = end.x - origin.x;
		dy = end.y - origin.y;
		dz = end.z - origin.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
	
	/**
	 * 
	 * @param orig
	 */
	public void setOrigin(Point3D orig)
	{
		this.origin = orig;
	}
	
	/**
	 * 
	 * @param endPoint
	 */
	public void setEnd(Point3D endPoint)
	{
		this.end = endPoint;
	}
	
	/**
	 * 
	 * @return Point3D
	 */
	public Point3D getOrigin()
	{
		return this.origin;
	}
	
	/**
	 * 
	 * @return Point3D
	 */
	public Point3D getEnd()
	{
		return this.end;
	}
}

/*
 * Abstract base for 3D shapes that carry a material. By default it reports no bounding box (null)
 * and zero area, until a subclass overrides these.
 */
package jeeb.workspace.archimede.old;

/**
 *
 *  builds a Shape3D, abstract 3D geometry element
 */
public abstract class Shape3D implements Transformable  {

	Shape3D shape;
	Material mat;
	

	public BoundingBox getBoundingBox ()
	{
		return null ;
	}
	
	public void setMaterial(Material mat)
	{
		this.mat= mat;
	}
	
	public Material getMaterial()
	{
		return this.mat;
	}
	
	public float getArea() 
	{
		return 0f;
	}
}

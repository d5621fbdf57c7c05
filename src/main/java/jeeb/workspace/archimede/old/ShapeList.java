/*
 * Composite shape that applies each transformation to every shape in its list, in list order, and
 * merges their bounding boxes into one box that encloses them all. The list given to a constructor
 * is kept by reference, so it stays shared with the caller. Each transform returns this list
 * itself, so calls can be chained.
 */
package jeeb.workspace.archimede.old;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 *	handles a list of objects giving them a collective behavior
 *
 */
public class ShapeList extends Shape3D
{
	public List<Shape3D> shapes;

	public ShapeList()
	{
		shapes = new ArrayList<Shape3D>();
	}

	public ShapeList(ArrayList shpList)
	{
		shapes = shpList;
	}

	/**
	 * Raw list: element types are not checked here, so a non-Shape3D element fails with
	 * ClassCastException at the cast in a transform loop.
	 */
	public ShapeList(List shpList)
	{
		shapes = shpList;
	}

	public int getSize()
	{
		return shapes.size();
	}

	@Override
	public Transformable reScale(float scale)
	{
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext())
		{
			Shape3D sh = (Shape3D) iterator.next();
			sh.reScale(scale);
		}
		return this;
	}

	@Override
	public Transformable translate(float x, float y, float z)
	{
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext())
		{
			Shape3D sh = (Shape3D) iterator.next();
			sh.translate(x, y, z);
		}
		return this;
	}

	@Override
	public Transformable translate(Point3D translation)
	{
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext())
		{
			Shape3D sh = (Shape3D) iterator.next();
			sh.translate(translation);
		}
		return this;
	}
	
	@Override
	public Transformable translate(Vecteur3D translation)
	{
		// Turns the vector into a point and reuses the Point3D overload, so every shape gets the
		// same translation.
		return translate(translation.getPoint());
	}

	@Override
	public Transformable rotate(float angle, Point3D axis)
	{
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext())
		{
			Shape3D sh = (Shape3D) iterator.next();
			sh.rotate(angle, axis);
		}
		return this;
	}

	@Override
	public Transformable rotateAxisX(float angle)
	{
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext())
		{
			Shape3D sh = (Shape3D) iterator.next();
			sh.rotateAxisX(angle);
		}
		return this;
	}

	@Override
	public Transformable rotateAxisY(float angle)
	{
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext())
		{
			Shape3D sh = (Shape3D) iterator.next();
			sh.rotateAxisY(angle);
		}
		return this;
	}

	@Override
	public Transformable rotateAxisZ(float angle)
	{
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext())
		{
			Shape3D sh = (Shape3D) iterator.next();
			sh.rotateAxisZ(angle);
		}
		return this;
	}

	@Override
	public  BoundingBox getBoundingBox() 
	{
		// An empty list makes get(0) throw IndexOutOfBoundsException, and a shape that returns
		// null, as the Shape3D default does, causes a NullPointerException.
		BoundingBox bb = shapes.get(0).getBoundingBox();
		BoundingBox BB = new BoundingBox(bb.min, bb.max);
		
		// Widens the box on each axis separately; for example, x ranges [0,2] and [1,5] merge to
		// [0,5].
		for (int s = 1; s < shapes.size(); s++)
		{
			bb= shapes.get(s).getBoundingBox();
			BB.min.x = Math.min(BB.min.x , bb.min.x);
			BB.min.y = Math.min(BB.min.y , bb.min.y);
			BB.min.z = Math.min(BB.min.z , bb.min.z);
			
			BB.max.x = Math.max(BB.max.x , bb.max.x);
			BB.max.y = Math.max(BB.max.y , bb.max.y);
			BB.max.z = Math.max(BB.max.z , bb.max.z);
			
		}
		
		return BB;
		
	}

	@Override
	public Transformable rotateTrigoAxisX(float angle) {
		return null;
	}
}

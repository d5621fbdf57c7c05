package jeeb.workspace.archimede.old;

public class BoundingBox extends Shape3D {
	
	public Point3D min;
	public Point3D max;
	
//	Constructor takes 2 opposite extremity points of the BB
	public BoundingBox(Point3D inf, Point3D sup)
	{
		min = new Point3D(inf);
		max = new Point3D(sup);
	}
	
//	Constructor takes another BoundingBox to make a copy
	public BoundingBox( BoundingBox bb )
	{
		min = bb.min.clone();
		max = bb.max.clone();
	}
	
//	Constructor w/o parameter, with arbitrary inverted values
	public BoundingBox()
	{
		min = new Point3D( 999999f, 999999f, 999999f );
		max = new Point3D( -999999f, -999999f, -999999f );
	}
	
	/**
	 * 
	 * @param bb1 : First BoundingBox
	 * @param bb2 : Second BoundingBox
	 * @return Third BoundingBox which envelop the two other ones
	 */
	public BoundingBox findBoundingBox( BoundingBox bb1, BoundingBox bb2 ) 
	{
		BoundingBox bb = new BoundingBox();
		bb.min.x = Math.min( bb1.min.x, bb2.min.x );
		bb.min.y = Math.min( bb1.min.y, bb2.min.y );
		bb.min.z = Math.min( bb1.min.z, bb2.min.z );
		
		bb.max.x = Math.max( bb1.max.x, bb2.max.x );
		bb.max.y = Math.max( bb1.max.y, bb2.max.y );
		bb.max.z = Math.max( bb1.max.z, bb2.max.z );

		return bb;
	}
	
	/**
	 * 
	 * @return the min point of the BB
	 * which is the one with the smallest coordinates
	 */
	public Point3D getMin()
	{
		return min;
	}
	
	/**
	 * 
	 * @return the max opposite point of the BB
	 * which is the one with the biggest coordinates
	 */
	public Point3D getMax()
	{
		return max;
	}
	
	/**
	 * Smallest coordinates between this BB and the given one
	 */
	public Point3D getMin( BoundingBox bb )
	{
		Point3D temp = new Point3D(0,0,0);
	
		if ( this.getMin().getX() < bb.getMin().getX() )
		{
			temp.setX( this.getMin().getX() );
		}
		else
		{
			temp.setX( bb.getMin().getX() );
		}
		
		if ( this.getMin().getY() < bb.getMin().getY() )
		{
			temp.setY( this.getMin().getY() );
		}
		else
		{
			temp.setY( bb.getMin().getY() );
		}
		
		if ( this.getMin().getZ() < bb.getMin().getZ() )
		{
			temp.setZ( this.getMin().getZ() );
		}
		else
		{
			temp.setZ( bb.getMin().getZ() );
		}
		
		return temp;
	}
	
	/**
	 * Per-axis larger max corner of the two boxes, as a new point. On ties the value of bb is
	 * taken.
	 */
	public Point3D getMax( BoundingBox bb )
	{
		Point3D temp = new Point3D(0,0,0);
	
		if ( this.getMax().getX() > bb.getMax().getX() )
		{
			temp.setX( this.getMax().getX() );
		}
		else
		{
			temp.setX( bb.getMax().getX() );
		}
		
		if ( this.getMax().getY() > bb.getMax().getY() )
		{
			temp.setY( this.getMax().getY() );
		}
		else
		{
			temp.setY( bb.getMax().getY() );
		}
		
		if ( this.getMax().getZ() > bb.getMax().getZ() )
		{
			temp.setZ( this.getMax().getZ() );
		}
		else
		{
			temp.setZ( bb.getMax().getZ() );
		}
		
		return temp;
	}
	
	/**
	 * Midpoint of the corners. Min (0,0,0) and max (2,4,6) give (1,2,3).
	 */
	public Point3D getCentre( BoundingBox bb )
	{
		Point3D centre = new Point3D( bb.getMin().add( bb.getMax( bb ) ) );
		centre = centre.divideFloat( 2 );
		return centre;
	}
	
	public Point3D getCentre( )
	{
		return this.getCentre( this );
	}
	
	
	
	/**
	 * 
	 * @param p : Point3D, the min point of the BB
	 */
	public void setMin( Point3D p)
	{
		// Keeps the given object itself, so later changes to p move this corner.
		min=p;
	}
	
	/**
	 * 
	 * @param p : Point3D, the max point of the BB
	 */
	public void setMax( Point3D p)
	{
		max=p;
	}
	
	/**
	 * 
	 * @param p translation Point
	 */
	public void translateBB( Point3D p )
	{
		min.add( p );
		max.add( p );
	}
	
	/**
	 * Show information of the BB : Coord of the min and max Point
	 */
	public void show()
	{
		getMin().show(); 
		getMax().show();
	}
	
	/**
	 * Extends this BB so that it also envelops the BB of the given shape:
	 * keeps the smallest min coordinates and the biggest max coordinates
	 */
	public BoundingBox extendBoundingBox( Shape3D shape3D )
	{
		// Changes this box in place and returns it. Example: a new inverted box extended by one
		// spanning (0,0,0)-(1,1,1) becomes exactly that box.
		BoundingBox tempBB = new BoundingBox();
		tempBB = shape3D.getBoundingBox();
			
		min.x = Math.min( this.min.x , tempBB.min.x );
		min.y = Math.min( this.min.y , tempBB.min.y );
		min.z = Math.min( this.min.z , tempBB.min.z );
		max.x = Math.max( this.max.x , tempBB.max.x );
		max.y = Math.max( this.max.y , tempBB.max.y );
		max.z = Math.max( this.max.z , tempBB.max.z );
		
		return this;
	}

	@Override
	public Transformable reScale(float scale) 
	{
		min.multiply(scale);
		max.multiply(scale);
		return this;
	}

	@Override
	public Transformable translate(float X, float Y, float Z) 
	{
		min.x+=X;
		min.y+=Y;
		min.z+=Z;
		max.x+=X;
		max.y+=Y;
		max.z+=Z;
		return this;
	}
	
	@Override
	public Transformable translate(Point3D translation) 
	{
		min=min.add(translation);
		max=max.add(translation);
		
		return this;
	}

	@Override
	public Transformable translate(Vecteur3D translation) 
	{
		min.add(translation.getPoint());
		max.add(translation.getPoint());
		
		return this;
	}


	@Override
	public Transformable rotate(float angle, Point3D axis) 
	{
		min.rotateAxis(angle, axis);
		max.rotateAxis(angle, axis);
		return this;
	}

	@Override
	public Transformable rotateAxisX(float angle)
	{
		min.rotateAxisX(angle);
		max.rotateAxisX(angle);
		return this;
	}

	@Override
	public Transformable rotateTrigoAxisX(float angle) 
	{
		// Turns about X by the opposite angle of rotateAxisX.
		min.rotateAxisX(-angle);
		max.rotateAxisX(-angle);
		return this;
	}

	@Override
	public Transformable rotateAxisY(float angle)
	{
		min.rotateAxisY(angle);
		max.rotateAxisY(angle);
		return this;
	}

	@Override
	public Transformable rotateAxisZ(float angle) 
	{
		min.rotateAxisZ(angle);
		max.rotateAxisZ(angle);
		return this;
	}

	@Override
	public BoundingBox getBoundingBox() 
	{
		// Returns this box, not a new one, so callers that change it change this box.
		return this;
	}
	
}

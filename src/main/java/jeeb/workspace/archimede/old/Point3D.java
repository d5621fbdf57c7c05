package jeeb.workspace.archimede.old;

/**
 *
 *	represents The Point in 3D space
 *
 */
public class Point3D implements Cloneable
{

	/**
	 * Public fields, so the setters are not the only writers; callers may change x, y, z directly.
	 */
	public float x, y, z;

	public Point3D(float a, float b, float c)
	{
		x = a;
		y = b;
		z = c;
	}

	public Point3D()
	{
		x = 0f;
		y = 0f;
		z = 0f;
	}

	/**
	 * projection sur plan Z=0
	 * @param direction
	 * @return
	 */
	public Point3D projectOnGround0(Point3D direction)
	{
		if(direction.getZ()==0f) return null;
		
		float dZ = -z / direction.getZ();
		float X = x + direction.getX() * dZ;
		float Y = y + direction.getY() * dZ;
		return new Point3D(X, Y, 0f);
	}
	
	public Point3D(Point3D pt) 
	{
		setPoint3D(pt);
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getZ()
	{
		return z;
	}

	/**
	 * Computes the distance between two points.
	 * 
	 * @param p
	 * @return float
	 */
	public float getDistance(Point3D p)
	{
		float rez = (float) Math.sqrt(Math.pow(getX() - p.getX(), 2)
				+ Math.pow(getY() - p.getY(), 2) + 
				Math.pow(getZ() - p.getZ(), 2));
		return rez;
	}
	
	/**
	 * |PP' x d| is the distance to the line only when d has length 1; a longer direction scales
	 * the result by its length.
	 */
	public float distanceToLinePD(Point3D pointOnLine, Vecteur3D normedDirection)
    {
        Vecteur3D vecPP = new Vecteur3D(pointOnLine.minus(this));
        return vecPP.crossProduct(normedDirection).getNorm();
    }
	public Point3D getInvert()
	{
		Point3D temp = new Point3D(0, 0, 0);
		temp.setX(-this.getX());
		temp.setY(-this.getY());
		temp.setZ(-this.getZ());
		return temp;
	}

	public void setX(float a)
	{
		x = a;
	}

	public void setY(float b)
	{
		y = b;
	}

	public void setZ(float c)
	{
		z = c;
	}

	public void setPoint3D(float a, float b, float c)
	{
		x = a;
		y = b;
		z = c;
	}

	public void setPoint3D(Point3D p)
	{
		x = p.getX();
		y = p.getY();
		z = p.getZ();
	}

	/**
	 * Returns a new point and leaves both operands unchanged.
	 */
	public Point3D minus(Point3D p)
	{
		Point3D result = new Point3D(0f, 0f, 0f);
		result.setPoint3D(this);
		result.setX((float) this.getX() - p.getX());
		result.setY((float) this.getY() - p.getY());
		result.setZ((float) this.getZ() - p.getZ());
		return result;
	}

	public Point3D add(Point3D p)
	{
		Point3D result = new Point3D(0f, 0f, 0f);
		result.setX(this.getX() + p.getX());
		result.setY(this.getY() + p.getY());
		result.setZ(this.getZ() + p.getZ());
		return result;
	}

	/**
	 * Rotate the point3D around the axis using angle <tt> angle </tt>.
	 * Care : the axis of rotation is given as a Point3D ; its center is
	 * supposed by default to be the sceneOrigin.
	 * <p>
	 * Be careful : angle is clockwise
	 * 
	 * @param angle
	 * @param axis
	 * @return Point3D
	 */
	public Point3D rotateAxis(float angle, Point3D axis)
	{
		 float	cosa = (float) Math.cos(angle);
		 float	sina = (float) Math.sin(angle);
		float cosf = 1 - cosa;
		 float	xx = axis.x * axis.x * cosf;
		 float	xy = axis.x * axis.y * cosf;
		 float	xz = axis.x * axis.z * cosf;
		 float	yy = axis.y * axis.y * cosf;
		 float	yz = axis.y * axis.z * cosf;
		 float	zz = axis.z * axis.z * cosf;
		 float	ax_x = axis.x * sina;
		 float	ax_y = axis.y * sina;
		 float	ax_z = axis.z * sina;
		 
		 float	X = x * (xx + cosa) + y * (xy - ax_z) + z * (xz + ax_y);
		 float	Y = x * (xy + ax_z) + y * (yy + cosa) + z * (yz - ax_x);
		 float	Z = x * (xz - ax_y) + y * (yz + ax_x) + z * (zz + cosa);
		 
		 setPoint3D(X, Y, Z);
		 return this;
	}
	
	/**
	 * Rotate the point3D around the axis using angle <tt> angle </tt>.
	 * Care : the axis of rotation is given as a Point3D ; its center is
	 * supposed by default to be the sceneOrigin.
	 * <p>
	 * Be careful : angle is taken in the opposite direction of rotateAxis
	 * 
	 * @param angle
	 * @param axis
	 * @return Point3D
	 */
	public Point3D rotateTrigoAxis(float angle, Point3D axis)
	{
		 float	cosa = (float) Math.cos(-angle);
		 float	sina = (float) Math.sin(-angle);
		float cosf = 1 - cosa;
		 float	xx = axis.x * axis.x * cosf;
		 float	xy = axis.x * axis.y * cosf;
		 float	xz = axis.x * axis.z * cosf;
		 float	yy = axis.y * axis.y * cosf;
		 float	yz = axis.y * axis.z * cosf;
		 float	zz = axis.z * axis.z * cosf;
		 float	ax_x = axis.x * sina;
		 float	ax_y = axis.y * sina;
		 float	ax_z = axis.z * sina;
		 
		 float	X = x * (xx + cosa) + y * (xy - ax_z) + z * (xz + ax_y);
		 float	Y = x * (xy + ax_z) + y * (yy + cosa) + z * (yz - ax_x);
		 float	Z = x * (xz - ax_y) + y * (yz + ax_x) + z * (zz + cosa);
		 
		 setPoint3D(X, Y, Z);
		 return this;
	}
	
	
	/**
	 * Rotate the point3D around the axis using angle <tt> angle </tt>.
	 * Care : the axis of rotation is given as a Point3D ; its center is
	 * supposed by default to be the sceneOrigin.
	 * <p>
	 * Be careful : angle is clockwise
	 * 
	 * @param angle
	 * @param axis
	 * @return Point3D
	 */
	public Point3D rotateOld(float angle, Point3D axis)
	{
		Point3D temp = new Point3D(0f, 0f, 0f);
		float cosa = (float) Math.cos(angle); 
		float cosf = 1 - cosa;
		float sina = (float) Math.sin(angle);
		float xx = axis.x * axis.x * cosf;
		float xy = axis.x * axis.y * cosf;
		float xz = axis.x * axis.z * cosf;
		float yy = axis.y * axis.y * cosf;
		float yz = axis.y * axis.z * cosf;
		float zz = axis.z * axis.z * cosf;
		float ax_x = axis.x * sina;
		float ax_y = axis.y * sina;
		float ax_z = axis.z * sina;
		temp.x = x * (xx + cosa) + y * (xy - ax_z) + z * (xz + ax_y);
		temp.y = x * (xy + ax_z) + y * (yy + cosa) + z * (yz - ax_x);
		temp.z = x * (xz - ax_y) + y * (yz + ax_x) + z * (zz + cosa);
		return temp;
	}

	/**
	 * Y and Z are computed before assigning, so the new z is built from the old y.
	 */
	public Point3D rotateAxisX(float angle)
	{
		 float	cosa = (float) Math.cos(angle);
		 float	sina = (float) Math.sin(angle);
		 float	Y = y * cosa - z * sina;
		 float	Z = z * cosa + y * sina;
		 y = Y;
		 z = Z;
		 
		 return this;
		
	}
	
	public Point3D rotateTrigoAxisX(float angle)
	{
		 float	cosa = (float) Math.cos(-angle);
		 float	sina = (float) Math.sin(-angle);
		 float	Y = y * cosa - z * sina;
		 float	Z = z * cosa + y * sina;
		 y = Y;
		 z = Z;
		 
		 return this;
		
	}
	
	
	public Point3D rotateAxisY(float angle)
	{
		 float	cosa = (float) Math.cos(angle);
		 float	sina = (float) Math.sin(angle);
		 float	X = x * cosa + z * sina;
		 float	Z = z * cosa - x * sina;
		 
		 x = X;
		 z = Z;
		 return this;
		
	}
	
	public Point3D rotateTrigoAxisY(float angle)
	{
		 float	cosa = (float) Math.cos(-angle);
		 float	sina = (float) Math.sin(-angle);
		 float	X = x * cosa + z * sina;
		 float	Z = z * cosa - x * sina;
		 
		 x = X;
		 z = Z;
		 return this;
		
	}

	
	/**
	 * In place. Example: (1,0,0) with angle PI/2 becomes (0,1,0).
	 */
	public Point3D rotateAxisZ(float angle)
	{
		 float	cosa = (float) Math.cos(angle); 
		 float	sina = (float) Math.sin(angle);
		 float	X = x * cosa - y * sina;
		 float	Y = y * cosa + x * sina;
		 x = X;
		 y = Y;
		 return this;
	}
	
	public Point3D rotateTrigoAxisZ(float angle)
	{
		 float	cosa = (float) Math.cos(-angle); 
		 float	sina = (float) Math.sin(-angle);
		 float	X = x * cosa - y * sina;
		 float	Y = y * cosa + x * sina;
		 x = X;
		 y = Y;
		 return this;
	}

	

	public Point3D multiply(float f)
	{
		Point3D temp = new Point3D(0f, 0f, 0f);
		temp.setX(f * this.getX());
		temp.setY(f * this.getY());
		temp.setZ(f * this.getZ());
		return temp;
	}

	/**
	 * 
	 * @param f
	 * @return Point3D
	 */
	public Point3D divideFloat(float f)
	{
		Point3D temp = new Point3D(0f, 0f, 0f);
		temp.setX(this.getX() / f);
		temp.setY(this.getY() / f);
		temp.setZ(this.getZ() / f);
		return temp;
	}

	
	/**
	 * 
	 * @param f
	 * @return Point3D
	 */
	public Point3D dividePoint(Point3D f)
	{
		Point3D temp = new Point3D(0f, 0f, 0f);
		
		// A zero divisor component leaves 0 in that slot rather than dividing.
		if (f.getX() != 0) temp.setX(this.getX() / f.getX());
		if (f.getY() != 0) temp.setY(this.getY() / f.getY());
		if (f.getZ() != 0) temp.setZ(this.getZ() / f.getZ());
		
		return temp;
	}
	
	/**
	 * Finds the symetric point of this point relatively to
	 * an axis passing through point 0 and defined by axis. 
	 * 
	 * @param axis
	 * @return Point3D
	 */
	public Point3D rotatePi(Point3D axis)
	{
		Point3D temp = new Point3D(0f, 0f, 0f);
		float xx = axis.x * axis.x;
		float xy = axis.x * axis.y;
		float xz = axis.x * axis.z;
		float yy = axis.y * axis.y;
		float yz = axis.y * axis.z;
		float zz = axis.z * axis.z;
		temp.setX(this.x * xx + y * xy + z * xz);
		temp.setY(this.x * xy + y * yy + z * yz);
		temp.setZ(this.x * xz + y * yz + z * zz);
		temp.setPoint3D(temp.multiply(2f));
		temp.setPoint3D(temp.minus(this));
		return temp;
	}

	/**
	 * 
	 * @param p
	 * @return boolean
	 */
	public boolean equals(Point3D p)
	{
		return (this.getX() == p.getX()) && (this.getY() == p.getY())
				&& (this.getZ() == p.getZ());
	}

	 /**
	   * Apply to this point the 3x4
	   * tranformation Matrix m ;
	   * <p>
	   *  if this point is (x,y,z),
	   *  the transformed point is defined by vector (x,y,z,1)x[m]
	   * @param m = mat3x4
	   */
	public Point3D applyTMatrix(float[][] m)
	{
		Point3D temp = new Point3D(0f, 0f, 0f);
		temp.setPoint3D(this);
		float tempX, tempY, tempZ;
		tempX = 0;
		tempY = 0;
		tempZ = 0;
		float[] tempTable = { x, y, z, 1f };
		int j = 0;

		for (j = 0; j < 3; j++)
		{
			tempX += m[0][j] * tempTable[j];
			tempY += m[1][j] * tempTable[j];
			tempZ += m[2][j] * tempTable[j];
		}

		// Column 3 multiplies the implicit fourth coordinate 1, so it acts as the translation.
		tempX += m[0][3];
		tempY += m[1][3];
		tempZ += m[2][3];

		temp.setX(tempX);
		temp.setY(tempY);
		temp.setZ(tempZ);

		return temp;
	}

	/**
	 *   applies a t matrix after a dilatation of y and z depending
	 * on the x of the point, the rate going linearly from startValue to endValue.
	 * @param  m (3*4)
	 * @param startValue
	 * @param endValue
	 * @return Point3D
	 */
	public Point3D applyTMatrix(float[][] m, float startValue, float endValue)
	{
		Point3D temp = new Point3D(0f, 0f, 0f);
		temp.setPoint3D(this);

		float tempX, tempY, tempZ;
		tempX = 0;
		tempY = 0;
		tempZ = 0;
		float diff = endValue - startValue;
		// Scale factor goes linearly from startValue at x = 0 to endValue at x = 1. Example: start
		// 1, end 2, x = 0.5 gives y and z times 1.5.
		float dilat = x * diff + startValue;
		float[] tempTable = { x, y * dilat, z * dilat, 1f };

		int j = 0;
		for (j = 0; j < 3; j++)
		{
			tempX += m[0][j] * tempTable[j];
			tempY += m[1][j] * tempTable[j];
			tempZ += m[2][j] * tempTable[j];
		}

		tempX += m[0][3];
		tempY += m[1][3];
		tempZ += m[2][3];

		temp.setX(tempX);
		temp.setY(tempY);
		temp.setZ(tempZ);

		return temp;
	}

	public void show()
	{
		System.out.println("**\t\tx: " + this.x + "\ty: " + this.y + "\tz :"
				+ this.z + "\t**");
	}

	/**
	 * 
	 * @param pt
	 */
	public float Normalize(Point3D pt)
	{
		float norm = (float) Math.sqrt(pt.getX() * pt.getX() + pt.getY()
				* pt.getY() + pt.getZ() * pt.getZ());
		pt.setPoint3D(pt.divideFloat(norm));
		return norm;
	}

	/**
	 *  used to normalize  directions only and treat the point as a vector if you ever do that
	 * @return float norm
	 */
	public float Normalize()
	{
		float norm = (float) Math.sqrt(this.getX() * this.getX()
				+ this.getY() * this.getY() + this.getZ() * this.getZ());
		setPoint3D(divideFloat(norm));
		return norm;
	}

	/**
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @return
	 */
	public Point3D add(float x, float y, float z)
	{
		Point3D pt = new Point3D(x, y, z);
		pt = pt.add(this);
		return pt;
	}

	/*
	 (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Point3D clone()
	{
		Point3D result = null;
		try
		{
			result = (Point3D) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String toString()
	{
		return x + "\t" + y + "\t" + z;
	}

	/**
	 * 
	 * @param X
	 * @param Y
	 * @param Z
	 * @return
	 */
	public Point3D translate(float X, float Y, float Z)
	{
		x += X;
		y += Y;
		z += Z;
		return this;
	}

	public Point3D projectOnGround0(Vecteur3D direction)
	{
		if(direction.getZ()==0f) return null;
		
		float dZ = -z / direction.getZ();
		float X = x + direction.getX() * dZ;
		float Y = y + direction.getY() * dZ;
		return new Point3D(X, Y, 0f);
	}
	
	/**
	 *  used to normalize directions only and to use the point type as a vector (attention: translations 
	 * applied u get no choice but to treat the point as vector ), its not a recommended  precautious use 
	 * as it iw wil be problematic useful when normalization is needed
	 * @return vector normalized (unit vector)
	 */
	public Point3D getNormalized()
	{
		float norm = (float) Math.sqrt(this.getX() * this.getX()
				+ this.getY() * this.getY() + this.getZ() * this.getZ());
		setPoint3D(divideFloat(norm));
		return this;
	}
}

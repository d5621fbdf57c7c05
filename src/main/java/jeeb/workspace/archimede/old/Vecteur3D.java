/*
 * Wraps a Point3D as a 3D vector for the usual vector algebra. The arithmetic and product methods
 * build a fresh Vecteur3D around a new Point3D and leave this vector as it is. The setters,
 * rotations, Normalize and the setVector methods change this vector's point or replace it. Turtle
 * stores its sector directions in this class and compares them through dotProduct.
 */
package jeeb.workspace.archimede.old;

public class Vecteur3D 
{
		/**
		 * Held by reference: the Point3D constructor and setVectorPoint keep the caller's own
		 * point, so later changes made through either side are seen by both.
		 */
		public Point3D point;
		
		public Vecteur3D( Point3D pt ) { point=pt; }
		public Vecteur3D( float x, float y, float z ) { Point3D pt=new Point3D( x, y, z ); point=pt; }
		public Vecteur3D()  { Point3D pt=new Point3D( 0f, 0f, 0f ); point=pt; }
		/**
		 * Builds a new Point3D from the other vector's point instead of sharing its reference.
		 */
		public Vecteur3D( Vecteur3D vector ) { point=new Point3D(vector.getPoint()); }
		public Point3D getPoint() { return point; }
		public float getNorm() { float norm = (float) (Math.sqrt(getPoint().getX()*getPoint().getX()+getPoint().getY()*getPoint().getY()+getPoint().getZ()*getPoint().getZ()));
				  return norm; }
		/**
		 * Besides returning the length, this replaces normedNormal's point with this vector
		 * divided by that length; this vector is not changed.
		 */
		public float getNorm(Vecteur3D normedNormal) { float norm = (float) (Math.sqrt(getPoint().getX()*getPoint().getX()+getPoint().getY()*getPoint().getY()+getPoint().getZ()*getPoint().getZ()));
		normedNormal.setVector(divideVectorFloat(norm));
				  return norm; }
		public float getX() { return getPoint().getX(); }
		public float getY() { return getPoint().getY(); }
		public float getZ() { return getPoint().getZ(); }
		public void setX(float X) { point.x=X; }
		public void setY(float Y) { point.y=Y; }
		public void setZ(float Z) { point.z=Z; }
		/**
		 * Zeroes the component with the smallest magnitude and swaps the other two, flipping one
		 * sign, so the dot product with this vector is zero. For example, (1,2,3) gives sm=0 and
		 * the result (0,3,-2), since 2·3−3·2=0. Ties favour x, then y. The result is not
		 * normalised and is zero only for the zero vector.
		 */
		public Vecteur3D getOrthogonalVector()
		{
			int sm;
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			if (Math.abs(getPoint().getX())<=Math.abs(getPoint().getY()))
				if (Math.abs(getPoint().getX())<=Math.abs(getPoint().getZ()))
					sm=0;
				else
					sm=2;
			else
				if (Math.abs(getPoint().getY())<=Math.abs(getPoint().getZ()))
					sm=1;
				else
					sm=2;
			if (sm == 0)
			{
				temp.getPoint().setX(0.0f);
				temp.getPoint().setY(getPoint().getZ());
				temp.getPoint().setZ(-getPoint().getY());
			}
			else  if (sm == 1)
			{
				temp.getPoint().setX(getPoint().getZ());
				temp.getPoint().setY(0.0f);
				temp.getPoint().setZ(-getPoint().getX());
			}
			else
			{
				temp.getPoint().setX(getPoint().getY());
				temp.getPoint().setY(-getPoint().getX());
				temp.getPoint().setZ(0.0f);
			}
			return temp;
		}
		public Vecteur3D getNormalized()
		{
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			temp.setVector(divideVectorFloat(getNorm()));
			return temp;
		}		
		/**
		 * Unlike getNormalized, which returns a new vector, this replaces this vector's point and
		 * returns the length it had before.
		 */
		public float Normalize()
		{
			float norm=getNorm();
			setVector(divideVectorFloat(norm));
			return norm;
		}
		public Vecteur3D getAdd(Vecteur3D v)
		{
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			temp.setVectorPoint(getPoint().add(v.getPoint()));
			return temp;
		}
		public Vecteur3D getSubtract(Vecteur3D v)
		{
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			temp.setVectorPoint(getPoint().minus(v.getPoint()));
			return temp;
		}
		public Vecteur3D getInvert()
		{
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			temp.getPoint().setX(-getPoint().getX());
			temp.getPoint().setY(-getPoint().getY());
			temp.getPoint().setZ(-getPoint().getZ());
			return temp;
		}
		public void setVectorPoint(Point3D pt) { point=pt; }
		/**
		 * After this call both vectors share one Point3D, so a later setX or rotation on either
		 * one shows in both.
		 */
		public void setVector(Vecteur3D v) { setVectorPoint(v.getPoint()); }
		/**
		 * Rotates in place and returns this vector for chaining.
		 */
		public Vecteur3D rotateAxis(float angle, Point3D axis) { point.rotateAxis(angle,axis); return this; }
		public void rotateAxisX(float angle) { point.rotateAxisX(angle); }
		public void rotateAxisY(float angle) { point.rotateAxisY(angle);  }
		public void rotateAxisZ(float angle) { point.rotateAxisZ(angle); }
		public Vecteur3D multiplyVector(float f)
		{
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			temp.setVectorPoint(getPoint().multiply(f));
			return temp;
		}
		public Vecteur3D divideVectorFloat(float f)
		{
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			temp.setVectorPoint(getPoint().divideFloat(f));
			return temp;
		}
		public Vecteur3D divideVector(Vecteur3D f)
		{
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			temp.setVectorPoint(getPoint().dividePoint(f.getPoint()));
			return temp;
		}
		public Vecteur3D crossProduct(Vecteur3D v)
		{
			Vecteur3D temp= new Vecteur3D(new Point3D(0f,0f,0f));
			Point3D temp1=new Point3D(0f,0f,0f);
			Point3D temp2=new Point3D(0f,0f,0f);
			temp1.setPoint3D(getPoint());
			temp2.setPoint3D(v.getPoint());
			// For example, (1,0,0)×(0,1,0) gives x=0·0−0·1=0, y=0·0−1·0=0 and z=1·1−0·0=1.
			temp.getPoint().setX(temp1.getY()*temp2.getZ()-temp1.getZ()*temp2.getY());
			temp.getPoint().setY(temp1.getZ()*temp2.getX()-temp1.getX()*temp2.getZ());
			temp.getPoint().setZ(temp1.getX()*temp2.getY()-temp1.getY()*temp2.getX());
			return temp;
		}
		/**
		 * For unit vectors, as in Turtle, the result is the cosine of the angle between them.
		 */
		public float dotProduct(Vecteur3D v)
		{
			Point3D temp1=new Point3D(0f,0f,0f);
			Point3D temp2=new Point3D(0f,0f,0f);
			temp1.setPoint3D(getPoint());
			temp2.setPoint3D(v.getPoint());
			return (temp1.getX()*temp2.getX()+temp1.getY()*temp2.getY()+temp1.getZ()*temp2.getZ());
		}
		public boolean collinear(Vecteur3D vect)
		{
			boolean b=false;
			// Compares |a·b| with |a||b| using == and no tolerance. For (1,0,0) and (-2,0,0) this
			// is 2 == 1·2, which is true.
			if (Math.abs(dotProduct(vect)) == getNorm() * vect.getNorm()) b=true;
			return b;
		}
		public void show() { getPoint().show(); }
		@Override
		public String toString() { return (getPoint().toString());
		}
}

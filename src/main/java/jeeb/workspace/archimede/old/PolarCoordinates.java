package jeeb.workspace.archimede.old;

/** 
* Polar Coordinates representation (convention zenith/azimuth, azimuth 0
* toward North)
**/

public class PolarCoordinates
{	
	public float zenith;
	public float azimuth;
	
public PolarCoordinates()
{
   zenith = 99999f;
   azimuth = 99999f;
 }

    /**
	 * @param zn
	 * @param az
	 */
	public PolarCoordinates( float zn , float az )
	{
        zenith = zn;
        azimuth =az; 
    }

    /**
    * calculate the azimuth of a vector thanks to (x,y). The 
    * angle 0 of this azimuth is the North
    * @param  x
    * @param  y
    * @return azimuth in rd
    *
    */
   public static  float xyAzimuthNW( float x , float y)
   {
	   if(x==0f && y==0f) return 0f;
	   // At y = 0, x/y is an infinity, whose atan is PI/2 or -PI/2. The adjustments then bring the
	   // result into [0, 2PI), clockwise from North. Example: (-1,0) gives -PI/2 + 2PI = 3PI/2.
	   float azimuth = (float) Math.atan(x / y);
	   if ( y < 0f) azimuth = (float) (azimuth + Math.PI);
	   else if ( x < 0f) azimuth =(float) (azimuth + 2 * Math.PI);
	   return azimuth ;
   }

   /**
    * calculate the azimuth of a vector thanks to (x,y). The 
    * angle 0 of this azimuth is East 
    * @param  x
    * @param  y
   * @return azimuth in rd
    *
    */
   public static  float xyAzimuthTrigo( float x , float y)
   {
	   if(x==0f && y==0f) return 0;
	   // Same scheme as xyAzimuthNW with the axes swapped: at x = 0 the infinite ratio gives PI/2
	   // or -PI/2, and the result is in [0, 2PI).
	   float azimuth = (float) Math.atan( y / x);
	   if ( x < 0f) azimuth = (float) (azimuth + Math.PI);
	   else if ( y < 0f) azimuth = (float) (azimuth + 2 * Math.PI);
	   return azimuth ;
   }
   
   /**
    * calculate the azimuth of a vector thanks to (x,y). The 
    * angle 0 of this azimuth is North and increase toward the West
    * @param  x
    * @param  y
    * @return azimuth in rd
    *
    */
   public static  float azimuthNorthTrigo(float x, float y)
   {
	   if(x==0f && y==0f) return 0f;
	   float X = y;
	   float Y = -x;
	   
	   float azimuth = (float) Math.atan(Y / X);
	   if ( X < 0f) azimuth = (float) (azimuth + Math.PI);
	   else if ( Y < 0f) azimuth = (float) (azimuth + 2 * Math.PI);
	   return azimuth ;
   }
   
   
   /**
    * Generates a Point3D from polar  
    * coordinates (zenith - azimuth)
    *<p/>  This function is used to determine a normalised direction 
    * from spherical coordinates.
    * @param  zenith 
    * @param  azimuth  
    * @return     Normalised vector (Point3D)
    *
    */
    public static Point3D polarToPoint3D(float zenith, float azimuth)
   {
	   Point3D direction = new Point3D();
	   double  sinZen= Math.sin(zenith);
	   direction.x = (float) (sinZen * Math.sin(azimuth))   ;
	   direction.y = (float) (sinZen *  Math.cos(azimuth)) ;  
	   direction.z = (float) Math.cos(zenith);
	   return direction    ;
   }
   
   /**
   * From this instance : computes the direction  
   * @return     Normalised vector (Point3D)
   *
   */
   public Point3D polarToPoint3D()
   {
	   Point3D direction = new Point3D();
	   double  sinZen= Math.sin(zenith);
	   direction.x = (float) (sinZen * Math.sin(azimuth))   ;
	   direction.y = (float) (sinZen *  Math.cos(azimuth)) ;  
	   direction.z = (float) Math.cos(zenith);
	   return direction    ;
   }
}

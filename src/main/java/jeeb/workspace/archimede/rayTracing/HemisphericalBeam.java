/*
 * Builds ray directions for a hemispherical view from one origin. The requested ray count is cut
 * down to a square grid. getRay maps grid cell numRay onto the unit disk and rejects cells outside
 * it. Each remaining cell becomes a unit vector whose angle from +z grows linearly with its
 * distance from the disk centre.
 */
package jeeb.workspace.archimede.rayTracing;

import jeeb.workspace.archimede.old.Point3D;
import jeeb.workspace.archimede.old.Vecteur3D;

public class HemisphericalBeam {
	
    //optical attributes:

    private Vecteur3D direction;
    private Point3D origin;
    //geometrical model:
    private int nbRays; 
    private int nbRaysX;	//number of rays in a line of the CCD matrix
    private int nbRaysY;	//number of rays in a collumn of the CCD matrix
    
   //constructors:
    public HemisphericalBeam(int numberOfRays, Point3D orig){
	nbRays = numberOfRays; 
	// Truncating the square root keeps the grid square: 1000 requested gives 31 by 31, so nbRays
	// becomes 961.
	nbRaysX = (int) Math.sqrt(nbRays);     
	nbRaysY = nbRaysX;
	nbRays = nbRaysX*nbRaysY;
	origin = new Point3D(orig);
    }
    public HemisphericalBeam(int numberOfRays, Point3D orig, Vecteur3D direction){
	nbRays = numberOfRays; 
	nbRaysX = (int) Math.sqrt(nbRays);     
	nbRaysY = nbRaysX;
	nbRays = nbRaysX*nbRaysY;
	origin = new Point3D(orig);
	this.direction = direction;
      }
   

    /**
     * Overwrites the caller's ray in place and needs its direction to be non-null. Returns false
     * for cells outside the disk, after their origin, x and y have already been written.
     */
    public boolean getRay(int numRay, Ray ray) {
	// grid position of the ray
	int i = (int)numRay % nbRaysX;
	int j = (int)numRay / nbRaysY;

	float radius = (float) Math.sqrt(nbRays)/2f;

	ray.setOrigin(origin);
	ray.direction.setX((i-radius)/radius);
	ray.direction.setY((j-radius)/radius);  
	float hypot2 = (ray.direction.getX()*ray.direction.getX())+(ray.direction.getY()*ray.direction.getY());
	if(hypot2 > 1)
	    return false;
	float hypot = (float) Math.sqrt(hypot2);
	float FOV = (float) (Math.PI/2f);
	// The angle from +z is hypot times 90 degrees, so z = cos and x, y scaled by sin/hypot give a
	// unit vector. With 10000 rays, radius is 50 and cell i = j = 50 gives hypot 0, which the else
	// branch handles.
	ray.direction.setZ((float)Math.cos(hypot*FOV));

	if(hypot>0){
	    float temp = (float) Math.sin(hypot*FOV)/hypot;
	    ray.direction.setX(ray.direction.getX() *temp);
	    ray.direction.setY(ray.direction.getY() *temp);
	} else {
	    ray.direction.setX(0);
	    ray.direction.setY(0);
	}
	
        return true;
    }

    
    
    //getters:
    public int getNbRays() {
        return nbRays;
    }

    public int getNbRaysX() {
        return nbRaysX;
    }

    public int getNbRaysY() {
        return nbRaysY;
    }

}

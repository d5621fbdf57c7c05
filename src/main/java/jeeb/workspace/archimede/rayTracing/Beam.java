package jeeb.workspace.archimede.rayTracing;

import jeeb.workspace.archimede.old.BoundingBox;
import jeeb.workspace.archimede.old.Point3D;
import jeeb.workspace.archimede.old.Vecteur3D;

/**
 * Parallel rays laid out on a regular grid over the top face of the bounding box.
 */
public class Beam {
	/* class defining the properties of a beam, and the creation of rays.
	 * NOW: it is definint the creation of PARALLEL rays. 
	 */
	// du faisceau - - - - - - - - - - - - - - -
	private Vecteur3D direction=null; // direction
	private Point3D origin = null;          // origine
	private int nbRays;                    // nombre de rayons
	private int nbRaysX;                   // en x
	private int nbRaysY;                   // en y
	private float dX; //taille d'un pixel en x (rapport boundingbox)
	private float dY; //taille d'un pixel en y (rapport boundingbox)
	private float intensity;
	
	
	public Beam(Vecteur3D dir, Point3D org, float intens) {
		
		direction = dir;
		direction.Normalize();
		origin = org;
		intensity = intens;
		
	}
	
	public Beam() {
		
		direction = new Vecteur3D();
		origin = new Point3D();
	}
	
	public void setOrigin(Point3D or){
		this.origin = or;
	}

	// Génération des X rayons, parallèles, à partir d'un niveau z de la boundingbox
	public void setParallelRaysfromTop(BoundingBox bB, Vecteur3D dir, int nbR){
		this.setDirection(dir); //on enregistre la direction du faisceau dans la variable APPROPRIÉE (c'est p'tet important les copains)
		
		Point3D bBOrigin = new Point3D(bB.getMin().x, bB.getMin().y, bB.getMax().z);
		this.setOrigin(bBOrigin); //origine du faisceau : coin min en x/y, au sommet en z
		
		this.dX = bB.getMax().x-bB.getMin().x; //on calcule la largeur de la face en x
		this.dY = bB.getMax().y-bB.getMin().y; //on calcule la largeur de la face en y
		
		
		// Example: a 10x5 face with nbR 200 gives area 0.25, pixel width 0.5, and a grid of 20x10.
		float area = (this.dX*this.dY)/nbR; //on calcule la surface occupé par UN pixel de rayon
		float pixelWidth = (float) Math.sqrt(area);
		this.setNbRaysX((int)(this.dX/pixelWidth+0.5));
		this.setNbRaysY((int)(this.dY/pixelWidth+0.5));
		// dX and dY now hold the cell size, not the width of the face.
		this.dX/=(float)this.getNbRaysX();
		this.dY/=(float)this.getNbRaysY();
		this.setNbRays(this.getNbRaysX()*this.getNbRaysY()); //on met à jour le nombre de rayons du faisceau
		System.out.println("nbR = " + nbR);
		System.out.println(this.getNbRaysX() + " * " + this.getNbRaysY() + " = " + this.getNbRays());
		System.out.println("dX= " + this.dX  + " dY= " + this.dY);

	}
	
	public void getRay(int numRay, Ray ray){
		
		int numY = numRay / this.getNbRaysX();
		int numX = numRay - numY * this.getNbRaysX();
		
		ray.intensity = this.getIntensity();
		ray.direction = this.getDirection();
		Point3D position = new Point3D();
		position.x = origin.x + (numX+0.5f) * dX;
		position.y = origin.y + (numY+0.5f) * dY;
		
		// Each ray is placed on the grid at z = -EPSILON and then moved back along the direction
		// by origin.z / dir.z, which puts it at the top level; this needs a non-zero z in the
		// direction.
		position.z = - ray.EPSILON;
		
		float distTopSoil = origin.z/direction.getPoint().z; 
		position = position.add(direction.getPoint().multiply(distTopSoil));
		
		ray.setOrigin(position);
	}
	
	public Point3D getOrigin(){
		return this.origin;
	}
	
	public void setNbRays(int nbRays) {
		this.nbRays = nbRays;
	}

	public int getNbRays() {
		return nbRays;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public float getIntensity() {
		return intensity;
	}


	public void setDirection(Vecteur3D direction){
		this.direction = direction;
	}

	public Vecteur3D getDirection(){
		return this.direction;
	}

	public void setNbRaysX(int nbRaysX) {
		this.nbRaysX = nbRaysX;
	}

	public int getNbRaysX() {
		return nbRaysX;
	}

	public void setNbRaysY(int nbRaysY) {
		this.nbRaysY = nbRaysY;
	}

	public int getNbRaysY() {
		return nbRaysY;
	}

}

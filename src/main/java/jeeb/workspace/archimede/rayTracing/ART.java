package jeeb.workspace.archimede.rayTracing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

import jeeb.workspace.archimede.old.Bag;
import jeeb.workspace.archimede.old.BoundingBox;
import jeeb.workspace.archimede.old.Colouring;
import jeeb.workspace.archimede.old.Configuration;
import jeeb.workspace.archimede.old.IlluminationModel;
import jeeb.workspace.archimede.old.Material;
import jeeb.workspace.archimede.old.NonParametric3D;
import jeeb.workspace.archimede.old.Organ;
import jeeb.workspace.archimede.old.Plant;
import jeeb.workspace.archimede.old.Point3D;
import jeeb.workspace.archimede.old.Polygon3D;
import jeeb.workspace.archimede.old.Scene;
import jeeb.workspace.archimede.old.Segment3D;
import jeeb.workspace.archimede.old.Sphere;
import jeeb.workspace.archimede.old.Temporaire;
import jeeb.workspace.archimede.old.TripletInt;
import jeeb.workspace.archimede.old.Vecteur3D;
import jeeb.workspace.archimede.old.ViewBuffImage;
import jeeb.workspace.archimede.old.Voxel;
import jeeb.workspace.archimede.old.VoxelSpace;

/**
 * Ray tracer over a voxel space that runs as a SwingWorker; doInBackground renders the whole beam,
 * writes a BMP image and optionally a trace file, and publishes progress.
 */
public class ART extends SwingWorker<Void, Void> implements PropertyChangeListener{
	
	/**
	 * Per-organ bag holding a bounding sphere, used in castOneRay as a cheap rejection test before
	 * testing each polygon.
	 */
	public class OrganBag extends Bag{
		
		public Sphere boundingSphere;
		
		public OrganBag(){
			super();
			this.boundingSphere = new Sphere();
		}
		
		public OrganBag(Sphere s){
			super();
			// The sphere passed in is copied, so later changes to the caller's sphere do not move
			// the organ's bounding sphere.
			this.boundingSphere = new Sphere(s);
		}
	}

	// Variables 
	
	private VoxelSpace voxSpace;
	private Beam beam;

	private int hitOption;
	private int colorOption;
	private String sceneName;
	private boolean toricity;
	private Scene scn;
	
	//SwingWorker variable
	private int progress;
	
	/**
	 * Every organ of every plant in scn gets its bounding sphere here, so castOneRay can cast
	 * organ.bag to OrganBag without a check.
	 */
	public ART(VoxelSpace vS, Beam bm, int hitOpt, int colOpt, String f, boolean toric, Scene scn2){
		voxSpace = vS;
		beam = bm;
		hitOption = hitOpt;
		colorOption = colOpt;
		toricity = toric;
		this.scn = scn2;
		this.setFileName(f);
		// Calcul de la sphère englobante de chaque organ
		for(Plant plant :scn.stand.plantList){ // Pour chaque plante ...		
			for(Organ organ :plant.organList){ // ... et chaque organ
				organ.bag = new OrganBag();
				BoundingBox bb = organ.shape.getBoundingBox();
				Sphere sphere = new Sphere();
				// The sphere circumscribes the box: radius is half the diagonal and the centre is
				// the box midpoint, e.g. box (0,0,0)-(2,2,1) gives centre (1,1,0.5) and radius
				// 1.5.
				sphere.setRadius(bb.max.getDistance(bb.min)/2f);
				sphere.setCentre(bb.max.add(bb.min).divideFloat(2f));
				// Replaces the empty bag created just above; only this one is kept.
				organ.bag = new OrganBag(sphere);
			} // Nous avons ajouter un "Bag" à chaque organ. 
				//Dans ce bag nous avons inscrit la sphère englobante de l'organ. 
		}
	}
	
	public void setFileName(String Name){
		this.sceneName = Name;
	}
	
	public String getFileName(){
		return this.sceneName;
	}

	//this is THE method. Everything happens here
	public void rayTracing(boolean writeTrace, int modelNumber){
		long duration = System.currentTimeMillis();
		
		Ray ray = new Ray(null, null, 1, this.colorOption, 0, null); //instanciate the ray tracing ray
		Ray raySensor = new Ray(null, null, 2, this.colorOption, 0, null); //instanciate the sensor ray tracing ray

		//the string of the file name which will receive all the trace, if asked
		String traceName = Configuration.getLidarPath() + this.sceneName + "_trace_";
		if(toricity) traceName += "t";
		
		
		// Example trace name: scene "s", toric, hitOption 1, model 0 gives "s_trace_t1_m0.trace"
		// in the lidar path.
		traceName += this.hitOption + "_m" + modelNumber + ".trace";
		//the traces are stored in the lidar path
		TraceOfRay trace = new TraceOfRay(traceName); //instanciate the trace object

		String imageName = Configuration.getImagePath() + this.sceneName + "_art"+this.colorOption+".bmp";
		//the image is store in image path
		System.out.println(imageName);
		BufferedImage img = new BufferedImage(beam.getNbRaysX(), beam.getNbRaysY(), BufferedImage.TYPE_INT_RGB);

		File f_img = new File(imageName);

        System.out.println("beamNbRays: " + beam.getNbRays());

        if(writeTrace){
        trace.setTraceString(null);
        trace.setTraceString(
    		"hitOption=" + "\t" + this.hitOption +
    		"\t" + "colorOption=" + "\t" + this.colorOption +
    		"\t" + "imageName:" + "\t" + imageName.substring(imageName.lastIndexOf("/")+1) +
    		"\t" + "widthI:" + "\t" + this.voxSpace.getBoundingBox().getMax().getX()/this.beam.getNbRaysX() +
			"\t" + "widthJ:" + "\t" + this.voxSpace.getBoundingBox().getMax().getY()/this.beam.getNbRaysY() +
    		"\t" + "nbI:" + "\t" + this.beam.getNbRaysX() +
    		"\t" + "nbJ:" + "\t" + this.beam.getNbRaysY() +
    		"\t" + "nbPixel:" + "\t" + this.beam.getNbRays() +
    		"\t" + "BoundingBoxMin:" + "\t" + this.voxSpace.getBoundingBox().getMin().x + "\t" + this.voxSpace.getBoundingBox().getMin().getY() + "\t" + this.voxSpace.getBoundingBox().getMin().getZ() +
    		"\t" + "BoundingBoxMax:" + "\t" + this.voxSpace.getBoundingBox().getMax().getX() + "\t" + this.voxSpace.getBoundingBox().getMax().getY() + "\t" + this.voxSpace.getBoundingBox().getMax().getZ() +
    		"\t" + "direction:" + "\t" + beam.getDirection().getPoint().x + "\t" + beam.getDirection().getPoint().y + "\t" + beam.getDirection().getPoint().z
        	);
       trace.writeTrace();
        }


        //les différents compteurs
        int nbi=0, nbVis=0;
        
        //casting all the rays
        for(int n = 0 ; n < this.beam.getNbRays() ; n++){
        	//Je prints un caractère qui change tous les cent mile rayons pour faire style
        	if(n%100000 == 0)System.out.print("\n" + n + "\t");
        	else if(n%10000 == 0)System.out.print("+");
        	else if(n%1000 == 0)System.out.print("-");
        	
        	//this code allows, for the GUI, to check the progression
        	progress = (n+1)*100 / (this.beam.getNbRays());
        	
        	//bring the ray properties to the ray object
        	this.beam.getRay(n, ray);
        	
        	//reset the trace shift, to 0 for the moment
        	trace.setShift(new Point3D(0f, 0f, 0f));
        	
        	//object management variable
        	boolean intersection = true; //yeah, I start with an intersection to start the "while" loop 
        	int order = 0; //the ray order
        	
        	//calculating the direction of the sensor
        	Vecteur3D sensorDirection = new Vecteur3D(0f, 0f, 0f);
        	sensorDirection = ray.getDirection(); //by default, the ray direction goes down, but the sensor direction goes up, so I invert the incident ray
        	// The sensor looks back along the inverted incident direction; this is computed once
        	// per primary ray, before any bounce changes the ray direction.
        	sensorDirection = sensorDirection.getInvert();
        	
        	//don't forget to clear the string trace
        	trace.setTraceString(null);
	        	trace.setTraceString(
	    		"\n" +
	    		ray.getOrigin().x + "\t" +
	    		ray.getOrigin().y + "\t" +
	    		ray.getOrigin().z + "\t" +
	    		ray.getIntensity()
	    		);
        	
        	//while intersection it true, cast until no intersection or intensity less than 1 percent
    		while(intersection && ray.getIntensity()>0.01f){
    			//press on & cast	
				intersection = castOneRay(ray, trace, false);
				
				if(intersection){nbi++;
					order++; //augmente l'ordre du rayon
					
					float ref = 0f;
					float trans = 0f;
					// Récupérer les propriétés du matériau touché
					Material mat = trace.mat;
					// Lancer de rayon sensor
					// On étudie le lancer du rayon du sol vers le LIDAR (et non l'inverse, ce qui serait le sens de la lumière).
					// Les propriétés photonique de chaque matériaux sont les même dans les deux sens, effet Helmholtz

					int face = trace.getPolygonFace(); //1 for upper, -1 for downer
					// The polygon face sign is remapped to the index the radiative model expects:
					// -1 becomes 1 and anything else becomes 0.
					if(face == -1) face = 1; //1 for upper, 0 for downer
					else face = 0;

					ref = mat.radModel.getReflectance(face);
					trans = mat.radModel.getTransmittance(face);

					if(this.hitOption != 3){
						//No screen
						ray.setDirection(mat.radModel.scatteringDirection(trace.getSurfaceNormal(), face));
						ray.setIntensity(ray.getIntensity()*mat.radModel.getScattering(face));
						// The new origin is moved 0.001 along the ray so the next cast does not
						// hit the same surface again at distance zero.
						ray.setOrigin(trace.getPointInters().add(ray.direction.getPoint().multiply(0.001f)));
					}
					else{
						//screen
						ray.setOrigin(trace.getPointInters().add(ray.direction.getPoint().multiply(0.001f)));
						// In screen mode (hitOption 3) the ray keeps full intensity only while the
						// hit is above 0.001 in z; at soil level it is set to 0, which ends the
						// loop.
						if(trace.getPointInters().z>0.001f)ray.setIntensity(1f);
						else ray.setIntensity(0f);
					}
					
					if(this.hitOption != 3){
						// The pixel is coloured only from the first hit, so later bounces do not
						// overwrite it.
						if(order == 1) this.PixelColour(img, n, trace, ray.direction);
						raySensor.setDirection(sensorDirection);
						raySensor.setOrigin(trace.getPointInters().add(sensorDirection.getPoint().multiply(0.001f)));
						// The trace is passed as null so the occlusion test does not overwrite the
						// hit data that is read just below.
						boolean hidden = castOneRay(raySensor, null, false);
						if(!hidden){
							nbVis++;
							raySensor.setIntensity(
								Math.abs( //ramener l'intensite à une valeur positive
										trace.getIntensity() * ref* //l'intensité du rayon incident au point d'intersection
										trace.getSurfaceNormal().dotProduct(sensorDirection))); // angle suivant lequel capteur, c'est rayon a touché
						}
						else raySensor.setIntensity(0f);
					}
					else{
						raySensor.setIntensity(1f);
					}
		

					trace.setOrder(order);
					trace.setTraceString(
				    "\t" +
				    (trace.getPointInters().x+trace.getShift().x) + "\t" +
				    (trace.getPointInters().y+trace.getShift().y) + "\t" +
				    trace.getPointInters().z + "\t" +
				    trace.getIntensity() + "\t" +
				    trace.getNature() + "\t" +
				    raySensor.getIntensity() //here I noted the sensor angle releated intensity
				    );
				}
					
				if(this.hitOption == 3 && intersection){
					this.PixelColour(img, n, trace, ray.direction);
				}
				//et on reboote!
				
			}

    		
    		
    		//On écrit la trace
			if(writeTrace){
				trace.writeTrace();
			}
        }
		System.out.println("");
        System.out.println("nb hits= " + nbi + " / " + this.beam.getNbRays() + " rays");
        System.out.println("Visible= " + nbVis + " / " + nbi + " hits");
        
        Temporaire.printDuration(System.currentTimeMillis() - duration);
       	try{
       		
       		ImageIO.write(img, "bmp", f_img); //on enregistre l'image dans le fichier
       		ViewBuffImage.main(img, imageName);
        }
        catch(Exception e){System.out.println(e.getMessage());}

        System.out.println("\n\n" + imageName);
	}

/**
 * Walks voxel by voxel from ray.origin and stops at the first hit, at the soil, or when the ray
 * leaves the box. Returns true on a hit; when trace is not null, the hit data is written into it.
 */
boolean castOneRay(Ray ray, TraceOfRay trace, boolean modifIntensity){
	/* CAST ONE RAY: Method which:
	 * - travels from one voxel to another, 
	 * - collide with an object (if yes, trace the reaction or change the ray intensity)
	 * - exit the boundingBox
	 * - exit the toric hole
	 * This method finish at the first collision.
	 */

	boolean debug = false;
	boolean inside = true;
	boolean intersection = false; //default value: yup
	
	//Si oui l'interection a eu lieu entre le rayon et le sol
	boolean soilInters = false;
	Segment3D raySegment = new Segment3D(ray.origin, ray.origin); //default value
	
	Point3D shift = new Point3D(0,0,0); //default value
	Vecteur3D up = new Vecteur3D(0,0,1);
	Vecteur3D down = new Vecteur3D(0,0,-1);
	Point3D ptInters = new Point3D();


	raySegment = voxSpace.voxelSegment(ray.origin, ray.direction, toricity, shift); // Le premier voxel qu'il "touche"

	// The lookup point is moved 1e-5 into the segment so that a point lying exactly on a voxel
	// boundary falls in the voxel being entered.
	TripletInt voxIndices = voxSpace.voxIndices(raySegment.getOrigin().add(ray.direction.point.multiply(0.00001f))); //small correction of position (necessary)
	// Only i and j are tested here; a k value that is too large is handled below, and a negative k
	// is not checked.
	if (voxIndices.getI() < 0 || voxIndices.getI() >= this.voxSpace.xSplits ||
		voxIndices.getJ() < 0 || voxIndices.getJ() >= this.voxSpace.ySplits) {

		if(debug){
			System.out.println("Oh lala, numvox= ("
					+voxIndices.getI()+"/"+this.voxSpace.xSplits+")\t("
					+voxIndices.getJ()+"/"+this.voxSpace.ySplits+")\t("
					+voxIndices.getK()+"/"+this.voxSpace.xSplits+")");
			System.out.println("ray origin= " + ray.origin.x + "/" +ray.origin.y+"/"+ ray.origin.z);
			System.out.println("ray end= " + raySegment.getEnd().x + "/" +raySegment.getEnd().y+"/"+ raySegment.getEnd().z);
			System.out.println("ray direction= " + ray.getDirection().getPoint().x + "/" +ray.getDirection().getPoint().y+"/"+ ray.getDirection().getPoint().z);
		}
		inside = false; //declenche le out
	}
	
	//Traitement du cas où l'on commence à toucher le sol
	if(raySegment.getOrigin().z < 0.0001 && ray.direction.getPoint().z<0){
		//Si le segment commence à toucher le sol (et qu'il va s'y enfoncer)
		soilInters = true;
		intersection = true;
		ptInters = raySegment.getOrigin();
		// z is clamped to 0.0001 so the restarted ray begins just above the soil and not inside
		// it.
		ptInters.z = 0.0001f;
		raySegment.setEnd(ptInters);
	}
	else if(voxIndices.getK() >= this.voxSpace.zSplits)
	{
			//Si on est en dehors de la boundingbox
			inside = false;
			return false;

	}
	int counter = 0;
	while (inside && !intersection) {

		if(voxIndices.k<0 && debug)System.out.println(raySegment.getOrigin().z + " to " + raySegment.getEnd().z);



		//get all the organs of the voxel (if possible)
		Voxel vox = voxSpace.getVoxel(voxIndices); //the voxel
		
		for (int s = 0; s < vox.getOrganList().size(); s++) {
				
				// On récupervoxel l'organ contenu dans le vox
				Organ organ= (Organ) vox.getOrganList().get(s);
				
				// On récupère la sphère englobante
				OrganBag bag = (OrganBag)organ.bag;
				Sphere sp = bag.boundingSphere;
				
				//On récupère la shape en temps que NonParametric3D
				NonParametric3D shape = (NonParametric3D) organ.shape;
				
				// On vérifie si ce qu'il y a dans le vox intersecte notre rayon
				boolean intersSphere = sp.doesIntersectSegment(raySegment.getOrigin(), raySegment.getEnd());
				
				// Si c'est le cas
			if (intersSphere) {

				float dotpro;
				int inters = 0;

				for (int f = 0; f < shape.getNbPolygons(); f++) {
					Polygon3D pol = shape.getPolygon(f);
					if (pol != null) {

						dotpro=pol.intersSegmentNew(raySegment.getOrigin(), raySegment.getEnd(), ptInters);
						
						// The sign of the returned value says which face was hit; zero means no
						// hit.
						inters =(int)Math.signum(dotpro);
																						
						if (inters != 0) {

							intersection = true;

							if (ray.getHitOption() == 1) {
								// Option 1 shortens the segment to this hit, so later polygons are
								// tested only against the nearer part of the segment.
								raySegment.setEnd(ptInters);
							}

							else if (ray.getHitOption() == 2) {
								break;
							}
							
							else if(ray.getHitOption()==3){ //option pour les rayons infinis
								// Option 3 does not stop at a hit; it only lowers the intensity,
								// and only when modifIntensity is set.
								intersection = false; //I choose not to stop the cast in that particular case (for the moment)
								//I change the ray depending on the properties of the object
								
								Material mat =(Material) organ.getPlant().species.getMatList().get(organ.getIndex());
								int face = trace.getPolygonFace(); //1 for upper, -1 for downer
								// trace is read without a null check on this path, so option 3
								// needs a non-null trace.
								if(face == -1) face = 1; //1 for upper, 0 for downer
								else face = 0;
								float scattering;
								// Selon si le lancer le rayon se fait "vers le bas" ou "vers le haut" (au LIDAR)
								scattering = mat.radModel.getReflectance(face);
								scattering += mat.radModel.getTransmittance(face);
								
								
								if(modifIntensity){
									//TODO ajouter la direction du rayon incident 
									ray.intensity *= scattering; //Reduction d'intensié du rayon
									if(ray.intensity < 0.01f){
										//Si l'intensité est trop faible, on arrête le cast
										intersection = true;
									}
								}
								
							}
							
							if (trace != null) {									
								trace.setPtInters(ptInters);
								trace.setNature(((Material)organ.getPlant().species.getMatList().get(organ.getIndex())).name);
								trace.mat = (Material)organ.getPlant().species.getMatList().get(organ.getIndex());
								trace.setOrganIndex(organ.getIndex());
								trace.setPolygonIndex(f);
								trace.setPolygonFace((int)Math.signum(dotpro)); //1 for upper, -1 for downer
								trace.setSurfaceNormal(pol.getNormal());
								trace.setDotPro(dotpro);
								trace.setShift(trace.getShift().add(shift));
								trace.setIntensity(ray.getIntensity());
							}
						}
					}
				}
			}
		}
		
		
		//Ici déclencher la procédure d'intersection si le rayon entre dans le sol
		
		if(!intersection){
			//Traitement du cas où l'on TERMINE de toucher le sol
			if(raySegment.getEnd().z < 0.0001 && ray.direction.getPoint().z<0){
				//Si l'on touche le sol (et qu'il va s'y enfoncer)
				soilInters = true;
				intersection = true;
				ptInters = raySegment.getEnd();
				ptInters.z = 0.0001f;
				raySegment.setEnd(ptInters);
			}
			else{
		// no intersection yet? Then find next voxel and GO!
		raySegment = voxSpace.voxelSegment(raySegment.getEnd(),
				ray.direction, toricity, shift);
		// The midpoint of the new segment is used for the lookup so the indices are not ambiguous
		// at voxel boundaries.
		voxIndices = voxSpace.voxIndices(raySegment.getOrigin().add(raySegment.getEnd()).divideFloat(2f));

		//the following "if" are just to "correct" the indices by including them in the right interval
		if (voxIndices == null){
			System.out.println("voxIndices???????");
			return false;
		}
		if (voxIndices.i >= this.voxSpace.xSplits){
			System.out.println("voxIndices.i: " + voxIndices.i + " / " + this.voxSpace.xSplits);
			// Indices outside the grid are clamped to its edges so getVoxel always receives a
			// valid cell.
			voxIndices.i = this.voxSpace.xSplits-1;
		}
		if (voxIndices.i < 0){
			System.out.println("voxIndices.i: " + voxIndices.i + " / " + this.voxSpace.xSplits);
			voxIndices.i = 0;
		}
		if (voxIndices.j >= this.voxSpace.ySplits){
			System.out.println("voxIndices.j: " + voxIndices.j + " / " + this.voxSpace.ySplits);
			voxIndices.j = this.voxSpace.ySplits-1;
		}
		if (voxIndices.j < 0){
			System.out.println("voxIndices.j: " + voxIndices.j + " / " + this.voxSpace.ySplits);
			voxIndices.j = 0;
		}
		if (voxIndices.k >= this.voxSpace.zSplits){
			voxIndices.k = this.voxSpace.zSplits-1;
		}
		if (voxIndices.k < 0){
			System.out.println("voxIndices.k: " + voxIndices.k + " / " + this.voxSpace.zSplits);
			voxIndices.k = 0;
		}
		
		
		//Cas où l'on sort de l'espace vers le haut
		//If the ray is going out of the box (top), and if the ray direction is pointing to the sky
		if(this.voxSpace.boundingBox.max.z - raySegment.getEnd().z < 0.0001 && ray.direction.getPoint().z>0){
			inside = false;
			return false;
		}
		
		// A non-zero shift means the ray wrapped sideways; without toricity that means it has left
		// the scene.
		if(!toricity && (shift.x != 0 || shift.y != 0)) return false; //here, not toric and out... so out, ray casting must be stopped
			}
		}
		counter++;
	}
	
	//si on a touché le sol, on applique les paramètres de sol associés à ce que l'on écrit dans la trace.
	if(soilInters){
		if (trace != null) {									
			trace.setPtInters(ptInters);
			trace.setNature("soil");
			trace.setOrganIndex(-1);
			trace.setPolygonIndex(-1);
			trace.setPolygonFace(1);
			trace.mat = (Material)this.scn.soil.material;
			trace.setSurfaceNormal(up);
			trace.setDotPro(down.dotProduct(ray.getDirection()));
			trace.setShift(trace.getShift().add(shift));
			trace.setIntensity(ray.getIntensity());
		}
		return true;
	}
	return intersection; //à object touched or not
}

	/**
	 * Ray n maps to column n mod nbRaysX and row n / nbRaysX; the row is flipped so that row 0 is
	 * at the bottom of the image.
	 */
	void PixelColour(BufferedImage bi, int n, TraceOfRay trace, Vecteur3D direction) {
		int numY = n / beam.getNbRaysX();
		int numX = n - numY * beam.getNbRaysX();
		
		float value = (float)(0f);
    	// *** Couleur ***
		switch(colorOption) { 
		case 0:    // Profondeur
			value = trace.getPointInters().z / this.voxSpace.getBbSize().z;
			break;
		case 1:  // Angle
			// The nature is compared by reference with the literal "soil"; castOneRay sets exactly
			// that literal.
			if(trace.getNature() == "soil") value = (float)(0.1f);
			else value = -trace.getDotProduct();
			break;
		case 2: //ordre
			// Order 10 maps to a colour value of 1.0.
			value = trace.getOrder() / 10f;
			break;
		case 3: //final test
			if(trace.getNature() == "soil") value = (float)(0.1f);
			else{
				IlluminationModel IM = trace.mat.IllumModel;
				Color col = new Color(IM.ambient.x, IM.ambient.y, IM.ambient.z);
				Graphics2D g = (Graphics2D) bi.createGraphics();
				bi.getColorModel();
				g.setColor(col);
				g.fillRect(numX, bi.getHeight() - numY - 1, 1, 1);
			}
			break;
		}
		
		if(colorOption != 3){
			Colouring col = new Colouring(value);
			col.rainbow();
			Graphics2D g = (Graphics2D) bi.createGraphics();
			bi.getColorModel();
			g.setColor(col.getColor());
			g.fillRect(numX, bi.getHeight()-numY-1, 1, 1);
			
		}
	}
	
	/**
	 * Casts 100000 upward rays from one point near the ground and colours the sky-facing pixels;
	 * hitOption is forced to 1.
	 */
	public void hemisphericalPhotograph(boolean writeTrace) {
		long duration = System.currentTimeMillis();
		hitOption = 1;
		
		Ray ray = new Ray(null,null, hitOption, this.colorOption, 0, null); //instanciate the ray tracing ray
		TraceOfRay trace = new TraceOfRay("trace"); //instanciate the trace object
		int nbint=0; //nombre d'intersections avec un objet

		Point3D beamOrigin = new Point3D(1f, 1f, 0.001f);
		Vecteur3D direction = new Vecteur3D(0,0,1);
		HemisphericalBeam beam = new HemisphericalBeam(100000, beamOrigin, direction);

		
		String imageName = Configuration.getImagePath() + this.sceneName + "_HP.bmp";
		//the image is store in image path
		System.out.println(imageName);
		BufferedImage img = new BufferedImage(beam.getNbRaysX(), beam.getNbRaysY(), BufferedImage.TYPE_INT_RGB);
		File f_img = new File(imageName);
		
		//casting all the rays
		for(int n = 0 ; n < beam.getNbRays() ; n++){
			
			if(n%100000 == 0)System.out.print("\n" + n + "\t");
	    	else if(n%10000 == 0)System.out.print("+");
	    	else if(n%1000 == 0)System.out.print("-");
			
			// getRay returns false for rays outside the hemisphere image; those pixels are left
			// black.
			boolean inside = beam.getRay(n, ray);


        	boolean intersection = false; //on pars du principe qu'il n'y a pas d'intersection sauf avis contraire.
        	if(inside)intersection = castOneRay(ray, trace, false);
			
        	if(intersection){
				//On modifie l'image			
				int i = n%beam.getNbRaysX();
				int j = n/beam.getNbRaysX();
				
				Graphics2D g = (Graphics2D) img.createGraphics();
				img.getColorModel();
				
				float value = trace.getOrder()/10f;
				if(trace.getOrder()>0) System.out.println(trace.getOrder());
				Colouring col = new Colouring(value);
				col.rainbow();
				img.getColorModel();
				g.setColor(col.getColor());
				g.fillRect(i, img.getHeight()-j-1, 1, 1);
				
				nbint++;
			}
			else if(inside){
				int i = n%beam.getNbRaysX();
				int j = n/beam.getNbRaysX();
				
				Color col = new Color(0.4f, 0.8f, 1 );
				Graphics2D g = (Graphics2D) img.createGraphics();
				img.getColorModel();
				g.setColor(col);
				g.fillRect(i, img.getHeight()-j-1, 1, 1);
			}
		}
		System.out.println("\nnb inters= " + nbint);
		
		try{
	   		ImageIO.write(img, "bmp", f_img); //on enregistre l'image dans le fichier
	    }
	    catch(Exception e){System.out.println(e.getMessage());}
		
		System.out.println("\n\n" + imageName);
		Temporaire.printDuration(System.currentTimeMillis() - duration);
	}
	
    @Override
    protected Void doInBackground() throws Exception {
        
		// The whole render runs synchronously, so progress is already 100 when the loop below
		// starts.
		rayTracing(false, 0);
            
            setProgress(0);
            while(progress < 100) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignore) {}
                
                setProgress(progress);
                System.out.println(progress);
            }

        
         
        return null;
    }
    
    /*
     * Executed in event dispatching thread
     */
    @Override
    public void propertyChange(PropertyChangeEvent progress) {
    	 System.out.println(progress);
    }

}

/*
 * Keeps the state of one traced ray (hit point, organ and polygon indices, normal, face, dot
 * product, intensity, nature, order) behind getters and setters, accumulates trace text and writes
 * it to fileName, and reads such a trace back for analysis. traceAnalysis parses the header line
 * through parseHeader, which fills the image grid, pixel size, bounding box and beam direction. It
 * then turns every later line into vertices with parseTraceNew and weights sensor intensities by a
 * Gaussian beam profile. The weighted values are summed into pixels and four histograms, and the
 * image is colored, saved as BMP and returned along with the histograms.
 */
package jeeb.workspace.archimede.rayTracing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.DirectoryConfig;
import jeeb.workspace.archimede.old.BoundingBox;
import jeeb.workspace.archimede.old.Material;
import jeeb.workspace.archimede.old.Point3D;
import jeeb.workspace.archimede.old.RainBow;
import jeeb.workspace.archimede.old.Vecteur3D;
import jeeb.workspace.archimede.old.ViewBuffImage;

public class TraceOfRay {

	/**
	 * Filled by parseHeader. Its maximum corner sizes the distance histograms and scales the
	 * height colors in traceAnalysis.
	 */
	BoundingBox bb;
	/**
	 * Set by parseHeader. Together with ptDirec it defines the beam axis used to measure how far
	 * each hit lies from the beam.
	 */
	Vecteur3D beamDirection;
	private Point3D	pointInters;		// coordonnees cart (xyz) du point d'intersection ray/tree structure
	private Point3D	rayShift;			// shift from center of the ray entering vertex to pointInters
	private int	 organIndex;			// index de l'organe

	private String nature;				//ray nature: shoot, internode,...
	
	public Material mat;				// matiere associee (luminosite diffuse, specualire etc.)

	private int polygonIndex;			// index du polygone du grain
	private Vecteur3D surfaceNormal;	//normal to pointInters on polygonIndex
	public int polygonFace;			//face of the polygon to which pointInters belong (0/1)
	private float dotProduct;			//dot product between ray direction and surface normal
	private float intensity;			//traced ray intensity

	private int order;					//order of intersection of the tracw ray with dtructure|ground: 1 (first intersection), 2 (second), 3(??)

	public String traceString;
	public String fileName;
	public FileOutputStream fos;
	/**
	 * Pixel counts read from the header. nbPix is only printed for comparison with the number of
	 * lines read.
	 */
	int nbI, nbJ, nbPix;
	/**
	 * Ground size of one pixel, used to turn projected x and y into pixel indices.
	 */
	float sizeI,sizeJ;

	ArrayList<ArrayList<TraceVertex>> rayTraces;

	public TraceOfRay(String fileName){
		rayTraces = new ArrayList<ArrayList<TraceVertex>>();
		bb= new BoundingBox();

		// setPtInters copies into this same object instead of replacing it, so a reference from
		// getPointInters follows later updates.
		pointInters = new Point3D(-999999.f, -999999.f, -999999.f);
		rayShift= new Point3D(0,0,0);
		// Both indices stay -1 until their setters are called.
		this.organIndex = -1;
		this.polygonIndex = -1;
		polygonFace=0;
		surfaceNormal= new Vecteur3D(0,0,0);
		dotProduct= 0;
		intensity= 1;

		this.fileName= fileName;

		this.traceString= null;
		nature= null;
		fos= null;
	}

	public int getOrganIndex(){
		return organIndex;
	}

	public int getPolygonIndex(){
		return polygonIndex;
	}

	public void setPtInters(Point3D p){
		pointInters.setPoint3D(p);
	}

	public void setOrganIndex(int organIndex){
		this.organIndex=organIndex;
	}

	public void setPolygonIndex(int polygonIndex){
		this.polygonIndex= polygonIndex;
	}

	public void setPolygonFace(int polygonFace){
		this.polygonFace= polygonFace;
	}


	public void setSurfaceNormal(Vecteur3D surfaceNormal){
		this.surfaceNormal= surfaceNormal;
	}

	public Vecteur3D getSurfaceNormal(){
		return this.surfaceNormal;
	}

	public int getPolygonFace(){
		return this.polygonFace;
	}

	public float getDotProduct(){
		return this.dotProduct;
	}

	public void setDotPro(float dot){
		this.dotProduct= dot;
	}

	public Point3D getShift(){
		return this.rayShift;
	}

	public void setShift(Point3D shift){
		this.rayShift= shift;
	}

	public Point3D getPointInters(){
		return pointInters;
	}

	public void setIntensity(float intensity){
		this.intensity= intensity;
	}

	public float getIntensity(){
		return this.intensity;
	}

	/* create or append a ray trace to the TraceOfRay class */
	public void setTraceString(String s){
		// Null resets the accumulated text to empty. Any other string is appended to what is
		// already there.
		if(s==null)
			this.traceString="";
		else
			this.traceString+= s;
	}

	public void writeTrace(){
		// The stream is opened on the first call and kept open, so each later call appends the
		// whole current traceString after what was written before.
		if(fos==null){
			try {
				fos= new FileOutputStream(this.fileName);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		// Encoded with the platform default charset.
		byte[] byteTable = traceString.getBytes();	//and transform it in byte table
		try {
			fos.write(byteTable);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The header is a whitespace-separated line where each value group is preceded by one label
	 * token, which is skipped. In order: two integers, image name, sizeI, sizeJ, nbI, nbJ, nbPix,
	 * three min coordinates, three max coordinates, three beam direction components.
	 */
	public void parseHeader(String header){
		//initialisation
		System.out.println("line= " +  header);
		StringTokenizer st=new StringTokenizer(header);
		// These two integers are parsed but not stored.
		st.nextToken();	Integer.parseInt(st.nextToken());
		st.nextToken();	Integer.parseInt(st.nextToken());
		st.nextToken();	String imageName= st.nextToken();
		System.out.println("imageName: " + imageName);
		st.nextToken(); sizeI= Float.parseFloat(st.nextToken());
		st.nextToken();	sizeJ= Float.parseFloat(st.nextToken());
		System.out.println("size: " + sizeI+ "," + sizeJ);
		st.nextToken(); this.nbI= Integer.parseInt(st.nextToken());
		st.nextToken();	this.nbJ= Integer.parseInt(st.nextToken());
		st.nextToken();	this.nbPix= Integer.parseInt(st.nextToken());
		System.out.println("Image: " + this.nbI+ "x" +this.nbJ + "= " +this.nbPix + " pixels");
		// A single label precedes all three coordinates of each corner.
		st.nextToken(); bb.getMin().setX(Float.parseFloat(st.nextToken()));
		bb.getMin().setY(Float.parseFloat(st.nextToken()));
		bb.getMin().setZ(Float.parseFloat(st.nextToken()));
		st.nextToken(); bb.getMax().setX(Float.parseFloat(st.nextToken()));
		bb.getMax().setY(Float.parseFloat(st.nextToken()));
		bb.getMax().setZ(Float.parseFloat(st.nextToken()));
		System.out.println("Bounding box: " + bb.getMin().x + ", " + bb.getMin().y + ", " + bb.getMin().z);
		System.out.println("              " + bb.getMax().x + ", " + bb.getMax().y + ", " + bb.getMax().z);

		st.nextToken(); this.beamDirection= new Vecteur3D(new Point3D(Float.parseFloat(st.nextToken()),Float.parseFloat(st.nextToken()),Float.parseFloat(st.nextToken())));
		System.out.println("Beam direction: " + this.beamDirection.getPoint().x + ", " + this.beamDirection.getPoint().y + ", " + this.beamDirection.getPoint().z + "\n");

	}

	/**
	 * Reads only the first line of the trace file and passes it to parseHeader, which fills the
	 * fields of this object.
	 */
	public void readTrace(int beamCenterX, int beamCenterY, int beamRadius, float sigma2, int num, float colorRange){

		String line=null;

		BoundingBox bb= new BoundingBox();
		//opening trace file
		try {
			FileInputStream ftrace= new FileInputStream(this.fileName);
			InputStreamReader data = new InputStreamReader(ftrace);
			BufferedReader stdin = new BufferedReader(data);
			this.parseHeader(stdin.readLine());

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/* ponly ray for new trace format that record intersections on all organs (and ground) */
	public ArrayList<TraceVertex> parseTraceNew(String sl){

		// The line begins with the beam origin as four tokens (x y z incident intensity), stored
		// as a "beam" vertex with sensor intensity 0. Each intersection then takes six tokens: x y
		// z, incident intensity, nature, sensor intensity. For example, 16 tokens give three
		// vertices. An incomplete group throws NoSuchElementException.
		TraceVertex trVert = new TraceVertex();
		ArrayList<TraceVertex> traceLine= new ArrayList<TraceVertex>();

		StringTokenizer st= new StringTokenizer(sl);
		//intersection recording
		trVert.point.setX(Float.parseFloat(st.nextToken()));	//coordX
		trVert.point.setY(Float.parseFloat(st.nextToken()));	//coordY
		trVert.point.setZ(Float.parseFloat(st.nextToken()));	//coordZ
		trVert.incidentIntensity=Float.parseFloat(st.nextToken());
		trVert.Nature="beam";
		trVert.sensorIntensity=0;
		traceLine.add(trVert);

		while(st.hasMoreTokens()){
			trVert= new TraceVertex();
			trVert.point.setX(Float.parseFloat(st.nextToken()));	//coordX
			trVert.point.setY(Float.parseFloat(st.nextToken()));	//coordY
			trVert.point.setZ(Float.parseFloat(st.nextToken()));	//coordZ
			trVert.incidentIntensity=Float.parseFloat(st.nextToken());
			trVert.Nature=st.nextToken();
			trVert.sensorIntensity=Float.parseFloat(st.nextToken());

			traceLine.add(trVert);
		}

		return traceLine;
	}
	
	/**
	 * Inner class returned by traceAnalysis. Each histogram is indexed by bin number, and null
	 * entries are bins that received nothing.
	 */
	public class TraceResults {
		public Vector<Float> histoFirstReturn;	//vector for histogram of first return
		public Vector<Float> histoNextReturns;	//vector for histogram of next returns
		public Vector<Float> histoFovFirst;	//vector of intensity vs FOV
		public Vector<Float> histoFovNext;	//vector of intensity vs FOV for next returns
	}

	/**
	 * ptDirec and beamDirection give the beam axis, and Rad is the beam radius. pitch is the bin
	 * width, and sigma2 is the variance of the Gaussian on squared distance divided by Rad².
	 * orderDatabase is appended to the image name, and refMax scales colors, with 0 meaning twice
	 * the mean pixel value.
	 */
	public TraceResults traceAnalysis(Point3D ptDirec, float Rad, float pitch, float sigma2, int orderDatabase, float refMax){

		ArchimedConfig config= ArchimedConfig.getInstance();
		DirectoryConfig dirConfig= config.dirConfig;
		String line=null;
		// Squared radius, used to normalize squared distances to the axis.
		float rad2= Rad*Rad;
		boolean image=true;				//generate a raster image
		boolean histograms= true;	//histograms
		float ref=0;

		float distance=0;
		float lastDistance=0;

		Vector<Float> histoFirstReturn= new Vector<Float>();	//vector for histogram of first return
		Vector<Float> histoNextReturns= new Vector<Float>();	//vector for histogram of next returns
		Vector<Float> histoFovFirst= new Vector<Float>();	//vector of intensity vs FOV
		Vector<Float> histoFovNext= new Vector<Float>();	//vector of intensity vs FOV for next returns

		/***** Opening trace file *****/
		try {
			FileInputStream ftrace= new FileInputStream(this.fileName);
			InputStreamReader data = new InputStreamReader(ftrace);		
			BufferedReader stdin = new BufferedReader(data);
			// The header must be parsed here so that nbI, nbJ, sizeI, sizeJ and bb are set before
			// the image, grid and histograms are sized.
			this.parseHeader(stdin.readLine());
		} catch(Exception e) {
			e.printStackTrace();
		}


		/******** Displaying measurements *********/
		BufferedImage bimg = new BufferedImage(this.nbI, this.nbJ,java.awt.image.BufferedImage.TYPE_INT_RGB);
		Point3D origin= new Point3D();
		Point3D inters= new Point3D();
		Point3D intersSoil;
		RainBow rb = new RainBow(0);
		float rayIntensity;

		boolean inside=false;
		Graphics2D g=bimg.createGraphics();

		if(histograms){
			// Initial bin count is the sum of the max coordinates over pitch. For example, max
			// (10,10,20) with pitch 0.5 gives 80 bins. Vector.setSize fills new slots with null,
			// and bins grow on demand below.
			histoFirstReturn.setSize((int) ((bb.getMax().x+bb.getMax().y+bb.getMax().z)/pitch));
			histoNextReturns.setSize((int) ((bb.getMax().x+bb.getMax().y+bb.getMax().z)/pitch));
			// For example, Rad 2 with pitch 0.5 gives 4 bins.
			histoFovFirst.setSize((int) (Rad/pitch));
			histoFovNext.setSize((int) (Rad/pitch));
		}

		/******* Opening trace file **********/
		try {
			int nbLines=0;
			float rd;
			float dist;
			float bbdist;
			// Per-pixel sums of beam-weighted sensor intensities.
			float[][] pixValue= new float[nbI][nbJ];

			int i=0,j=0;
			FileInputStream ftrace= new FileInputStream(this.fileName);
			InputStreamReader data = new InputStreamReader(ftrace);		
			BufferedReader stdin = new BufferedReader(data);

			// The header was already parsed, so this read only skips it.
			line= stdin.readLine();	//reads the header	
			while((line=stdin.readLine()) != null){

				// Vertex 0 is the beam origin and vertex 1 the first hit. A line with fewer than
				// two vertices throws at get(1), and the outer catch then ends the whole loop.
				ArrayList<TraceVertex> traceLine= this.parseTraceNew(line);

				//first order
				origin.setPoint3D(traceLine.get(0).point);
				inters.setPoint3D(traceLine.get(1).point);
				ref=traceLine.get(1).sensorIntensity;
				Vecteur3D rayDirection=new Vecteur3D(inters.minus(origin));
				// distance receives the value returned by Normalize and serves as the one-way path
				// from origin to first hit.
				distance=rayDirection.Normalize();

				// Moving the hit back by rd times the direction lands it on z=0. For example, a
				// hit at (1,1,4) with direction (0.6,0,-0.8) gives rd=-5 and ground point (4,1).
				rd=inters.z/rayDirection.getPoint().z;
				intersSoil= new Point3D(inters);
				intersSoil.x-= rd*rayDirection.getPoint().x;
				intersSoil.y-= rd*rayDirection.getPoint().y;
				// Pixel indices of the ground projection. As for the later orders, a hit outside
				// the grid adds nothing to the pixel values.
				i=(int) (intersSoil.x/sizeI);
				j=(int) (intersSoil.y/sizeJ);

				//checking inside or outside beam extent
				bbdist= inters.distanceToLinePD(ptDirec, beamDirection);	//distance to ray
				// Only hits strictly closer than Rad to the beam axis contribute.
				if(bbdist<Rad){
					inside=true;
				}
				else {
					inside=false;
				}

				if(inside){
					//we build our own gaussian to account for beam profile
					dist=bbdist*bbdist;
					// At the axis the weight is 1. At d=Rad with sigma2=0.5 it is exp(-1), about
					// 0.37.
					rayIntensity=(float) Math.exp(-(dist/rad2)/(2*sigma2));
					ref*=rayIntensity;

					if(image){
						if( (i<nbI) && (j<nbJ) && (i>=0) && (j>=0) )
							pixValue[i][j]+=ref;
					}

					if(histograms){
						lastDistance=distance;
						// lastDistance was just set to distance, so the index is the round trip
						// 2*distance/pitch, rounded to nearest. For example, distance 3 with pitch
						// 0.5 gives bin 12. The histogram is enlarged when the index exceeds it.
						int index= (int) ((distance+lastDistance)/pitch +0.5f);
						if(index>=histoFirstReturn.size()){
							histoFirstReturn.setSize(index+10);
						}
						float valAddFirst=ref;
						// The null check is needed because bins created by setSize hold null.
						if(histoFirstReturn.elementAt(index)!= null){
							valAddFirst+=histoFirstReturn.elementAt(index);					
						}
						histoFirstReturn.setElementAt(valAddFirst, index);
						if(ref==0)
							System.out.println("ref= 0!!!!!");

						bbdist= inters.distanceToLinePD(ptDirec, beamDirection);	//distance to ray
						// Rounds to the nearest bin. For example, 0.74 with pitch 0.5 gives bin 1.
						index= (int) (bbdist/pitch +0.5f);

						if(index>=histoFovFirst.size()){
							histoFovFirst.setSize(index+10);
						}
						valAddFirst=ref;
						if(histoFovFirst.elementAt(index)!= null){
							valAddFirst+=histoFovFirst.elementAt(index);					
						}
						histoFovFirst.setElementAt(valAddFirst, index);
					}

					// Later segment lengths are measured from the previous hit.
					origin.setPoint3D(inters);

					//for all next orders
					order=2;
					while(order<traceLine.size()){
						inters.setPoint3D(traceLine.get(order).point);
						ref=traceLine.get(order).sensorIntensity;

						// Every later return gets the beam weight of the first hit.
						ref*=rayIntensity;
						if(histograms){
							distance+=origin.getDistance(inters);
							// Length of the path back up to the origin height along the ray
							// direction. For example, origin z 10, hit z 2 and direction z -0.8
							// give 10.
							float distToDetector= (float) -((traceLine.get(0).point.z - inters.z)/rayDirection.getPoint().z);
							// The bin covers the total path out through all hits plus the return
							// to the detector height.
							int index = (int) ((distance+distToDetector)/pitch+0.5f);
							if(index >= histoNextReturns.size())
								histoNextReturns.setSize(index+10);
							float valAdd = ref;
							if(histoNextReturns.elementAt(index)!=null){
								valAdd+=histoNextReturns.elementAt(index);
							}
							histoNextReturns.setElementAt(valAdd, index);

							bbdist= inters.distanceToLinePD(ptDirec, beamDirection);	//distance to ray
							index= (int) (bbdist/pitch +0.5f);

							if(index>=histoFovNext.size()){
								histoFovNext.setSize(index+10);
							}

							valAdd=ref;
							if(histoFovNext.elementAt(index)!= null){
								valAdd+=histoFovNext.elementAt(index);					
							}
							histoFovNext.setElementAt(valAdd, index);
						}

						origin.setPoint3D(inters);

						// Later hits are projected to the ground along the direction of the first
						// segment.
						if(image){
							rd=inters.z/rayDirection.getPoint().z;
							intersSoil= new Point3D(inters);
							intersSoil.x-= rd*rayDirection.getPoint().x;
							intersSoil.y-= rd*rayDirection.getPoint().y;
							int ir=(int) (intersSoil.x/sizeI);
							int jr=(int) (intersSoil.y/sizeJ);
							if( (ir<nbI) && (jr<nbJ) && (ir>=0) && (jr>=0) )
								pixValue[ir][jr]+=ref;
						}
						order++;
					}
				}

				// Height ratio of the last intersection processed, which is the first hit when the
				// line is outside the beam or has no later hits.
				float rat=inters.z/bb.getMax().z;
				if(inside){
					rb.setRatio(rat);
					rb.run();	
					g.setColor(rb.getColor());
				}
				else {
					int grey=(int) (rat*255);
					g.setColor(new Color(grey,grey,grey));
				}
				// Uses the first-hit pixel. Rows are flipped so that j=0 is the bottom of the
				// image, and pixels with nonzero sums are repainted below.
				g.fillRect(i,nbJ-j-1, 1,1);	//image goes down

				nbLines++;
			}
			System.out.println("Nb lines= " + nbLines + "/" + this.nbPix +" pixels");


			if(histograms){
				System.out.print("\nDistance to targets + return pathlength");
				// Rows are bin, equivalent height (max z minus half a pitch per bin, since bins
				// count a round trip), first-return value and later-return value. First-return
				// bins beyond its size print 0.
				for(i=0;i<histoNextReturns.size();i++){	
					float firstVal=0;
					if(i<histoFirstReturn.size() && histoFirstReturn.elementAt(i)!=null)
						firstVal=(histoFirstReturn.elementAt(i));
					System.out.print("\n" + i +"\t" + (bb.max.z -i*pitch/2.f) + "\t" + firstVal + "\t");
					if(histoNextReturns.elementAt(i)==null)
						System.out.print(0);
					else
						System.out.print(histoNextReturns.elementAt(i));

				}
				System.out.println("\n\n\n");
				System.out.print("\nIntensity versus FOV");
				// Rows are bin, distance from the axis (bin times pitch), first-return value and
				// later-return value.
				for(i=0;i<histoFovNext.size();i++){	
					float firstVal=0;
					if(i<histoFovFirst.size() && histoFovFirst.elementAt(i)!=null)
						firstVal=(histoFovFirst.elementAt(i));
					System.out.print("\n" + i +"\t" + (i*pitch) + "\t" + firstVal + "\t");
					if(histoFovNext.elementAt(i)==null)
						System.out.print(0);
					else
						System.out.print(histoFovNext.elementAt(i));

				}
				System.out.println("\n\n\n");
			}


			// Statistics cover only pixels with a nonzero sum.
			float valueMax=0;
			float valueMin=1E16f;
			float valueMean=0;
			int valueNb=0;
			
			for(i=0;i<this.nbI;i++){	
				for(j=0;j<this.nbJ;j++){
					if(pixValue[i][j]!=0){
						valueMax=Math.max(valueMax,pixValue[i][j]);
						valueMin=Math.min(valueMin,pixValue[i][j]);
						valueMean+=pixValue[i][j];
						valueNb++;
					}
				}
			}
			
			// With no nonzero pixel this is 0/0, which gives NaN.
			valueMean/=valueNb;
			System.out.println("Min ref= " + valueMin);
			System.out.println("Max ref= " + valueMax);
			System.out.println("Mean ref= " + valueMean);
			
			for(i=0;i<this.nbI;i++){	
				for(j=0;j<this.nbJ;j++){
					if(pixValue[i][j]!=0){
						// For example, a mean of 0.3 sets refMax to 0.6, so pixels above 0.6 get
						// ratios over 1.
						if(refMax==0)
							refMax= 2*valueMean;
						rb.setRatio(pixValue[i][j]/refMax);
						rb.run();
						g.setColor(rb.getColor());
						g.fillRect(i,nbJ-j-1, 1,1);
					}
				}
			}

			try{
				// Image path is the image directory plus the trace name after its last separator.
				// The last four characters are then dropped and "_" + orderDatabase + ".bmp"
				// added, so "trace.txt" with order 2 becomes "trace_2.bmp".
				String imageName= dirConfig.getImagePath() + this.fileName.substring(this.fileName.lastIndexOf(File.separator)+1);
					
				imageName = imageName.substring(0,imageName.length()-4);
				imageName+= "_" + orderDatabase + ".bmp";
				
				File f_img = new File(imageName);
				ImageIO.write(bimg, "bmp", f_img);
				System.out.println("\n" + imageName + " created");
				ViewBuffImage.main(bimg, imageName);
			} catch (Exception e2) {
				// Only the message is printed, and the histograms are still returned.
				System.out.println(e2.getMessage());
			} 
		}catch(Exception e) {
			// Any failure while reading lines ends the loop, and the histograms filled so far are
			// still returned.
			e.printStackTrace();
		}
		
		TraceResults res= new TraceResults();
		
		res.histoFirstReturn  = histoFirstReturn;
		res.histoFovFirst	  = histoFovFirst;
		res.histoFovNext	  = histoFovNext;
		res.histoNextReturns  = histoNextReturns;
		
		
		return res;
	}

	public void setNature(String string){
		this.nature=string;
	}

	public String getNature() {
		return this.nature;
	}


	/**
	 * traceAnalysis also overwrites this field while it loops over a line's vertices.
	 */
	public void setOrder(int order) {
		this.order=order;
	}

	public int getOrder(){
		return this.order;
	}

	public BoundingBox getBoundingBox(){
		return bb;
	}
}

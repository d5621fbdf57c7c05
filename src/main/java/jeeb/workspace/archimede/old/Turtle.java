/*
 * Builds 46 unit direction vectors from the elevation and azimuth tables and renders 600×600
 * top-down images of the upper sky from them. sectorImage turns each pixel into a 3D direction and
 * colours it by the value of the sector whose direction lies closest. mapSectors saves that image
 * as a BMP. mapSolidAngles walks the pixels the same way but colours each one by which sectors lie
 * within 10° of it. Both renderers then draw the same rings, diameters and compass letters over
 * the pixels.
 */
package jeeb.workspace.archimede.old;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Turtle
{
	/**
	 * Filled by init in table order, so index n matches index n of elev and azimut.
	 */
	public ArrayList<Vecteur3D> directions; // 46 vecteurs unitaires définissant les secteurs de la tortue
	
	/**
	 * init overwrites these in place with radians, so after construction the array no longer holds
	 * degrees; each Turtle gets its own array.
	 */
	public float[] elev = { // 46 élévations en degrés 
			(float) 90 , (float) 26.57 , (float) 26.57 , (float) 26.57 , (float) 26.57 , (float) 26.57 , (float) 52.62 , (float) 52.62 , (float) 52.62 , (float) 52.62 , (float) 52.62 , (float) 10.81 , (float) 10.81 , (float) 10.81 , (float) 10.81 , (float) 10.81 , (float) 69.16 , (float) 69.16 , (float) 69.16 , (float) 69.16 , (float) 69.16 , (float) 47.41 , (float) 47.41 , (float) 47.41 , (float) 47.41 , (float) 47.41 , (float) 31.08 , (float) 31.08 , (float) 31.08 , (float) 31.08 , (float) 31.08 , (float) 31.08 , (float) 31.08 , (float) 31.08 , (float) 31.08 , (float) 31.08 , (float) 9.23 , (float) 9.23 , (float) 9.23 , (float) 9.23 , (float) 9.23 , (float) 9.23 , (float) 9.23 , (float) 9.23 , (float) 9.23 , (float) 9.23
	};
	/**
	 * init rewrites these in place as radians with 180° added, e.g. 36 becomes 216° in radians.
	 */
	public float[] azimut = { // 46 azimuths en degrés 
			(float) 0 , (float) 180 , (float) 252 , (float) 324 , (float) 36 , (float) 108 , (float) 216 , (float) 288 , (float) 0 , (float) 72 , (float) 144 , (float) 216 , (float) 288 , (float) 0 , (float) 72 , (float) 144 , (float) 180 , (float) 252 , (float) 324 , (float) 36 , (float) 108 , (float) 180 , (float) 252 , (float) 324 , (float) 36 , (float) 108 , (float) 203.0 , (float) 229.0 , (float) 275.0 , (float) 301.0 , (float) 347.0 , (float) 13.0 , (float) 59.0 , (float) 85.0 , (float) 131.0 , (float) 157.0 , (float) 192.0 , (float) 240.0 , (float) 264.0 , (float) 312 , (float) 336.0 , (float) 24.0 , (float) 48.0 , (float) 96.0 , (float) 120.0 , (float) 168.0
	};
	
	public Turtle()
	{
		directions = new ArrayList<Vecteur3D> (46);
		init();
	}
	private void init() // remplit une liste de 46 vecteurs définissant la direction des 46 secteurs de la tortue 
	{
		for (int n=0; n<46; n++)
		{
			// z is sin(elev) and cos(elev) is split between x and y by the shifted azimuth, so
			// each vector has length 1. Example n=1: elev 26.57°, azimuth 180+180=360°, giving
			// x≈0, y≈0.894, z≈0.447.
			elev[n] = (float) Math.toRadians(elev[n]);
			azimut[n] = (float) Math.toRadians(azimut[n] + 180); // azimuts décalés de 180°
			// y first holds cos(elev), the horizontal length; x uses it before y is scaled by
			// cos(azimuth).
			float y= (float) Math.cos(elev[n]);
			float x= (float) (y*Math.sin(azimut[n]));
			y= (float) (y*Math.cos(azimut[n]));
			float z= (float) Math.sin(elev[n]);
			directions.add(new Vecteur3D(x,y,z));
		}
	}
	public static void mapSectors(Float[] fluxTurtle) // génère une image des 46 secteurs de la tortue 
	{
		BufferedImage bimg = sectorImage(fluxTurtle);
	try 
	{
		// Any exception while writing is caught and only its message printed, so the caller is not
		// told when no file was written.
		String imageName="D:/Mes Donnees/Simuls/Images/turtle.bmp";
		File f_img = new File(imageName);
		ImageIO.write(bimg, "bmp", f_img);
		System.out.println("\n" + imageName + " created");		 
	}
	catch (Exception e) {System.out.println(e.getMessage());}
	}
	/**
	 * The sky map of mapSectors: each pixel of the upper hemisphere coloured by its nearest sector's value.
	 */
	public static BufferedImage sectorImage(Float[] fluxTurtle)
	{	
		int nbPixels=600;
		int border=30;
		Point3D direction=new Point3D();
                Point2D center= new Point2D(nbPixels/2, nbPixels/2);
                // 600 pixels with a 30-pixel margin put the centre at (300,300) with a disc radius
                // of 270.
                float radius=(float) (center.x-border);
                BufferedImage bimg = new BufferedImage(nbPixels,nbPixels,BufferedImage.TYPE_INT_RGB);
                Graphics2D g = bimg.createGraphics();
                PolarCoordinates pol= new PolarCoordinates();
                g.setColor(new Color(80,30,0));			
		g.fillRect(0,0,nbPixels,nbPixels);
		Turtle turtle = new Turtle();
		for (int i=0; i<nbPixels; i++)
                   for (int j=0; j<nbPixels; j++)
	           {		
		Point2D pt= new Point2D(i,j);
		direction=OrthographicProjection.toDirection(pt,center,radius);
		// Only directions above the horizon are coloured; pixels whose direction has z ≤ 0 keep
		// the brown background.
		if (direction.z>0)
		{	
			pol.zenith=(float) Math.acos(direction.z);
			pol.azimuth=PolarCoordinates.azimuthNorthTrigo(direction.x,direction.y);
			Vecteur3D dir=new Vecteur3D(direction);
			// Both vectors are unit length, so acos of the dot product is the angle between them.
			// Because the search starts at sector 0 and replaces only on a strictly smaller angle,
			// ties keep the lower index.
			float dotPro=dir.dotProduct(turtle.directions.get(0));
			float angle= (float) Math.acos(dotPro);
			float angleMin=angle;
			int sector=0;
			for (int d=1; d<46; d++)
			{		
				dotPro=dir.dotProduct(turtle.directions.get(d));
				angle= (float) Math.acos(dotPro);
				if (angle<angleMin) { angleMin=angle; sector=d; }
			}
			// The clamped value is written back into the caller's array, e.g. 1.7 becomes 1 and
			// -0.2 becomes 0. Entries must be non-null for the unboxing.
			fluxTurtle[sector]=Math.max(fluxTurtle[sector], 0f);
			fluxTurtle[sector]=Math.min(fluxTurtle[sector], 1f);
			if  (fluxTurtle[sector] == 0) g.setColor(new Color(0,0,0)); else  g.setColor(RainBow.blueYellow(fluxTurtle[sector]));
			// The row is flipped so that j grows upward: j=0 is drawn on image row 599.
			g.fillRect(i, nbPixels-j-1, 1, 1);
                }
             }
	g.setColor(new Color(220,240,255));
	// Six rings 45 pixels apart (270/6), the sixth on the disc edge.
	float rad=radius/6;
		
	for (int i=1; i<=6; i++)
	     g.drawOval((int)(center.x-rad*i),(int) (center.y-rad*i),(int) (2*rad*i),(int) (2*rad*i));
	// Each line is a full diameter at i·30°, so six lines give twelve spokes; i=3 is horizontal
	// and i=6 vertical.
	for (int i=1; i<=6; i++)
	{
	    double azimuth=i*Math.PI/6;
	    double x= (radius * Math.sin(azimuth));
	    double y= (radius * Math.cos(azimuth));
	    g.drawLine((int) (center.x-x), (int) (center.y-y), (int) (center.x+x), (int) (center.y+y));
	}
	g.drawString("N", (int) (center.x), (int) (border/2));
	g.drawString("S", (int) (center.x), (int) (nbPixels-border/2));
	g.drawString("E", (int) (nbPixels-border/2), center.y);
	g.drawString("W", (int) (border/2), center.y);
	return bimg;
	}
	public static void mapSolidAngles() throws IOException // génère une image de la voûte céleste où chaque pixel est coloré selon les secteurs de la tortue proches de sa direction 
	{	
			int nbPixels=600;
			int border=30;
			Point3D direction=new Point3D();
                        Point2D center= new Point2D(nbPixels/2, nbPixels/2);
                        float radius=(float) (center.x-border);
                        BufferedImage bimg = new BufferedImage(nbPixels,nbPixels,BufferedImage.TYPE_INT_RGB);
                        Graphics2D g = bimg.createGraphics();
                        PolarCoordinates pol= new PolarCoordinates();
                        g.setColor(new Color(80,30,0));			
			g.fillRect(0,0,nbPixels,nbPixels);
			Turtle turtle = new Turtle();			
			float angleMin = (float) Math.toRadians(10); // distance angulaire maximale pour compter un secteur voisin
                        float colMax = (float) 0.0;
			for (int i=0; i<nbPixels; i++)
			for (int j=0; j<nbPixels; j++)
			{		
				Point2D pt= new Point2D(i,j);
				direction=OrthographicProjection.toDirection(pt,center,radius);
				if (direction.z>0)
				{	
					pol.zenith=(float) Math.acos(direction.z);
					pol.azimuth=PolarCoordinates.xyAzimuthNW(direction.x,direction.y);
					Vecteur3D dir=new Vecteur3D(direction);
					float col=0;
					for (int d=0; d<46; d++)
					{		
						float dotPro=dir.dotProduct(turtle.directions.get(d));
						float angle= (float) Math.acos(dotPro);
						// Each sector within 10° adds its index+1. A pixel near only sector 0 gets
						// col=1; one near sectors 1 and 26 gets 2+27=29.
						if (angle<angleMin) {col=col+(d+1); colMax = Math.max(col,colMax); }
					}
                                        // The sum is scaled by 1/50, e.g. 29 becomes 0.58; a pixel
                                        // near no sector gets 0.
                                        g.setColor(RainBow.getColour(col / (float)50));
					g.fillRect(i, nbPixels-j-1, 1, 1);
				}
                        }
                        g.setColor(new Color(220,240,255));
                        float rad=radius/6;
		
			for (int i=1; i<=6; i++)
				g.drawOval((int)(center.x-rad*i),(int)(center.y-rad*i),(int) (2*rad*i),(int) (2*rad*i));
			for (int i=1; i<=6; i++)
			{
				 double azimuth=i*Math.PI/6;
			     double x= (radius * Math.sin(azimuth));
			     double y= (radius * Math.cos(azimuth));
				  g.drawLine((int) (center.x-x), (int) (center.y-y), (int) (center.x+x), (int) (center.y+y));
			}
			g.drawString("N", (int) (center.x), (int) (border/2));
			g.drawString("S", (int) (center.x), (int) (nbPixels-border/2));
			g.drawString("E", (int) (nbPixels-border/2), center.y);
			g.drawString("W", (int) (border/2), center.y);

				// Unlike mapSectors, a write failure here reaches the caller as an IOException.
				String imageName="D:/Mes Donnees/Simuls/Images/turtleSAngle.bmp";
				File f_img = new File(imageName);
				ImageIO.write(bimg, "bmp", f_img);
				System.out.println("\n" + imageName + " created");		 
			
		}

}

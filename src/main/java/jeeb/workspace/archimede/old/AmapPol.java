/*
 * Reads a binary polygon file into one Mesh per record, then loads point coordinates from the file
 * with the same name and a ".pts" extension. Each record gives an identifier, a skipped type field
 * and a list of polygons given as point indices. The highest index seen decides how many points
 * are read. Every mesh then receives the whole point list, drops the points it does not use and
 * has its faces inverted.
 */
package jeeb.workspace.archimede.old;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AmapPol {	
	
	public ArrayList<Mesh> meshList= new ArrayList<Mesh>();
	public ArrayList<Integer> identList = new ArrayList<Integer>();
	
	public void readPol(String fileName) throws IOException
	{
		File file=new File(fileName);
		DataInputStream reader = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		int nbPoints=0;
		
		// Stops when fewer than 4 bytes remain, so a trailing partial integer is never read as a
		// record.
		while (reader.available()>=4) // au moins un entier de 4 octets
		{

				Mesh msh= new Mesh();
				int ident=reader.readInt(); // Identifieur
				identList.add(ident);
				reader.readInt(); // type
				int nbPolygons=reader.readInt();
				System.out.println("ident= "+ident+": "+nbPolygons+" poly\t=>");
				for (int j=0; j < nbPolygons; j++)
				{
					int nbPolPoints=reader.readInt();
					System.out.print("+"+nbPolPoints); // aff
					ArrayList <Integer> polygonList=new ArrayList<Integer>();
					
					for (int i=0; i < nbPolPoints; i++)
					{
						int numPoint=reader.readInt(); // numéro du point
						// Tracks the largest index; if indices run from 0 to 7 this ends at 7, and
						// 8 points are read below.
						nbPoints= Math.max(nbPoints,numPoint);
						
						polygonList.add(numPoint);
					}
					msh.faceList.add(polygonList);					
				}
				meshList.add(msh);
				System.out.println("\n");		
		}
		
		// nombre de points = numéro max + 1
		nbPoints++;
		// lecture des points pour chaque mesh (associé à un même pool de points commun)
		ArrayList<Point3D> points=new ArrayList<Point3D>(nbPoints);
		// Replaces the last four characters, so "tree.pol" becomes "tree.pts".
		file=new File(fileName.substring(0,fileName.length()-4).concat(".pts"));
		DataInputStream readerPts=new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		Point3D norm=new Point3D();
		Point3D pos=new Point3D();
		Point3D patt=new Point3D();
		
		for (int p=0; p< nbPoints;p++)
		{
			// Each point takes nine floats, and within each triple the second and third values are
			// stored into z then y. Only the position triple is added to the list.
			norm.x=readerPts.readFloat();
			norm.z=readerPts.readFloat();
			norm.y=readerPts.readFloat();
			pos.x=readerPts.readFloat(); //x
			pos.z=readerPts.readFloat(); //z            // transform Z-up en Y-up
			pos.y=readerPts.readFloat();
			patt.x=readerPts.readFloat();
			patt.z=readerPts.readFloat();
			patt.y=readerPts.readFloat(); // position dans le pattern
			points.add(new Point3D(pos));
		}
		System.out.println("Total= "+nbPoints+" points");
		
		for (Mesh mesh: meshList)
		{
			mesh.pointList.addAll(points);
			System.out.println("Mesh pointlist size: "+mesh.pointList.size());
			mesh.clearUnusedPoints();
			mesh.invertFaces();
		}
		
	}
}

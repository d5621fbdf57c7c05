package jeeb.workspace.archimede.old;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

// modèle 3D qui contient un Mesh et les normales de ses points
public class AmapPattern 
{
	public Mesh mesh=new Mesh();
	public ArrayList <Point3D> pointsNormal = new ArrayList<Point3D>();	
		
	/**
	 *  lecture d'un modèle 3D de feuille au format Pattern (bigEndian): 
	 *  entiers: [nbFace][nbPoint]
	 *  pour chacune des Faces: 
	 *  [nbPointsDeLaFace][short][short] puis pour chaque point [int][numéro du point][unsigned short]
	 *  pour chacun des points, flottants: normale X,Y,Z, position X,Y,Z, couleur R,G,B
	 */
	public void readPattern(String fileName)
	{		
		// On IOException the message is printed and nothing is thrown, so mesh and pointsNormal
		// may be left partly filled.
		try
		{	

			File file=new File(fileName);
			DataInputStream reader = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			
			// lecture header
			int nbFaces=reader.readInt();
			int nbPoints=reader.readInt();
			
			// mise en place structures
			ArrayList<ArrayList<Integer>> faceList= new ArrayList<ArrayList<Integer>>();
			ArrayList<Integer> face;
			// Face point indices point into this list, so normals must be added in the file's
			// point order.
			pointsNormal = new ArrayList<Point3D>();			
			
			// Lecture des faces
			for (int f=0;f<nbFaces;f++)
			{
				int nbFacePoints=reader.readInt();
				face= new ArrayList<Integer>(nbFacePoints);
				
				@SuppressWarnings("unused")
				short status=reader.readShort();
				@SuppressWarnings("unused")
				short patternId=reader.readShort();
				for (int p=0;p<nbFacePoints;p++)
				{
					// This int is read only to keep the stream aligned. Each face point takes 4 +
					// 4 + 2 bytes.
					reader.readInt(); // ignoré
					int pointIndex=reader.readInt();
					@SuppressWarnings("unused")
					int texturePointIndex=reader.readUnsignedShort();
					face.add(pointIndex);
				}
				faceList.add(face);

			}

			// Lecture des points:
			for (int i=0; i<nbPoints; i++)
			{

				// Ajout des normales au passage
				Point3D pointNormal=new Point3D();
				pointNormal.x=reader.readFloat();
				pointNormal.y=reader.readFloat();
				pointNormal.z=reader.readFloat();
				pointsNormal.add(pointNormal);
				
				float x=reader.readFloat(); 
				float y=reader.readFloat(); 
				float z=reader.readFloat(); 
				Point3D vertex=new Point3D(x,y,z);				
				
				mesh.pointList.add(vertex);
				
				// Couleur lue mais inutilisée
				@SuppressWarnings("unused")
				float R=reader.readFloat();
				@SuppressWarnings("unused")
				float G=reader.readFloat();
				@SuppressWarnings("unused")
				float B=reader.readFloat();
			}
	
			mesh.setFaceList(faceList);
			
			reader.close();
			// Needs the faces and points already in the mesh, because it compares each face's
			// winding with the file normals.
			reorderPointIndices(fileName);
			
		} 
		catch (IOException e)
		{			
			System.out.println(e.getMessage());
		}
	}

	
	
	/**
	 * For each face, the normals stored at its points are summed. If the polygon's own normal
	 * points the other way (dot product below zero), the point order is reversed. Example: face
	 * [3,7,9] becomes [9,7,3].
	 */
	private void reorderPointIndices(String fileName)
	{
		for(int f=0; f<mesh.faceList.size();f++)
		{
			ArrayList <Integer> face = mesh.faceList.get(f);		
			Polygon3D pol = new Polygon3D();
			pol = mesh.getPolygon(mesh, f);
			Vecteur3D polNormal = pol.getNormal();
			
			Vecteur3D normalPoints = new Vecteur3D(new Point3D());
			for(int p=0; p<face.size(); p++)
			{
				int index = face.get(p);
				normalPoints = normalPoints.getAdd(new Vecteur3D(pointsNormal.get(index)));
			}
			normalPoints.Normalize();
			
			// renverser la face si normales opposées
			if(polNormal.dotProduct(normalPoints)<0)
			{
				// The reversed order goes into a copy first, since setting entries in place would
				// overwrite values not yet read.
				ArrayList <Integer> newFace=new ArrayList<Integer>(face.size());
				for(int p=0; p<face.size(); p++) newFace.add(face.get(face.size()-p-1));
				for(int p=0; p<face.size(); p++) face.set(p,newFace.get(p));
			}			
		}
	}



	@Override public String toString() 
	{
		 return mesh.toString();
	}
}

/*
 * Loads a soil and a canopy triangle mesh from text files and assembles them under one plant root
 * of an ArchiTree. Points files start with a count line followed by "x y z" lines. Faces files
 * start with a count line followed by three 1-based point indices per line, which are turned into
 * 0-based indices. Each soil triangle becomes its own node named "S" plus its face index. The
 * whole canopy becomes a single node. A bounding box over all points is only printed.
 */
package jeeb.workspace.archimede.mmr;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.mesh.Mesh;

/**
 * prepare Guyane exemple
 * read tri/pts files
 * create cells
 */
public class Guyane {

	
	public static  Point3f[] readPointsFile(String fileName) throws IOException {
		FileInputStream fpts = new FileInputStream(fileName);
        InputStreamReader data = new InputStreamReader(fpts);
        BufferedReader reader = new BufferedReader(data);
        		
        String line = reader.readLine();
        // The header sets the array size: a file with more point lines than this throws
        // ArrayIndexOutOfBoundsException, and one with fewer leaves null entries at the end.
        int nbpts = Integer.parseInt(line);
        Point3f[] points = new Point3f[nbpts];
        
        int n=0;
        while( (line=reader.readLine())!= null){
        	StringTokenizer st = new StringTokenizer(line);
        	Point3d pt = new Point3d();
        	// Each line needs at least three whitespace-separated numbers, otherwise nextToken
        	// throws NoSuchElementException; any further tokens are ignored.
        	pt.setX(Double.parseDouble(st.nextToken()));
        	pt.setY(Double.parseDouble(st.nextToken()));
        	pt.setZ(Double.parseDouble(st.nextToken()));
        	points[n] = new Point3f(pt);
        	n++;
        }
        System.out.println(n + " points read / " +nbpts);
        return points;
	}
	
	public static int[][] readFacesFile(String fileName) throws IOException{
		FileInputStream fFaces = new FileInputStream(fileName);
        InputStreamReader data = new InputStreamReader(fFaces);
        BufferedReader reader = new BufferedReader(data);
        
        
        String line = reader.readLine();
        int nbfaces = Integer.parseInt(line);
        int[][] paths = new int[nbfaces][3];
        
        int maxPointNumber=0;
        int minPointNumber=999999999;
        int n=0;
        while( (line=reader.readLine())!= null){
        	StringTokenizer st = new StringTokenizer(line);
        	int[] face = new int[3];
        	// Indices are parsed as floats, so "12.0" is accepted, then shifted from 1-based to
        	// 0-based: the line "1 2 3" becomes {0, 1, 2}.
        	face[0] = (int) (Float.parseFloat(st.nextToken()) -1);
        	face[1] = (int) (Float.parseFloat(st.nextToken()) -1);
        	face[2] = (int) (Float.parseFloat(st.nextToken()) -1);
        	maxPointNumber = Math.max(maxPointNumber, face[0]);
        	maxPointNumber = Math.max(maxPointNumber, face[1]);
        	maxPointNumber = Math.max(maxPointNumber, face[2]);
        	minPointNumber = Math.min(minPointNumber, face[0]);
        	minPointNumber = Math.min(minPointNumber, face[1]);
        	minPointNumber = Math.min(minPointNumber, face[2]);
        	paths[n] = face;
        	n++;
        }
        System.out.println(n + " faces read / " + nbfaces);
        // The printed largest and smallest index show whether the faces stay inside the separately
        // read points array.
        System.out.println("max-min PointNumber: "+maxPointNumber +"\t"+minPointNumber);
		return paths;
	}
	
	public ArchiTree getArchitree() throws Exception {
		ArchiTree tree = new ArchiTree();
		
		ArchiNode plant = new ArchiNode(ArchiType.PLANT);
		tree.setRoot(plant);
		
		// The box starts at ±999999 and is widened first by soil points and then by canopy points;
		// it is only printed.
		Point3d min = new Point3d(999999,999999,999999);
		Point3d max = new Point3d(-999999,-999999,-999999);
		
		System.out.println("read soil mesh");
		String fileName = "D:/Mes Donnees/Simuls/Guyane/new2/solBS.txt";
        
		Point3f[] soilPoints = readPointsFile(fileName);
		for (Point3f pt : soilPoints) {
			min.x = Math.min(min.x, pt.x);
			min.y = Math.min(min.y, pt.y);
			min.z = Math.min(min.z, pt.z);
			max.x = Math.max(max.x, pt.x);
			max.y = Math.max(max.y, pt.y);
			max.z = Math.max(max.z, pt.z);
		}
		System.out.println("bbox: \n" + min + "\n" + max);
		
		fileName = "D:/Mes Donnees/Simuls/Guyane/new2/trisolBS.txt";
        
		// Faces are read after soilPoints because each face index is looked up in that array.
		int[][] paths = readFacesFile(fileName);
		
		Matrix4f mat = new Matrix4f();
		// This single identity matrix is shared by every geometry in the tree.
		mat.setIdentity();
		
		System.out.println("creating soil cells");
		ArchiType typeSoil = new ArchiType("Soil", ArchiType.LEAF.getScale());
		for(int f=0; f< paths.length; f++) {
			ArchiNode cell = new ArchiNode();
			cell.setType(typeSoil);
			Point3f[] cellPts = new Point3f[paths[f].length];
			int n=0;
			for (int p: paths[f]) {
				// cellPts holds references to soilPoints entries, so soil cells that share a
				// vertex hold the same Point3f object.
				cellPts[n] = soilPoints[p];
				n++;
			}
			Mesh cellMesh = new Mesh(cellPts);
			MeshGeometry cellGeom = new MeshGeometry();
			cellGeom.setTransformation(mat);
			cellGeom.setMesh(cellMesh);
			cell.setGeometry(cellGeom);
			cell.setName("S"+String.valueOf(f));
			tree.addComponent(plant, cell);
			// Progress output: the face index every 100000 faces and a dot every 1000.
			if (f%100000 == 0) System.out.print("\n" + f);
			else if (f%1000 == 0) System.out.print(".");
		}
		
		System.out.println("read canopy mesh");
		fileName = "D:/Mes Donnees/Simuls/Guyane/canopBS.xyz";
        
		Point3f[] canopyPoints = readPointsFile(fileName);
		for (Point3f pt : canopyPoints) {
			System.out.print(".");
			min.x = Math.min(min.x, pt.x);
			min.y = Math.min(min.y, pt.y);
			min.z = Math.min(min.z, pt.z);
			max.x = Math.max(max.x, pt.x);
			max.y = Math.max(max.y, pt.y);
			max.z = Math.max(max.z, pt.z);
		}
		System.out.println("bbox: \n" + min + "\n" + max);
		
		fileName = "D:/Mes Donnees/Simuls/Guyane/tricanopBS.txt";
		paths = readFacesFile(fileName);
		
		// Unlike the soil, the canopy keeps its whole point array and face list in one mesh.
		Mesh canopyMesh = new Mesh(canopyPoints, paths);
		
		ArchiType typeCanopy = new ArchiType("C", ArchiType.LEAF.getScale());
		ArchiNode canopy = new ArchiNode();
		canopy.setType(typeCanopy);
		MeshGeometry canopyGeom = new MeshGeometry();
		canopyGeom.setTransformation(mat);
		canopyGeom.setMesh(canopyMesh);
		canopy.setGeometry(canopyGeom);
		tree.addComponent(plant, canopy);
		return tree;
	}
	
	
	
	public static void main(String[] args) throws Exception {
		Guyane guyane = new Guyane();
		guyane.getArchitree();
	}

}

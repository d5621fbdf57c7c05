/*
 * Holds one elastic line record read from a binary stream and maps mesh points with its 3x4 affine
 * matrix and a dilation that varies linearly along x; readElement must fill the fields before a
 * transform is used.
 */
package jeeb.workspace.archimede.old;

import java.io.IOException;
import java.util.ArrayList;

import jeeb.lib.util.ByteInputStream;

public class ElasticLineElement {
	public int ident, nument, numbra, portee;
	public float [][] matrix= new float [3][4];
	public float start_varia, end_varia;
	public int vertex;

	/**
	 * Reads four ints, the twelve matrix floats row by row, the two variation floats and one int;
	 * returns false on an empty stream or an IOException, which may leave fields partly set.
	 */
	public boolean readElement(ByteInputStream reader) {

		try {
			if (reader.available()==0) return false;
			ident= reader.readInt();
			nument= reader.readInt();
			numbra= reader.readInt();
			portee= reader.readInt();
			for(int i=0;i<3;i++) {
				for(int j=0;j<4;j++) {
					matrix[i][j]= reader.readFloat();
				}
			}
			start_varia= reader.readFloat();
			end_varia= reader.readFloat();
			vertex= reader.readInt();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
// transforms points of a mesh with the matrix conversion of the ElasticLineelement
// returns null if the matrix contains NaN values
	public ArrayList<Point3D> meshTransform(ArrayList<Point3D> ptList) {
		ArrayList<Point3D> pointList= new ArrayList<Point3D>();
		
		for(int i=0;i<3;i++) {
			for(int j=0;j<4;j++) {
				// A float differs from itself only when it is NaN, so a single NaN entry returns
				// null.
				if (matrix[i][j] != matrix[i][j] ) return null;
			}
		}

		float deltavar= end_varia-start_varia;
		for(int p=0; p<ptList.size(); p++) {
			Point3D  point=ptList.get(p);
			Point3D pt= new Point3D();
			float c0, c1, c2, dilat;
			c0=point.x;
			// For start_varia 1, end_varia 3 and x 0.5, dilat is 0.5*2+1 = 2, doubling y and z
			// before the matrix applies.
			dilat=  c0*deltavar+start_varia;
			c1= dilat*point.y;
			c2= dilat*point.z;

			// Each output coordinate is a matrix row dotted with (c0, c1, c2) plus the fourth
			// column as translation.
			pt.x= matrix[0][0]*c0;
			pt.x+=matrix[0][1]*c1;
			pt.x+=matrix[0][2]*c2;
			pt.x+=matrix[0][3];
			pt.y= matrix[1][0]*c0;
			pt.y+=matrix[1][1]*c1;
			pt.y+=matrix[1][2]*c2;
			pt.y+=matrix[1][3];
			pt.z= matrix[2][0]*c0;
			pt.z+=matrix[2][1]*c1;
			pt.z+=matrix[2][2]*c2;
			pt.z+=matrix[2][3];
				pointList.add(pt);
		}
		return pointList;
	}
	public ArrayList<Point3D>  meshTransformOld(ArrayList<Point3D> ptList) {
		ArrayList<Point3D> pointList= new ArrayList<Point3D>();
		
		float deltavar= end_varia-start_varia;
		for(int p=0; p<ptList.size(); p++) {
			Point3D pt = new Point3D(ptList.get(p));
			float c0, c1, c2, dilat;
			c0=pt.x;
			dilat=  c0*deltavar+start_varia;
			c1= dilat*pt.y;
			c2= dilat*pt.z;

			System.out.println("dilat, c0 c1, c2\t"+dilat+"\t"+c0+"\t"+c1+"\t"+c2);
			pt.x= matrix[0][0]*c0;
			pt.x+=matrix[0][1]*c1;
			pt.x+=matrix[0][2]*c2;
			pt.x+=matrix[0][3];
			pt.y= matrix[1][0]*c0;
			pt.y+=matrix[1][1]*c1;
			pt.y+=matrix[1][2]*c2;
			pt.y+=matrix[1][3];
			pt.z= matrix[2][0]*c0;
			pt.z+=matrix[2][1]*c1;
			pt.z+=matrix[2][2]*c2;
			pt.z+=matrix[2][3];
				pointList.add(pt);
		}
		return pointList;
	}
	public String matrixToString() {
		String mat= String.valueOf(matrix[0][0]);
		mat=mat.concat("\t"+String.valueOf(matrix[0][1]));
		return mat;
		
	}
}

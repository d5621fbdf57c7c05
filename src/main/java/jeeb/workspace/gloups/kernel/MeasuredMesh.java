package jeeb.workspace.gloups.kernel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.formats.AmapPatternsMeshWriter;
import jeeb.lib.math.InlineMath;
import jeeb.lib.structure.geometry.BoundingBox;
import jeeb.lib.structure.mesh.Mesh;

/**
 * This class is used to compute mesh from the measured data from 3D digitalizer for Gloups.
 *
 * @see javax.vecmath.Point3f
 * @see javax.vecmath.Vector3f
 */
public class MeasuredMesh {

	/**
	 * Relative folder where the measurement text files are expected. It is built with the platform
	 * separator, so the same path works on every OS.
	 */
	public static final String txtPath = "." + File.separator + "data"
		+ File.separator + "GLOUPS" + File.separator + "3dMeasurement";

	private float sizeOfMesh;
	private String filename;

	/**
	 * Constructor for MeasuredMesh
	 *
	 * @param filename_p
	 * @param sizeOfMesh_p
	 */
	public MeasuredMesh(String filename_p, float sizeOfMesh_p) {
		this.filename = filename_p;
		this.sizeOfMesh = sizeOfMesh_p;
	}

	/**
	 * Builds a unit-area blade mesh from one measurement file. The order matters: densify, smooth,
	 * trim and resample the three curves to equal point counts, triangulate, compute normals, then
	 * move, rotate and scale. The row-by-row triangulation needs all three curves to have the same
	 * number of points, and only prepareOutlineForMaizeBlade guarantees that.
	 */
	public Mesh computeMesh() {
		Vector<Vector3f> leftMargin = new Vector<Vector3f>();
		Vector<Vector3f> midrib = new Vector<Vector3f>();
		Vector<Vector3f> rightMargin = new Vector<Vector3f>();

		// Read data from text files. This text file records 3 set of points: left margin, midrib and right margin
		LoadDataFromfile(filename, leftMargin, midrib, rightMargin);

		// Swap the margins if the blade is not oriented upwards.
		if(!isBladeUpwords(leftMargin, midrib)) {
			Vector<Vector3f> vectemp = leftMargin;
			leftMargin = rightMargin;
			rightMargin = vectemp;
		}
		// Curves are densified to a third of the mesh size before smoothing, so the B-spline
		// follows the measured shape closely. With sizeOfMesh 2 the spacing is about 0.667.
		generateMorePoints((float) (sizeOfMesh/3.0), leftMargin);
		generateMorePoints((float) (sizeOfMesh/3.0), midrib);
		generateMorePoints((float) (sizeOfMesh/3.0), rightMargin);

		smoothCurve(leftMargin);
		smoothCurve(midrib);
		smoothCurve(rightMargin);

		// After this call, leftMargin, midrib and rightMargin all hold computeSegment(midrib)+1
		// points. makeMeshofMaizeBlade indexes them in lockstep.
		prepareOutlineForMaizeBlade(leftMargin, midrib, rightMargin, sizeOfMesh);

		// idxOfMidribInMesh records where each point of the midrib stands in the mesh
		int[] idxOfMidribInMesh = new int[midrib.size()];
		Mesh meshOfMaizeBlade = makeMeshofMaizeBlade(leftMargin, midrib, rightMargin, sizeOfMesh, idxOfMidribInMesh);


		// Per-vertex normals are computed before the move, rotate and scale steps. Mesh.transform
		// and multiply then carry them along with the points.
		computeNormalofMeshBlade(meshOfMaizeBlade);

		// Midrib point 0 is also mesh point 0, so the translation puts the blade base at the
		// origin.
		normalizeMesh(midrib, meshOfMaizeBlade);

		// Adjust the orientation
		Matrix4f rotation = new Matrix4f();
		// The two fixed quarter turns, first about z and then about x, map the normalized frame
		// (midrib along x, lamina roughly in xz) to the output orientation. Swapping their order
		// changes the result.
		rotation.rotZ(-(float) (Math.PI / 2));
		meshOfMaizeBlade.transform(rotation);

		rotation.setIdentity();
		rotation.rotX(-(float) (Math.PI / 2));
		meshOfMaizeBlade.transform(rotation);

		return meshOfMaizeBlade;

	}

	@SuppressWarnings("unused")
	private void outputTest(Mesh mesh, String fileName) {
		FileOutputStream outSTr = null;
		BufferedOutputStream Buff = null;

		try {
			outSTr = new FileOutputStream(new File(fileName));
			Buff = new BufferedOutputStream(outSTr);
			writeObjInBuffer(Buff , mesh);

			Buff.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				Buff.close();
				outSTr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the mesh as Wavefront OBJ text. OBJ vertex indices are 1-based, so every face index
	 * is shifted by one. Only the first three indices of each face are written.
	 */
	private void writeObjInBuffer (BufferedOutputStream buffer, Mesh mesh) {
		Point3f[] points = mesh.getPoints();
		int[][] faces = mesh.getPaths();
		try {
			for (int i = 0;i < points.length;i++) {
				buffer.write((
						"v " + Float.toString(points[i].x) + " "
						+ Float.toString(points[i].y) + " "
						+ Float.toString(points[i].z) + "\n"
				).getBytes());
			}

			for (int i = 0; i < faces.length; i++) {
				buffer.write((
						"f " + Integer.toString(faces[i][0]+1) + " "
						+ Integer.toString(faces[i][1]+1) + " "
						+ Integer.toString(faces[i][2]+1) + "\n"
				).getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void normalizeAndComputeNormalOfMeshBlade(Vector<Vector3f> midrib, Mesh mesh, int[] idxOfMidribInMesh) {

		// take away translation to the origin point
		Vector3f posVec = (Vector3f) midrib.get(0).clone();
		posVec.scale(-1.0f);
		Point3f pos = pointFromVector(posVec);
		mesh.translate(pos);

		// normalize the azimuth
		normalizeAzimuth(midrib, mesh);

		// normalize the obliquity
		normalizeObliquity(midrib, mesh);

		// compute normal of points along the midrib (as midrib from left to right and from
		// base of leaf to the apex).
		computeNormalAlongMidrib(mesh, idxOfMidribInMesh);

		// get mesh Bounding Box
		BoundingBox box = mesh.getBBox();

		// normalize to the power number of area
		normalizeBaseBBox(mesh, box);

	}

	/**
	 * Compute normal for each point along the midrib and emit rays perpendicular
	 * to the local maize blade orientation of points along the midrib
	 *
	 * @param mesh_p
	 * @param idxOfMidribInMesh_p
	 */
	private void computeNormalAlongMidrib(Mesh mesh_p, int[] idxOfMidribInMesh_p) {

		// Gives every vertex the normal of the midrib row it belongs to. Mesh points are grouped
		// by row, and idxOfMidribInMesh_p holds each row's first index.
		if(mesh_p != null && mesh_p.getPoints() != null
				&& idxOfMidribInMesh_p != null) {
			Point3f[] points = mesh_p.getPoints();
			// One angle per midrib segment, so at least two midrib points are needed.
			double[] angleAlongMidrib = new double[idxOfMidribInMesh_p.length-1];
			Point3f[] normalForMidrib = new Point3f[idxOfMidribInMesh_p.length];

			Point3f point1 = (Point3f) points[0].clone();
			Point3f point2 = null;
			for(int i=1; i < idxOfMidribInMesh_p.length; i++) {
				point2 = (Point3f) points[i].clone();
				// Elevation of the segment: acos(horizontal length / full length), in [0, π/2]. A
				// zero-length segment gives NaN.
				angleAlongMidrib[i-1] = Math.acos(Math.sqrt(Math.pow((point2.x-point1.x), 2) + Math.pow((point2.z-point1.z), 2))/Math.sqrt(Math.pow((point2.x-point1.x), 2) + Math.pow((point2.z-point1.z), 2) + Math.pow((point2.y-point1.y), 2)));
				point1 = point2;
			}
			Point3f normalMeta = new Point3f(0, 1, 0);

			// compute normals for midrib along z axis
			double angle1 = angleAlongMidrib[0];
			double angle2 = 0;
			// Each row normal uses the mean of the angles of the segments before and after it. The
			// first and last rows have only one neighbour, so that angle counts twice.
			for(int i=0; i < normalForMidrib.length; i++) {
				if(i < normalForMidrib.length-1) {
					angle2 = angleAlongMidrib[i];
				}
				normalForMidrib[i] = rotateNormalByAngleAxisZ(normalMeta, (angle1+angle2)/2);
				angle1 = angle2;
			}

			// compute normal for every point on the leaf
			Vector3f[] normals = new Vector3f[points.length];
			for(int i = 1; i < idxOfMidribInMesh_p.length; i++) {

				for(int j=idxOfMidribInMesh_p[i-1]; j < idxOfMidribInMesh_p[i]; j++) {
					normals[j] = (Vector3f) normalForMidrib[i-1].clone();
				}
			}

			// Points from the last midrib index to the end of the array belong to the last row.
			for(int j=idxOfMidribInMesh_p[idxOfMidribInMesh_p.length-1]; j < normals.length; j++) {
				normals[j] = (Vector3f) (normalForMidrib[normalForMidrib.length-1].clone());
			}

			mesh_p.setNormals(normals);

		}

	}

	/**
	 * Rotate a normal around the z axis.
	 *
	 * @param normal
	 * @param rad
	 * @return the rotated normal, or null if normal is null
	 */
	private Point3f rotateNormalByAngleAxisZ(Point3f normal, double rad) {
		// Standard 2D rotation of x and y by rad. z is kept.
		if(normal != null) {
			return new Point3f( (float) (normal.x*Math.cos(rad) - normal.y*Math.sin(rad)),
					(float) (normal.x*Math.sin(rad) + normal.y*Math.cos(rad)),
					normal.z);
		}
		return null;
	}

	/**
	 * Moves the midrib base to the origin, aligns the midrib with x, tilts it, and scales to unit
	 * area. Returns the resulting area, which is close to 1.
	 */
	private double normalizeMesh(Vector<Vector3f> midrib, Mesh mesh) {

		// take away translation to origin point
		Vector3f posVec = (Vector3f) midrib.get(0).clone();
		posVec.scale(-1.0f);

		Point3f pos = pointFromVector(posVec);
		mesh.translate(pos);

		// normalize the azimuth
		normalizeAzimuth(midrib, mesh);

		// normalize the obliquity
		normalizeObliquity(midrib, mesh);

		// get mesh Bounding Box
		BoundingBox box = mesh.getBBox();

		// normalize to the power number of area
		normalizeBaseBBox(mesh, box);

		// area of the normalized mesh
		double area = computeAreaOfMesh(mesh);
		return area;
	}

	/**
	 * Scale the mesh by the square root of its area.
	 *
	 * @param mesh
	 * @param box
	 */
	private void normalizeBaseBBox(Mesh mesh, BoundingBox box) {

		// Dividing every coordinate by sqrt(area) divides the area by area. For example, an area
		// of 36 gives a scale of 6 and a new area of 1. A zero area would produce infinite
		// coordinates.
		double area = computeAreaOfMesh(mesh);
		double scaleFactor = Math.pow(area, 1.0/2.0);

		Point3f[] point = mesh.getPoints();

		for(int i=0; i < point.length; i++) {
			point[i].x /= (float) scaleFactor;
			point[i].y /= (float) scaleFactor;
			point[i].z /= (float) scaleFactor;
		}
	}

	/**
	 * Compute the area of a mesh as the sum of its triangle areas.
	 *
	 * @param mesh
	 * @return
	 */
	private double computeAreaOfMesh(Mesh mesh) {
		// Faces are read before the null check on mesh, so a null mesh fails here.
		int[][] faces = mesh.getPaths();
		if(mesh != null && mesh.getPoints() != null
				&& faces.length > 0
				&& faces[0].length > 0 ) {

			Point3f[] points = mesh.getPoints();
			double area = 0.0;

			for(int i=0; i < faces.length; i++) {
				// Each face is treated as a triangle. Only indices 0 to 2 are used.
				area = area + computeTriangleArea(points[faces[i][0]], points[faces[i][1]], points[faces[i][2]]);
			}
			return area;
		}

		return 0;
	}

	/**
	 * Compute the area of a triangle
	 *
	 * @param pointA
	 * @param pointB
	 * @param pointC
	 * @return
	 */
	private double computeTriangleArea(Point3f pointA, Point3f pointB,
			Point3f pointC) {
		double area = 0.0f;
		if(pointA != null && pointB != null && pointC != null) {
			Vector3f ptA = new Vector3f(pointA.x, pointA.y, pointA.z);
			Vector3f ptB = new Vector3f(pointB.x, pointB.y, pointB.z);
			Vector3f ptC = new Vector3f(pointC.x, pointC.y, pointC.z);
			double a, b, c, p;
			// Heron's formula with the semi-perimeter p. For sides 3, 4 and 5, p = 6 and area =
			// sqrt(6·3·2·1) = 6. Rounding can make the product slightly negative for very flat
			// triangles, which gives NaN.
			a = InlineMath.distance(ptB, ptC);
			b = InlineMath.distance(ptC, ptA);
			c = InlineMath.distance(ptA, ptB);
			p = (a+b+c) / (float) 2.0;

			area = Math.sqrt(p*(p-a)*(p-b)*(p-c));
		}
		return area;
	}

	/**
	 * Rotate the mesh around the y axis so that the midrib direction lies along x.
	 *
	 * @param midrib
	 * @param mesh
	 */
	private void normalizeAzimuth(Vector<Vector3f> midrib, Mesh mesh) {
		Vector3f basePoint = null;
		Vector3f oneThirdPoint = null;

		// Direction is taken from midrib point 1 to the point at one third of the midrib. It is
		// used only when the midrib has at least 3 points.
		int indexOfOneThird = midrib.size()/3;

		// compute the azimuth angle of the midrib in the xz plane
		if(indexOfOneThird > 0) {
			basePoint = (Vector3f) midrib.get(1).clone();
			oneThirdPoint = (Vector3f) midrib.get(indexOfOneThird).clone();

			// Azimuth in the xz plane. Rotating by its negative about y brings that direction onto
			// the x axis.
			float angle = (float) Math.atan2(oneThirdPoint.z-basePoint.z, oneThirdPoint.x-basePoint.x);
			Matrix3f rotation = new Matrix3f();
			rotation.rotY(-angle);

			// rotate the mesh by the rotation matrix with the angle offset
			mesh.multiply(rotation);
		}
	}


	/**
	 * Rotate the mesh around the z axis according to the obliquity of the midrib.
	 *
	 * @param midrib
	 * @param mesh
	 */
	private void normalizeObliquity(Vector<Vector3f> midrib, Mesh mesh) {
		// the point at one third of the midrib represents the orientation of maize blade (obliquity)

		Vector3f basePoint = null;
		Vector3f oneThirdPoint = null;

		int indexOfOneThird = midrib.size()/3;

		// compute the angle between the midrib and the horizontal plane

		if(indexOfOneThird > 0) {
			basePoint = (Vector3f) midrib.get(1).clone();
			oneThirdPoint = (Vector3f) midrib.get(indexOfOneThird).clone();
			// Elevation of the same midrib direction above the xz plane, in [0, π/2]. It is NaN if
			// the two points coincide.
			float angle = (float) Math.acos(Math.sqrt(Math.pow((oneThirdPoint.x-basePoint.x), 2) + Math.pow((oneThirdPoint.z-basePoint.z), 2))/Math.sqrt(Math.pow((oneThirdPoint.x-basePoint.x), 2) + Math.pow((oneThirdPoint.y-basePoint.y), 2)+ Math.pow((oneThirdPoint.z-basePoint.z), 2)));

			Matrix3f rotation = new Matrix3f();
			// Rotating by angle − π/2 about z. A horizontal midrib (angle 0) turns a quarter turn,
			// and a vertical one stays put.
			rotation.rotZ((float) (angle - Math.PI/2));

			// rotate the mesh by the rotation matrix with the angle offset
			mesh.multiply(rotation);
		}
	}

	/**
	 * Vertex normals are the average of the unit normals of all faces touching the vertex.
	 */
	private void computeNormalofMeshBlade(Mesh mesh_p){
		// compute normal for each vertex of the mesh.
		if(mesh_p != null) {
			Point3f[] points = mesh_p.getPoints();
			int[][] faces = mesh_p.getPaths();
			// record all triangles connected for a point
			Vector<Vector<Integer>> recordOfTriangles = new Vector<Vector<Integer>>();
			for(int idx=0; idx < points.length; idx++) {
				Vector<Integer> vecInteger = new Vector<Integer>();
				recordOfTriangles.add(vecInteger);
			}
			// Every point must belong to at least one face. updateNormalsForBladeMesh reads
			// element 0 of each list without checking.
			recordTrianglesForPoints(faces, recordOfTriangles);

			// compute normal for all faces
			Vector3f[] triangleNormals = computeNormalForFaces(mesh_p);

			// compute normal for all points
			Vector3f[] normals = new Vector3f[points.length];
			updateNormalsForBladeMesh(normals, triangleNormals, recordOfTriangles);
			mesh_p.setNormals(normals);

		}

	}

	/**
	 * Average the normals of the triangles connected to each point.
	 *
	 * @param normals_p
	 * @param triangleNormals_p
	 * @param recordOfTriangles_p
	 */
	private void updateNormalsForBladeMesh(Vector3f[] normals_p,
			Vector3f[] triangleNormals_p,
			Vector<Vector<Integer>> recordOfTriangles_p) {
		if(normals_p != null && normals_p.length > 0 && triangleNormals_p != null
				&& recordOfTriangles_p != null && recordOfTriangles_p.size() > 0) {
			// A point with one face keeps that face's unit normal. Points with several faces get
			// the normalized mean.
			Vector3f[] vectorNormals = new Vector3f[recordOfTriangles_p.size()];
			for(int i=0; i < recordOfTriangles_p.size(); i++) {
				vectorNormals[i] = (Vector3f) triangleNormals_p[recordOfTriangles_p.get(i).get(0)].clone();
				if(recordOfTriangles_p.get(i).size() != 1) {
					for(int j=1; j < recordOfTriangles_p.get(i).size(); j++) {
						vectorNormals[i].add(triangleNormals_p[recordOfTriangles_p.get(i).get(j)]);
					}
					vectorNormals[i].scale(1.0f/recordOfTriangles_p.get(i).size());
					vectorNormals[i].normalize();
				}
			}

			// copy the averaged normals of the points
			for(int i=0; i < normals_p.length; i++) {
				normals_p[i] = vectorNormals[i];
			}
		}

	}

	/**
	 * Compute the normal of every face of the mesh.
	 *
	 * @param mesh_p
	 * @return
	 */
	private Vector3f[] computeNormalForFaces(Mesh mesh_p) {
		// compute normal for a triangle
		if(mesh_p != null && mesh_p.getPaths().length > 0
				&& mesh_p.getPoints().length > 0) {
			int[][] faces = mesh_p.getPaths();
			Point3f[] points = mesh_p.getPoints();
			Vector3f[] normals = new Vector3f[faces.length];

			for(int i=0; i < faces.length; i++) {
				normals[i] = computeNormalOfTriangle(points[faces[i][0]], points[faces[i][1]], points[faces[i][2]]);
			}

			return ((Vector3f[]) normals.clone());
		}
		return null;
	}

	/**
	 * Compute Normal for every triangle
	 *
	 * @param pointA
	 * @param pointB
	 * @param pointC
	 * @return
	 */
	private Vector3f computeNormalOfTriangle(Point3f pointA, Point3f pointB,
			Point3f pointC) {
		// The normal is (B−A)×(C−B), so its side follows the vertex order of the face. Collinear
		// points give a zero vector, and normalizing it yields NaN.
		Vector3f vec1 = new Vector3f(pointB.x-pointA.x, pointB.y-pointA.y, pointB.z-pointA.z);
		Vector3f vec2 = new Vector3f(pointC.x-pointB.x, pointC.y-pointB.y, pointC.z-pointB.z);

		Vector3f normal = new Vector3f();
		normal.cross(vec1, vec2);

		// normalize the vector, the length become one unit.
		normal.normalize();

		return (Vector3f) normal.clone();
	}

	/**
	 * Record all triangles for every point
	 *
	 * @param faces
	 * @param recordOfTriangles_p
	 */
	private void recordTrianglesForPoints(int[][] faces,
			Vector<Vector<Integer>> recordOfTriangles_p) {
		// for every point index, record the indices of its triangles.
		for(int i=0; i < faces.length; i++) {
			for(int j=0; j < faces[i].length; j++) {
				// The same face index is added once for each of its vertices, so a vertex repeated
				// within a face would be counted twice.
				recordOfTriangles_p.get(faces[i][j]).add(i);
			}
		}
	}

	/**
	 * Interpolation area between two margins
	 *
	 * @param leftMargin
	 * @param midrib
	 * @param rightMargin
	 * @param sizeOfMesh
	 * @return
	 */
	private Mesh makeMeshofMaizeBlade(Vector<Vector3f> leftMargin,
			Vector<Vector3f> midrib, Vector<Vector3f> rightMargin,
			double sizeOfMesh, int[] idxOfMidribInMesh_p) {
		// Points are stored row by row. Each row has its midrib point, then the l left points from
		// the midrib outwards, then the r right points outwards. So the next row's midrib index is
		// m + l + r + 1.
		Vector<Point3f> pointVector = new Vector<Point3f>();
		Vector<int []> faceVector = new Vector<int []>();

		int indexOfMidribFirst = 0;

		pointVector.add(pointFromVector(midrib.get(0)));
		idxOfMidribInMesh_p[0] = 0;
		// The counts returned here fix the layout of the row. TriangleNetwork relies on them to
		// address the row's points.
		int numberOfLeftMarginFirst = LateralInterpolation(midrib.get(0), leftMargin.get(0), pointVector,sizeOfMesh);
		int numberOfRightMarginFirst = LateralInterpolation(midrib.get(0), rightMargin.get(0), pointVector, sizeOfMesh);

		// Build triangle network
		for(int i = 1; i < leftMargin.size(); i++) {
			// Computed before this row's points are appended, so it equals the pointVector size at
			// that moment. It is the same value stored in idxOfMidribInMesh_p[i].
			int indexOfMidribNext = indexOfMidribFirst+numberOfLeftMarginFirst+numberOfRightMarginFirst+1;

			idxOfMidribInMesh_p[i] = pointVector.size();
			pointVector.add(pointFromVector(midrib.get(i)));
			int numberOfLeftMarginNext = LateralInterpolation(midrib.get(i), leftMargin.get(i), pointVector, sizeOfMesh);
			int numberOfRightMarginNext = LateralInterpolation(midrib.get(i), rightMargin.get(i), pointVector, sizeOfMesh);
			TriangleNetwork(indexOfMidribFirst, numberOfLeftMarginFirst, numberOfRightMarginFirst,
					indexOfMidribNext, numberOfLeftMarginNext, numberOfRightMarginNext, faceVector);
			indexOfMidribFirst = indexOfMidribNext;
			numberOfLeftMarginFirst = numberOfLeftMarginNext;
			numberOfRightMarginFirst = numberOfRightMarginNext;
		}

		// convert the vectors into arrays
		Point3f[] meshPoints = new Point3f[pointVector.size()];
		int[][] meshFaces = new int[faceVector.size()][3];
		pointVector.toArray(meshPoints);
		faceVector.toArray(meshFaces);

		return new Mesh(meshPoints, meshFaces);
	}

	/**
	 * @param m1
	 * @param l1
	 * @param r1
	 * @param m2
	 * @param l2
	 * @param r2
	 * @param faceVector
	 */
	private void TriangleNetwork(int m1, int l1, int r1, int m2, int l2,
			int r2, Vector<int[]> faceVector) {
		// Triangulates the strip between a lower row (m1, l1, r1) and an upper row (m2, l2, r2).
		// Each lateral edge of one row forms a triangle with a point of the other row. When the
		// other row has fewer points, the helper indices clamp to its outermost point.
		int i;

		//left side of one of leaf

		for(i = 0; i < l1; i++) {
			int[] LeftLowerFace = {m1+i+1, m1+i, basedLeftBtmUpOuterIndex(l2, m2, i)};
			faceVector.add(LeftLowerFace);
		}
		//right side of one of leaf
		for(i = 0; i < r1; i++) {
			int[] RightLowerFace = {basedRightBtmLowInnerIndex(l1, m1, i), m1+l1+i+1, basedRightBtmUpOuterIndex(l2, m2, r2, i)};
			faceVector.add(RightLowerFace);
		}

		// left side of second leaf
		for(i = 0; i < l2; i++) {
			int[] LeftUpperFace = {m2+i, m2+i+1, basedLeftTopLowOuterIndex(l1, m1, i)};
			faceVector.add(LeftUpperFace);
		}
		// right side of second leaf
		for(i = 0; i < r2; i++) {
			int[] RightUpperFace = {m2+l2+i+1, basedRightTopUpInnerIndex(l2, m2, i), basedRightTopLowOuterIndex(l1, r1, m1, i)};
			faceVector.add(RightUpperFace);
		}
	}


	/**
	 * @param l1
	 * @param r1
	 * @param m1
	 * @param i
	 * @return
	 */
	private int basedRightTopLowOuterIndex(int l1, int r1, int m1, int i) {
		// Index 0 of the right side is the midrib point itself, because right points start after
		// the left ones. If i exceeds r1, the index is clamped to the outermost right point,
		// m1+l1+r1.
		if(i > 0) {
			if (r1 < i) {
				return m1+l1+r1;
			} else {
				return m1+l1+i;
			}
		} else {
			return m1;
		}
	}

	/**
	 * @param l2
	 * @param m2
	 * @param i
	 * @return
	 */
	private int basedRightTopUpInnerIndex(int l2, int m2, int i) {
		if(i > 0) {
			return m2+l2+i;
		} else {
			return m2;
		}
	}

	/**
	 * @param l1
	 * @param m1
	 * @param i
	 * @return
	 */
	private int basedLeftTopLowOuterIndex(int l1, int m1, int i) {
		// Clamps to the outermost left point of the lower row when the upper row is wider.
		if (l1 < i) {
			return m1+l1 ;
		} else {
			return m1+i;
		}
	}

	/**
	 * @param l2
	 * @param m2
	 * @param r2
	 * @param i
	 * @return
	 */
	private int basedRightBtmUpOuterIndex(int l2, int m2, int r2, int i) {
		// Points to the (i+1)-th right point of the upper row, or to its outermost right point
		// when the upper row is narrower. For example, with r2 = 2 and i = 3, it returns m2+l2+2.
		if(r2 < i + 1) {
			return m2+l2+r2;
		} else {
			return m2+l2+i+1;
		}
	}

	/**
	 * @param l1
	 * @param m1
	 * @param i
	 * @return
	 */
	private int basedRightBtmLowInnerIndex(int l1, int m1, int i) {
		if(i > 0) {
			return m1+l1+i;
		} else {
			return m1;
		}
	}

	/**
	 * @param l2
	 * @param m2
	 * @param i
	 * @return
	 */
	private int basedLeftBtmUpOuterIndex(int l2, int m2, int i) {
		// Same clamping for the left side. With l2 = 2, i = 0 and 1 give m2+1 and m2+2, and i = 2
		// gives m2+2 again.
		if(l2 < i+1) {
			return m2+l2;
		} else {
			return m2+i+1;
		}
	}

	/**
	 * Lateral Interpolation between two arbitrary points in three dimensions.
	 *
	 * @param pointMidrib
	 * @param pointMargin
	 * @param pointVector
	 * @param sizeOfMesh
	 * @return
	 */
	private int LateralInterpolation(Vector3f pointMidrib,
			Vector3f pointMargin, Vector<Point3f> pointVector, double sizeOfMesh) {
		double dis = InlineMath.distance(pointMidrib, pointMargin);
		// n is the rounded distance divided by the mesh size, with at least 1. For example, 5 / 2
		// + 0.5 = 3, so three points are added at 1/3, 2/3 and 3/3. The midrib point itself is
		// excluded, and the margin point is always the last one added.
		int n = Math.max((int) (dis/sizeOfMesh + 0.5), 1);

		Vector3f point = pointMargin;

		// Linear Interpolation
		for(int i = 1; i <= n; i++){
			Point3f pointToAdd = new Point3f(point);
			pointToAdd.sub(pointMidrib);
			pointToAdd.scale((float) i/n);
			pointToAdd.add(pointMidrib);
			pointVector.add(pointToAdd);
		}
		return n;
	}

	/**
	 * Convert the type of Vector3f to Point3f
	 *
	 * @param vector
	 * @return
	 */
	private Point3f pointFromVector(Vector3f vector) {
		if (vector != null) {
			return new Point3f(vector.x, vector.y,vector.z);
		}
		return null;
	}

	/**
	 * Rule out the points at the tip of the maize blade to prepare the outlines of blade for triangle parameterization
	 *
	 * @param leftMargin
	 * @param midrib
	 * @param rightMargin
	 * @param sizeOfMesh
	 */
	private void prepareOutlineForMaizeBlade(Vector<Vector3f> leftMargin,
			Vector<Vector3f> midrib, Vector<Vector3f> rightMargin, float sizeOfMesh) {
		int numberOfSegment = 0;
		// Margin tips closer than one mesh size to the midrib tip are dropped, which avoids
		// slivers at the apex.
		ruleOutTipPoints(midrib, leftMargin, sizeOfMesh);
		ruleOutTipPoints(midrib, rightMargin, sizeOfMesh);
		// take out redundance points from three margins to prepare for triangle mesh parameterization
		numberOfSegment = computeSegment(midrib, sizeOfMesh);
		pickUpVertice(leftMargin, numberOfSegment);
		pickUpVertice(midrib, numberOfSegment);
		pickUpVertice(rightMargin, numberOfSegment);
	}

	/**
	 * Resample the curve into the given number of segments of equal length.
	 *
	 * @param curve
	 * @param numberOfSegment
	 */
	private void pickUpVertice(Vector<Vector3f> curve, int numberOfSegment) {
		// Walks along the curve in steps of length/numberOfSegment. Points inside a step are
		// removed, and a new point is inserted where a step ends. The loop stops when
		// numberOfSegment+1 points remain. Lookups use indexOf, which compares by value, so
		// duplicate coordinates affect the position found.
		float lengthOfSegment = computeLengthOfCurve(curve)/numberOfSegment;
		Vector3f pointWork = curve.elementAt(0);
		Vector3f pointFirst = curve.elementAt(0);

		Vector3f pointNextTest = null;
		float workLength = lengthOfSegment;
			while(curve.size() > numberOfSegment+1) {
				pointNextTest = (Vector3f) curve.elementAt(curve.indexOf(pointFirst)+1);
				float distance = (float) InlineMath.distance(pointWork, pointNextTest);
				if(distance < workLength) {
					pointWork = (Vector3f) pointNextTest.clone();
					curve.remove(pointNextTest);
					curve.trimToSize();
					workLength = workLength - distance;
				} else if(distance > workLength){
					// pointNextTest is the stored element, so this moves it onto the step end in
					// place. A clone of it is also inserted before it.
					pointNextTest.sub(pointWork);
					pointNextTest.scale(workLength);
					pointNextTest.scale(1/distance);
					pointNextTest.add(pointWork);
					curve.insertElementAt((Vector3f) pointNextTest.clone(), curve.indexOf(pointFirst)+1);
					pointFirst = pointNextTest;
					pointWork = pointNextTest;
					workLength = lengthOfSegment;
				} else {
					pointFirst = pointNextTest;
					pointWork = pointNextTest;
					workLength = lengthOfSegment;
				}
			}
	}

	/**
	 * Estimate the number of segments for parameterization of the blade surface
	 *
	 * @param midrib
	 * @param sizeOfMesh
	 * @return
	 */
	private int computeSegment(Vector<Vector3f> midrib, float sizeOfMesh) {
		float lengthOfMidrib = computeLengthOfCurve(midrib);

		return (int) (lengthOfMidrib/sizeOfMesh+0.5);
	}

	/**
	 * Compute the length of a polyline.
	 *
	 * @param midrib
	 * @return
	 */
	private float computeLengthOfCurve(Vector<Vector3f> midrib) {
		// An empty curve throws here. A single point gives a length of 0.
		Vector3f pt1 = (Vector3f) midrib.elementAt(0).clone();
		Vector3f pt2 = null;
		float length = 0;
		for(int i=1; i < midrib.size(); i++) {
			pt2 = (Vector3f) (midrib.elementAt(i).clone());
			length = (float) (length + InlineMath.distance(pt1, pt2));
			pt1 = (Vector3f) pt2.clone();
		}
		return length;
	}


	/**
	 * Remove the last margin points that are closer than sizeOfMesh to the tip of the midrib.
	 *
	 * @param midrib
	 * @param margin
	 * @param sizeOfMesh
	 */
	private void ruleOutTipPoints(Vector<Vector3f> midrib, Vector<Vector3f> margin, float sizeOfMesh) {
		Vector3f midribLastVertex = (Vector3f) midrib.lastElement().clone();
		Vector3f marginLastVertex = margin.lastElement();
		// If every margin point is within sizeOfMesh of the midrib tip, the margin empties and
		// lastElement throws.
		while(InlineMath.distance(midribLastVertex, marginLastVertex) < sizeOfMesh){
			margin.remove(margin.size()-1);
			margin.trimToSize();
			marginLastVertex = margin.lastElement();
		}
	}

	/**
	 * Check if the blade is contorting upwards or open-leaf pointing downwards
	 *
	 * @param leftMargin
	 * @param midrib
	 * @return
	 */
	private boolean isBladeUpwords(Vector<Vector3f> leftMargin,
			Vector<Vector3f> midrib) {
		// Needs at least 6 left-margin points. The sign of the y component of the cross product
		// between the base edge and the direction to left point 5 decides the orientation.
		Vector3f v1 = (Vector3f) leftMargin.elementAt(0).clone();
		v1.sub(midrib.elementAt(0));
		Vector3f v2 = (Vector3f) midrib.elementAt(0).clone();
		v2.sub(leftMargin.elementAt(5));

		v1.cross(v1, v2);
		return (v1.y > 0);
	}

	private void smoothCurve(Vector<Vector3f> curve) {
		// smooth the curve by B-spline interpolation

		if(curve.size()>1) {
			// control points of the current segment
			Vector3f vecPre  = curve.elementAt(0);
			Vector3f vecP1   = null;
			Vector3f vecP2   = null;
			Vector3f vecPro  = null;
			// interpolate between each pair of original points; they are found by position, since
			// an inserted point can equal an original one in value (evenly spaced points on a line)
			for(int i=0; i<(curve.size()-1); i+=3){
				vecP1 = (Vector3f) curve.elementAt(i);
				vecP2 = (Vector3f) curve.elementAt(i+1);
				if(i+1<(curve.size()-1)){
					// At the last segment, vecPro keeps its previous value, because no point
					// follows vecP2.
					vecPro = (Vector3f) curve.elementAt(i+2);
				}
				bSplineInterpolation(vecPre, vecP1, vecP2, vecPro, curve, i);
				// remove the previous original point, three places before vecP1, except the first one
				if(i>3){
					curve.remove(i-3);
					i--;
				}
				curve.trimToSize();
				vecPre = vecP1;
			}
		}
	}

	/**
	 * Insert two points after vecP1, computed by cubic B-spline interpolation.
	 *
	 * @param vecPre
	 * @param vecP1
	 * @param vecP2
	 * @param vecPro
	 * @param curve
	 * @param indexToInsert the position of vecP1 in curve
	 */
	private void bSplineInterpolation(Vector3f vecPre, Vector3f vecP1, Vector3f vecP2, Vector3f vecPro, Vector<Vector3f> curve, int indexToInsert) {
		// These are uniform cubic B-spline coefficients for the segment vecP1→vecP2. At t = 1 the
		// value is (vecP1 + 4·vecP2 + vecPro)/6. Points at t = 0.5 and t = 1 are inserted right
		// after vecP1.
		Vector3f para3 = (Vector3f) vecP1.clone();
		para3.sub(vecP2);
		para3.scale(3.0f);
		para3.sub(vecPre);
		para3.add(vecPro);
		para3.scale(1/6f);
		
		Vector3f para2 = (Vector3f) vecP1.clone();
		para2.scale(-2);
		para2.add(vecPre);
		para2.add(vecP2);
		para2.scale(1/2f);
		
		Vector3f para1 = (Vector3f) vecP2.clone();
		para1.sub(vecPre);
		para1.scale(1/2f);
				
		Vector3f para0 = (Vector3f) vecP1.clone();
		para0.scale(4);
		para0.add(vecPre);
		para0.add(vecP2);
		para0.scale(1/6f);
		
		Vector3f vectorInsert = null;
		for(int i = 1; i <= 2; i++){
			float t = (float) ( i/2.0f );
			vectorInsert = (Vector3f) para3.clone();
			vectorInsert.scale(t);
			vectorInsert.add(para2);
			vectorInsert.scale(t);
			vectorInsert.add(para1);
			vectorInsert.scale(t);
			vectorInsert.add(para0);
			curve.insertElementAt((Vector3f) vectorInsert.clone(), indexToInsert+i);
		}
	}

	/**
	 * Insert points along the curve so that consecutive points are about levelToInterpolate apart.
	 *
	 * @param levelToInterpolate
	 * @param curve
	 */
	private void generateMorePoints(float levelToInterpolate,
			Vector<Vector3f> curve) {
		// Densifies every segment in place. The index jumps past the points inserted so each
		// original segment is handled once.
		if(curve.size() > 1) {
			int i = 0;
			while(i < curve.size() - 1) {
				i = linearInterpolationBetween(curve, i, levelToInterpolate);
			}
			curve.trimToSize();
		}
	}

	/**
	 * @param curve
	 * @param indexToInterpolate
	 * @param levelToInterpolate
	 * @return
	 */
	private int linearInterpolationBetween(Vector<Vector3f> curve,
			int indexToInterpolate, float levelToInterpolate) {
		Vector3f A = (Vector3f) curve.elementAt(indexToInterpolate).clone();
		Vector3f B = (Vector3f) curve.elementAt(indexToInterpolate+1).clone();
		// For example, a distance of 2.1 with level 0.667 gives (int)(3.15 + 0.5) = 3
		// sub-segments. Two points are inserted, and the index advances by 3 to B.
		int numberofSegToInterpolate = Math.max( (int) (InlineMath.distance(A, B)/levelToInterpolate+0.5), 1) ;
		
		float scale = 1.0f/numberofSegToInterpolate;
		float[] vector= new float[3];

		int indexNext = indexToInterpolate + numberofSegToInterpolate;

		for (int i = 1; i < numberofSegToInterpolate; i++) {
			Vector3f interpolation = InlineMath.interpolateNoCheck(A, B, scale * i);
			curve.insertElementAt(interpolation, indexToInterpolate+i);
		}
		return indexNext;
	}

	/**
	 * Load the left margin, midrib and right margin from the measurement file.
	 *
	 * @param filename
	 * @param leftMargin
	 * @param midrib
	 * @param rightMargin
	 */
	private void LoadDataFromfile(String filename, Vector<Vector3f> leftMargin,
			Vector<Vector3f> midrib, Vector<Vector3f> rightMargin) {
		BufferedReader buffReader = null;
		// The first "LS" block is the left margin. Every later "LS" block is appended to the right
		// margin, and every "LM" block is appended to the midrib.
		boolean hadAMargin = false;

		// use buffering, reading one line at a time
		try {
			FileReader fileReader = new FileReader(filename);
			buffReader = new BufferedReader(fileReader);
			String tempLine;
			if (buffReader != null) {
				try {
					tempLine = buffReader.readLine();     	// read the first line
					while (tempLine != null) {
						if(isMarginIn(tempLine)) {
							if(!hadAMargin) {
								// readCurve returns the line that ended the block, so it is
								// checked as a header without reading another line.
								tempLine = readCurve(buffReader, leftMargin);
								hadAMargin = true;
							} else {
								tempLine = readCurve(buffReader, rightMargin);
							}
						} else if(isMidribIn(tempLine)){
							tempLine = readCurve(buffReader, midrib);
						} else {
							tempLine = buffReader.readLine();
						}
					}
				} catch (IOException e) {
					System.err.println("Error reading Gloups blade measurement file: " + e.toString());
				} finally {
					try {
						buffReader.close();
					} catch (IOException e) {
						System.err.println("Erreur closing Gloups blade measurement file: " + e.toString());
					}
				}
			}

			// release all working memory
			System.runFinalization();
			System.gc();
		}catch (FileNotFoundException e) {
			// On a missing file, the three curves stay empty, and computeMesh fails when it first
			// reads them.
			e.printStackTrace();
		}
	}

	/**
	 * Read the points along the lines
	 *
	 * @param buffReader
	 * @param curve
	 * @return the first line that is not a point, or null at the end of the file
	 */
	private String readCurve(BufferedReader buffReader, Vector<Vector3f> curve) {
		if ( buffReader != null ) {
			try {
				String tempLine = buffReader.readLine();
				while (tempLine != null) {
					// values are separated by tabs
					String[] data = tempLine.trim().split("\t");
					// Any line that does not split into exactly three tab-separated fields ends
					// the block. A field that is not a number throws NumberFormatException, which
					// is not caught here.
					if (data.length != 3) {        // To detect the stop string of this area
						return tempLine;
					} else {
						curve.add(new Vector3f( Float.parseFloat(data[0]),
								Float.parseFloat(data[1]),
								Float.parseFloat(data[2])));
					}

					tempLine = buffReader.readLine();		// read next line
				}
			} catch (IOException e) {
				System.err.println("Error reading Gloups file: " + e.toString());
			}
		}
		System.runFinalization();
		System.gc();
		return null;
	}

	private boolean isMarginIn(String tempLine) {
		// Headers must match exactly. There is no trim or case folding, so "LS " does not count as
		// a margin header.
		if(tempLine != null && tempLine.compareTo("LS") == 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isMidribIn(String tempLine) {
		if(tempLine != null && tempLine.compareTo("LM") == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static void main (String[] args) {
        MeasuredMesh maizemesh = new MeasuredMesh("./data/GLOUPS/3dMeasurement/b13.txt",
				2.0f);
        Mesh mesh = maizemesh.computeMesh();
        mesh.reverseNormals();
        AmapPatternsMeshWriter meshWriter = new AmapPatternsMeshWriter(
        		"maize_leaf_b13.smb");
        meshWriter.save(mesh);
    }
}

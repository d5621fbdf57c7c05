/*
 * Stores a polygon mesh as a point list plus faces that are lists of indices into it, and turns it
 * into Polygon3D objects, areas and bounding boxes for the NonParametric3D contract. purify drops
 * repeated consecutive point objects and faces left with fewer than three indices; triangulate
 * runs purify, fans each face into triangles and purifies again. purify, triangulate and the copy
 * constructor share point objects with their source, so the in-place transforms (reScale,
 * translate, rotate) move the points of every mesh holding them. getTranslated and getReScaled
 * instead replace this mesh's list with fresh points, while clearUnusedPoints and invertFaces
 * rewrite face lists in place.
 */
package jeeb.workspace.archimede.old;

import java.util.ArrayList;
import java.util.Vector;

public class Mesh extends NonParametric3D {
	
	 /** Points of the mesh*/
	 public ArrayList<Point3D> pointList;

	 /** arrayList of faces, each integer refers to the index of a point*/
	 public ArrayList<ArrayList<Integer>> faceList;
	 
	 /** instantiation of the mesh*/
	 public Mesh(){
		pointList = new ArrayList<Point3D>();	   
		faceList = new ArrayList<ArrayList<Integer>>();	  	   
	}
	 
	 /**
	  * The capacities only preallocate; both lists start empty, so points and faces must still be
	  * added.
	  */
	 public Mesh(int nbPoints, int nbFaces ) {
			 
		pointList = new ArrayList<Point3D>(nbPoints);	   
		faceList = new ArrayList<ArrayList<Integer>>(nbFaces);	   
	}
	 	 
	 /** Copy contructor*/
		public Mesh (Mesh msh) {
			
			// The new lists hold the same Point3D objects and the same inner face lists as msh, so
			// moving a point or editing a face through one mesh changes the other; only adding or
			// removing whole entries stays separate.
			pointList = new ArrayList<Point3D>();
			pointList.addAll( msh.pointList );
			faceList = new ArrayList<ArrayList<Integer>>();
			faceList.addAll(msh.faceList);

		}
	 
	 /** Clear points repeated inthe faces of a mesh */
	 public Mesh purify(Mesh mesh) {

		 // Face indices keep their values, which is why the source point list can be reused
		 // unchanged.
		 Mesh newMesh = new Mesh();
		 newMesh.pointList = mesh.pointList;  // same pointsList
		 
		 for (int f=0; f<mesh.faceList.size(); f++) {

			 ArrayList<Integer> face = mesh.faceList.get(f);

			 // Faces with fewer than three indices are left out of the result.
			 if (face.size()<3) { 
				 continue;
			 }

			 ArrayList<Integer> newFace = new ArrayList<Integer>();

			 // pt1 tracks the last kept point, and an index is kept only when its Point3D is a
			 // different object (== compares references, not coordinates). Example: face 4,4,7,9,
			 // where both 4s are the same object, gives 4,7,9.
			 Point3D pt1 = mesh.pointList.get(face.get(0));
			 newFace.add( face.get(0) );

			 for (int p=1; p<face.size()-1; p++) {

				 Point3D pt2 = mesh.pointList.get(face.get(p));

				 if ( ! (pt2 == pt1) ) {
					 newFace.add( face.get(p) );
					 pt1 = pt2;
				 }		
			 }

			 // The last index is checked against the first rather than its neighbour, closing the
			 // loop: for 4,7,9,4 the trailing 4 is dropped, giving 4,7,9.
			 pt1 = mesh.pointList.get(face.get(0));
			 Point3D pt2 = mesh.pointList.get(face.get(face.size()-1));	

			 if ( ! (pt2 == pt1)) {	
				 newFace.add( face.get(face.size()-1) );
			 }

			 // Collapsing can shrink a face below a triangle, e.g. 4,4,4 becomes just 4, so such
			 // faces are omitted.
			 if (newFace.size()>=3) {
				 newMesh.faceList.add(newFace);
			 }
		 }
		 return newMesh;
	 }

	 /** Splits faces (polygons) into more optimised faces (triangles); no diagonals*/
	 public Mesh triangulate(Mesh mesh) {
		
		 // Purifying first removes repeated corners before the fan is built; the purify at the end
		 // drops any triangle that still has two corners on the same point object.
		 mesh = purify(mesh);
		 
		 Mesh newMesh = new Mesh();
		 newMesh.pointList = mesh.pointList;  // same pointsList
		 
		 for (int f=0; f<mesh.faceList.size(); f++) {
			 ArrayList<Integer> face = mesh.faceList.get(f);
			 
			 if (face.size() < 3) { 
				 continue;
			 }
			 // Builds a fan from the first vertex, taking each following vertex with the next one.
			 // A quad 0,1,2,3 gives triangles (0,1,2) and (0,2,3); a pentagon 0..4 gives (0,1,2),
			 // (0,2,3) and (0,3,4).
			 for (int vertex=1; vertex<face.size()-1; vertex++) {
				 ArrayList<Integer> newFace = new ArrayList<Integer>();
				 newFace.add(face.get(0));     // 0
				 
				 for (int i=0; i<2; i++) {
					 newFace.add(face.get((vertex+i)%face.size()));
				}
				 newMesh.faceList.add(newFace);

			}
		 }
		 
		 newMesh = newMesh.purify(newMesh);
		 
		 return newMesh;
	 }
	 
///////////////////////////////////////////////////////////////////////////////////////////////
	// TRANSFORMATIONS
//////////////////////////////////////////////////////////////////////////////////////////////
	
	public ArrayList<Point3D> pointListCopy(ArrayList<Point3D> points) {
		 // Each point goes through the Point3D copy constructor, so the returned list can be
		 // changed without touching the points passed in.
		 ArrayList<Point3D> pts = new ArrayList<Point3D>(points.size());
		 
		 for (int p=0; p<points.size(); p++) { 
			 Point3D pt = new Point3D( points.get(p) );
			 pts.add(pt);
		 }
		 
		 return pts;
	 }


	/**
	 * Builds the offset point and delegates; like that overload, it changes this mesh and returns
	 * it rather than a new mesh.
	 */
	public Mesh getTranslated(float x, float y, float z) {

		return getTranslated( new Point3D(x,y,z) );
	 }

	 public Mesh getTranslated(Point3D translation) {
		 ArrayList<Point3D> pts = new ArrayList<Point3D>();
		 Point3D pt;
		 
		 // Fresh Point3D objects replace the list, so meshes that shared the old list or points
		 // keep their old positions, unlike translate, which moves shared points in place.
		 for (int p=0; p<pointList.size(); p++) { 
			 pt = new Point3D( pointList.get(p).add(translation) );
			 pts.add(pt);
		 }
		 
		 pointList = pts;
		 return this;		
	 }

	 /**
	  * Follows the getTranslated scheme: each point is replaced by a new Point3D built from
	  * multiply(scale), and this mesh is returned.
	  */
	 public Mesh getReScaled(float scale) {
		 ArrayList<Point3D> pts = new ArrayList<Point3D>();
		 Point3D pt;
		 
		 for (int p=0; p<pointList.size(); p++) { 
			 pt = new Point3D( pointList.get(p).multiply(scale) );
			 pts.add(pt);
		 }
		 
		 pointList = pts;
		 return this;
	 }
	 
	 
/////////////////////////////////////////////////////////////////////////////////////////////////
	// OTHERS
//////////////////////////////////////////////////////////////////////////////////////////////	 


	 public Polygon3D getPolygon(Mesh msh, int f) {
			 
	 		// Reads faces and points from msh, not this; the points are copied, so changing the
	 		// polygon leaves msh unchanged. Faces with fewer than three indices give null.
	 		ArrayList<Integer> face = new ArrayList<Integer>(msh.faceList.get(f));
			if (face.size()< 3) {
				return null;	
			}
			Vector<Point3D> pl = new Vector<Point3D>();
			Point3D pt;

			for (int p=0; p<face.size(); p++) { // points of the face
				pt = new Point3D( msh.pointList.get(face.get(p)) );
				pl.add(pt);
			}
		
			Polygon3D polygon = new Polygon3D(pl);
			return polygon;
	 }
	 
	/** creates a polygons from a face in the mesh*/
	 @Override
	 public Polygon3D getPolygon(int index) {
		 
	 		// Returns null for faces with fewer than three indices, so callers must check; the
	 		// points are copies, so editing the polygon leaves the mesh unchanged.
	 		ArrayList<Integer> face = new ArrayList<Integer>(faceList.get(index));
			if (face.size()< 3) {
				return null;	
			}
			Vector<Point3D> pl = new Vector<Point3D>();
			Point3D pt;

			for (int p=0; p<face.size(); p++) { // points of the face
				pt = new Point3D( pointList.get(face.get(p)) );
				pl.add(pt);
			}
		
			Polygon3D polygon = new Polygon3D(pl);
			return polygon;
	 }	
	 
	 /** creates an arrayList of the polygons in the mesh*/
	 @Override
	 public ArrayList<Polygon3D> getPolygons() {

		 // Faces with fewer than three indices are skipped, so the result can be shorter than
		 // getNbPolygons and its positions need not match face indices.
		 ArrayList<Polygon3D> pols = new ArrayList<Polygon3D>();
		 Vector<Point3D> pl;
		 Point3D pt;

		 for (ArrayList<Integer> face: faceList ) {
			 if (face.size()> 2) {
			 pl = new Vector<Point3D>();


			 for (int p=0; p<face.size(); p++) {
				 pt = new Point3D( pointList.get(face.get(p)) );
				 pl.add(pt);
			 }
			 pols.add( new Polygon3D(pl) );
		 	}
		 }
		 return pols;
	 }
	 
	/** allows to set the list of faces in the mesh*/
	 public void setFaceList(ArrayList<ArrayList<Integer>> faceLst) {
		 // The list is stored, not copied, so later edits by the caller change this mesh's faces.
		 faceList = faceLst;		 
	 }
	 
	 /**
	  * Stores the result of multiply at each index, replacing the Point3D objects in the list,
	  * whereas reScale writes into the existing objects.
	  */
	 public Mesh reScaleOld(float scale) {
		 Point3D tempPt = new Point3D();
		 
		 for (int p=0; p<pointList.size(); p++) { 
			 tempPt = pointList.get(p).multiply(scale);
			 pointList.set(p, tempPt);
		 }
		 
		 return this;
	 }
	 
	/** Enlarges the mesh according to a scale*/
	 @Override
	 public Mesh reScale(float scale) { // does NOT recreate BoundingBox
		 
		 // Writes into each existing Point3D through setPoint3D, so every mesh holding the same
		 // point objects is scaled too.
		 for (Point3D pt: pointList) { 
			 pt.setPoint3D(pt.multiply(scale));
		 }
		 
		 return this;
	 }	 
	 
	 @Override
	 public Transformable translate(float x, float y, float z) {
		 
			// Coordinates change in place, so meshes that share these point objects move too.
			for (Point3D pt : pointList) {
				pt.x += x;
				pt.y += y;
				pt.z += z;
			}
			return this;
		}
	
	 @Override
	 public Transformable translate(Point3D translation) {
		 
		 for (Point3D pt : pointList) {
				pt.setPoint3D( pt.add(translation) );			
		 }
			return this;
	 }

	 @Override
	 public Transformable translate(Vecteur3D translation) {
			// The vector is turned into a point and applied as an offset through the Point3D
			// overload.
			return translate( translation.getPoint() );
	 }
	 
	 @Override 
	 public Transformable rotate(float angle, Point3D axis) {
						 
		 // Each point is overwritten in place with its rotation about axis, so shared point
		 // objects rotate as well.
		 for (Point3D pt : pointList) {
			 pt.setPoint3D( pt.rotateAxis( angle,  axis) );
		 }		 
		 return this;
	 }
	 
	 @Override
	 public Transformable rotateAxisX(float angle) {
						 
		 for (Point3D pt : pointList) {
			 pt.setPoint3D( pt.rotateAxisX(angle) );
		 }		
		 return this;
	 }
	    
	 @Override 
	 public Transformable rotateAxisY(float angle) {
					 
		 for (Point3D pt : pointList) {
			 pt.setPoint3D( pt.rotateAxisY(angle) );
		 }		
		 return this;
	 }
	    
	 @Override 
	 public Transformable rotateAxisZ(float angle) {
					 
		 for (Point3D pt : pointList) {
			 pt.setPoint3D( pt.rotateAxisZ(angle) );
		 }		 
		 return this;
	 }

	 /** total surface of the mesh*/
	 @Override 
	 public float getArea() {
			 
		 // Sums the areas of faces with at least three indices; the temporary polygon holds the
		 // mesh's own point objects rather than copies.
		 float meshArea = 0;
			 
		 for (ArrayList<Integer> face : faceList) {
		 	if (face.size()> 2) {
			 Polygon3D pol = new Polygon3D();				 
			 for (int p=0; p<face.size(); p++) {
				 pol.pointList.add( pointList.get(face.get(p)) );
			 }
			 meshArea += pol.getArea();
		}
	 	}
	 	return meshArea;
	 }


	 /** bounding box of the points on the mesh*/
	 @Override
	 public BoundingBox getBoundingBox() {

		// Needs at least one point, because get(0) throws on an empty list. Example: points
		// (0,2,1) and (3,-1,1) give min (0,-1,1) and max (3,2,1).
		BoundingBox BB = new BoundingBox(pointList.get(0),pointList.get(0) );

		for (int p =1; p<pointList.size(); p++) {
			BB.min.setX( Math.min(BB.min.getX(),pointList.get(p).getX()) );
			BB.min.setY( Math.min(BB.min.getY(),pointList.get(p).getY()) );
			BB.min.setZ( Math.min(BB.min.getZ(),pointList.get(p).getZ()) );				
			BB.max.setX( Math.max(BB.max.getX(),pointList.get(p).getX()) );
			BB.max.setY( Math.max(BB.max.getY(),pointList.get(p).getY()) );
			BB.max.setZ( Math.max(BB.max.getZ(),pointList.get(p).getZ()) );

		}

		return BB;
	 }
	 
	public void clearUnusedPoints() {
		 
		// this function removes points from the mesh that are not 
		// used as points of faces, and adapts the faceList accordingly

	 ArrayList<Boolean> referenced = new ArrayList<Boolean>(pointList.size());
	 ArrayList<Integer> newIndex = new ArrayList<Integer>(pointList.size());
	 ArrayList<Point3D> newPointList =  new ArrayList<Point3D>();
	 int id=0;
	 int oldIndex;
	 System.out.println("Mesh pointlist size: "+pointList.size());

	 // Every point starts unreferenced; the list must be filled first because set below only
	 // replaces existing entries.
	 for (int p=0; p<pointList.size(); p++) {
		 referenced.add(false);		
	 }

	 // which points are used by the faces
	 for (ArrayList<Integer> face:faceList) {		
		 for (int p=0; p<face.size(); p++) {	
			 referenced.set(face.get(p), true);
		 }
	 }
	 // new indexation
	 for (int p=0; p<pointList.size(); p++) {
		 if (referenced.get(p) == true) {
			 newIndex.add(id);
			 newPointList.add( pointList.get(p) );
			 id++;
		 } else {
			 newIndex.add(-1);
		 }
	 }

	 // Faces are rewritten in place, so a mesh sharing these face lists through the copy
	 // constructor or setFaceList sees the new indices while still holding its old point list.
	 for (ArrayList<Integer> face:faceList) {		
		 for (int p=0; p<face.size(); p++) {	
			 oldIndex = face.get(p);
			 face.set( p, newIndex.get(oldIndex) );   // face is indexed with newIndex
		 }
	 }
	 pointList = newPointList;
 }
	 
 	 
	 /**
	  * Reverses the index order of every face, which flips its winding direction.
	  */
	 public void invertFaces() {
		
		 for (int f=0; f<faceList.size(); f++) {
			 invertFaceIndices(f);
		 }
	 }
	 
	 public void invertFaceIndices(int f) {
		 // The original order is copied first because writing into face while reading it would
		 // overwrite entries not yet read. Example: 0,1,2,3 becomes 3,2,1,0.
		 ArrayList<Integer> ptList = new ArrayList<Integer>();
		 ArrayList<Integer> face = faceList.get(f);
		 
		 for (int i=0; i<face.size(); i++) {
			 ptList.add(face.get(i));		 
		 }
		 int j = face.size()-1;
		 for (int i=0; i<face.size(); i++) {
			 face.set( i, ptList.get(j) );
			 j--;
		 }
	 }
	 
	 @Override
	 public int getNbPolygons() {
		 // Counts every face, including those with fewer than three indices that getPolygons
		 // skips.
		 return faceList.size();
	 }
	 
	 @Override
	 public ArrayList<Point3D> getPointList() {
		 // Returns the live list, not a copy.
		 return pointList;
	 }
	 
	 @Override
	 public Transformable rotateTrigoAxisX(float angle) {
		 	 return null;
 }
	 	 
	/** displays the mesh as different points of its faces(debug: different faces are identified by numbers)*/
	 @Override
	 public String toString() {		
		 // After a header with face and point counts, each face prints on its own line as its
		 // number, its size and the string of each of its points.
		 StringBuffer str = new StringBuffer("faces: ");
		 str.append(faceList.size());
		 str.append("\npoints:"+pointList.size());

		 for (int f=0; f<faceList.size(); f++) {
			 str.append("\nface\t"+f);
			 ArrayList<Integer> face = faceList.get(f);
			 str.append("\t"+face.size()+"pts");				

			 for (int p=0; p<face.size(); p++) {
				 Point3D pt = pointList.get(face.get(p));
				 str.append("\t"+pt.toString());	
			 }
		 }		
		 return str.toString();    
	}
}

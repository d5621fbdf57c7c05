package jeeb.workspace.archimede.canopy;

import java.util.ArrayList;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.geometry.BoundingBox;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.util.TicketDispenser;
import jeeb.workspace.archimede.mmr.PixelTable;

/**
 * Axis-aligned ellipsoid given by its centre and full axis lengths (diameters), not semi-axes.
 */
public class Ellipsoid {

	/*================================================================
	 * ATTRIBUTES
	 *===============================================================*/
	private TicketDispenser uniqueIdDispenser;
	
	public Point3d centre;
	public Point3d xyzAxes;
	private Point3d semiAxes;
	private Point3d semiAxes2; // square of semiAxes
	
	public ArrayList<Leaf> leaves = new ArrayList<Leaf>();
	  
	// Disjoint ArrayLists which all combined produce the leaves of the ellipsoid

	  class Leaf {
		  // TODO : to implement
		  private ArrayList<PixelTable.PixelStack> leafRays = new ArrayList<PixelTable.PixelStack>(); // a ray is a PixelStack
	  }

	/*================================================================
	 * CONSTRUCTOR
	 *===============================================================*/
	
	public Ellipsoid(Point3d ellipCentre, Point3d ellipAxes){
		this.centre = new Point3d(ellipCentre);
		this.xyzAxes = new Point3d(ellipAxes);
		// Semi-axes are half of the given lengths. For axes (8, 8, 12), semiAxes is (4, 4, 6) and
		// semiAxes2 is (16, 16, 36).
		this.semiAxes = new Point3d(ellipAxes);
		this.semiAxes.scale(0.5);
		this.semiAxes2 = new Point3d(this.semiAxes);
		semiAxes2.x *= semiAxes2.x;
		semiAxes2.y *= semiAxes2.y;
		semiAxes2.z *= semiAxes2.z;

	}


	  /*================================================================
	 * METHODS
	 *===============================================================*/

	/**
	* Verifies that the given <code>point</code> is inside the ellipsoid envelop
	*
	**/
	
	public boolean isInside(Vector3f point){
		  Vector3d d = new Vector3d(point);
		  d.sub(centre);
		  d.x *= d.x;
		  d.y *= d.y;
		  d.z *= d.z;
		  // Normalised squared distance: 1 on the surface, so boundary points count as inside. A
		  // zero semi-axis divides by zero, giving Infinity or NaN, and both make the test false.
		  double dist = d.x/semiAxes2.x + d.y/semiAxes2.y + d.z/semiAxes2.z;
		  if(dist<= 1){
			  return true; 
		  }else{
			  return false;
		  }
	}	
	
	/** 
	* Returns an axis-aligned bounding box within which is roughly included the ellipsoid.
	*
	**/

	public BoundingBox getBoundingBox(){
		  // The box is centre ± semi-axes, which is exactly the extent of an axis-aligned
		  // ellipsoid.
		  Point3d pointInf = new Point3d(centre);
		  pointInf.sub(semiAxes);
		  Point3d pointSup = new Point3d(centre);
		  pointSup.add(semiAxes);
		  return new BoundingBox(pointInf, pointSup);
	}	
	
	public static Matrix4f rotationMatrix4f(float phi, float theta){ // applied to a point: rotation around Y, then around Z
		Matrix4f mat1 = new Matrix4f();
		mat1.rotZ(phi); // rotation around Z axis
		Matrix4f mat2 = new Matrix4f();
		mat2.rotY(theta); // rotation around Y axis
		Matrix4f mat12 = new Matrix4f();
		// mat12 = Rz·Ry, so a point is rotated about Y first, then about Z.
		mat12.mul(mat1, mat2);
		return mat12;
	}
	
	/** 
	 * Build the ArchiTree: leaves placed at random positions inside the ellipsoid,
	 * with random orientations
	 * 
	 * @return the tree
	 **/
	
	public ArchiTree getArchiTree() {
		BoundingBox bbox = this.getBoundingBox();
		
		ArchiType typeLeaf = new ArchiType("Leaf", ArchiType.LEAF.getScale());
		
		// Leaf shape is a rhombus 0.2 long by 0.1 wide in the XY plane, centred on the origin.
		Point3f[] pts = new Point3f[4];
		pts[0] = new Point3f(-0.1f, 0.0f, 0.0f);
		pts[1] = new Point3f( 0.0f, 0.05f, 0.0f);
		pts[2] = new Point3f( 0.1f, 0.0f, 0.0f);
		pts[3] = new Point3f( 0.0f, -0.05f, 0.0f);
		
		ArchiTree tree = new ArchiTree();
		
		ArchiNode plant;
		plant = new ArchiNode(ArchiType.PLANT);
		tree.setRoot(plant);
		
		ArchiNode currentLeaf; 
		int nb = 0;
		// Rejection sampling: of 3000 uniform points in the box, about π/6 ≈ 52% (around 1570)
		// fall inside, so the leaf count varies between calls.
		for (int n = 0; n < 3000; n++) {
			// Starting at bbox.min and adding a random fraction of each full axis spans the whole
			// box.
			Vector3f posLeaf = new Vector3f(bbox.min);
			posLeaf.x += Math.random() * this.xyzAxes.x;
			posLeaf.y += Math.random() * this.xyzAxes.y;
			posLeaf.z += Math.random() * this.xyzAxes.z;
			if (this.isInside(posLeaf)) { // between 0 and 1
				currentLeaf = new ArchiNode();
				currentLeaf.setType(typeLeaf);
				
				// acos of a uniform value in [-1, 1], with phi uniform in [0, 2π), gives
				// directions spread uniformly over the sphere.
				float theta = (float) Math.acos(Math.random() * 2 - 1);
				float phi = (float) (Math.random() * Math.PI * 2);
				
				rotationMatrix4f(phi, theta);
				Point3f[] transformedPts = new Point3f[4];
				for (int p=0; p<pts.length; p++) {
					transformedPts[p] = new Point3f(pts[p]);
					// After scaling by 2, the leaf is 0.4 by 0.2.
					transformedPts[p].scale(2f);
					Matrix4f mat2 = new Matrix4f();
					// rotY and rotZ each overwrite mat2, so the two transforms apply Y then Z, the
					// same order as rotationMatrix4f.
					mat2.rotY(theta); // first rotation around Y (inclination)
					mat2.transform(transformedPts[p]);
					mat2.rotZ(phi); // 2nd, rotation around Z (orientation)
					mat2.transform(transformedPts[p]);	
					// Translation comes after rotation so each leaf turns about its own centre.
					transformedPts[p].add(posLeaf);
				}
				Mesh mesh = new Mesh(transformedPts);
				MeshGeometry leafGeom = new MeshGeometry();
				leafGeom.setMesh(mesh);
				currentLeaf.setGeometry(leafGeom);
				tree.addComponent(plant, currentLeaf);
				nb++;
			}
		}
		return tree;
	}
	
	public static void main(String[] args) {
		Point3d centre = new Point3d(0, 0, 10);
		Point3d axes = new Point3d(8, 8, 12);
		Ellipsoid ellipsoid = new Ellipsoid(centre, axes);
		ellipsoid.getArchiTree();

	}
	
	
}

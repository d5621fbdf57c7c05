package jeeb.workspace.archimede.mmr;

import java.util.ArrayList;
import java.util.Vector;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.Polygon3D;
import jeeb.workspace.archimede.configuration.MmrConfig;

public class MeshProjection {

	/**
	 * Column i and row j on the ground grid, val the height, id the source passed to
	 * projectOnGround.
	 */
	public class Pixel {
		public int i;
		public int j;
		public float val;
		public int id;
		
		public Pixel(int i, int j, float val, int id) {
			this.i = i;
			this.j = j;
			this.val = val;
			this.id = id;
		}
	}

	
	/**
	 * Rasterizes every face of the mesh along direction; all pixels carry the given id.
	 */
	public ArrayList<Pixel> projectOnGround(Mesh mesh, int id, Vector3f direction, MmrConfig cfg){
		ArrayList<Pixel> projection = new ArrayList<Pixel>();

		//	 iterate over each face
		for(int f=0; f< mesh.getPaths().length; f++) {
			// create pol3D with point projections
			Point3f[] pts = new Point3f[mesh.getPaths()[f].length];
			int n=0;
			for(int p: mesh.getPaths()[f]) {
				pts[n] = mesh.getPoints()[p];
				n++;
			}
			Polygon3D pol = new Polygon3D(pts);	
			//	 projectPolygon: call projectPoint for each point --- > list of projected polygons
			projection.addAll(projectPolygon(pol, direction, id, cfg));

		}
		return projection;
	}

	
	/**
	 * Projects the polygon's points, converts them to pixel units from the plot minimum, fills
	 * each column between its border rows, and takes z from the polygon's plane clamped to its z
	 * range.
	 */
	public ArrayList<Pixel> projectPolygon(Polygon3D pol, Vector3f direction, int id, MmrConfig cfg){
		ArrayList<Pixel> projection = new ArrayList<Pixel>();
		// get projected points list
		Vector<Point3f> points = new Vector<Point3f>();

		Point3f origin = cfg.getScene().getPlotMin();
		for (Point3f point: pol.getPoints()) {
			// direction.z must be nonzero: projectPoint returns null otherwise.
			Point3f pt = projectPoint(point, direction);
			// Example: x 12.5, origin 10, pixel size 0.5 gives 5.0.
			pt.x = (pt.x - origin.x) / cfg.getPixelSize().x;
			pt.y = (pt.y - origin.y) / cfg.getPixelSize().y;
			points.add(pt);
		}

		// get pixels along the polygon's border
		// get boundaries
		Point3f pt = points.get(0);
		int iMin = (int) pt.x;
		int iMax = (int) pt.x;
		int jMin = (int) pt.y;
		int jMax = (int) pt.y;
		float kMin = pt.z;
		float kMax = pt.z;
		for(int p=1; p< points.size(); p++) {
			pt = points.get(p);
			iMin = Math.min(iMin, (int)pt.x);
			iMax = Math.max(iMax, (int)pt.x);
			jMin = Math.min(jMin, (int)pt.y);
			jMax = Math.max(jMax, (int)pt.y);
			kMin = Math.min(kMin, pt.z);
			kMax = Math.max(kMax, pt.z);
		}
		// create arrays to store border pixels
		int iLength = iMax - iMin +1;// should be >0 (the polygon is projected on ground)
		int[] minY = new int[iLength ];
		int[] maxY= new int[iLength];
		// initialize minY maxY
		for(int i = iMin; i<=iMax; i++) {
			int ii = i-iMin;
			// Set inverted so any border row replaces them; a column no edge reaches keeps minY
			// above maxY and gets no pixels.
			minY[ii] = jMax;
			maxY[ii] = jMin;
		}

		// fill minY maxY
		for(int p=0; p< points.size(); p++) { //modulo (%) see function getBorderPixels
			// The modulo adds the closing edge from the last point to the first.
			getBorderPixels(points.get(p), points.get((p+1)%points.size()), iMin, minY, maxY);
		}

		// compute normal parameters (/z... : return z if z different of 0 or well choose virtually z=1 ^^)
		Vector3f normal=computeNormal(points);
		float cx;
		float cy;
		// Plane slopes per pixel; below 1e-5 the normal is nearly horizontal and direction.z
		// stands in for the division.
		if (Math.abs(normal.z) > 0.00001f) {
			cx = normal.x/normal.z;
			cy = normal.y/normal.z;
		}
		else {
			cx = direction.z * normal.x;
			cy = direction.z * normal.y;
		}

		// compute projected z at points[0]
		float zPoint0 = points.get(0).getZ();
		zPoint0 += cx * (points.get(0).getX()-iMin); 
		zPoint0 += cy * (points.get(0).getY()-jMin);

		// for each line i, fill with "Pixel"
		for(int i = iMin; i<=iMax; i++) {
			// z on current line
			int ni = i-iMin;
			float zi_pix = zPoint0 - cx * (ni); //plane equation (from zPoint0)
			// tester les bords? si pixel en dehors de la zone (pb rsl: effet escalier) => theta=0 => pas d'interception (sur Z) pour surpasser le sol -> p-ê s'occuper egalement des donnees d'échelles ^^ autre JFrame/...
			for(int j=minY[ni]; j<maxY[ni]; j++) {
				int nj = j-jMin;
				float zpix = zi_pix - cy * (nj); 
				// Keeps extrapolated heights inside the polygon's own z range.
				zpix = Math.max(kMin, zpix);
				zpix = Math.min(kMax, zpix);
				projection.add(new Pixel(i, j, zpix, id));
			}
		}

		return projection;

	}

	/**
	 * X and Y move to where the ray meets z = 0; Z keeps the original height.
	 */
	private static Point3f projectPoint(Point3f pt, Vector3f direction) {
		if (direction.getZ() == 0) return null; // no projection on Ground
		float dZ = -pt.z / direction.getZ();
		float X = pt.x + direction.getX()*dZ;
		float Y = pt.y + direction.getY()*dZ;
		float Z = pt.z;
		return new Point3f(X, Y, Z);
	}
	
	
	/**
	 * For each integer column between the edge ends, widens that column's row range to the row the
	 * edge crosses. Columns outside the arrays are ignored; edges narrower than 1e-6 in x add
	 * nothing.
	 */
	public static void getBorderPixels(Point3f p1, Point3f p2, int iOrigin, int[] minY, int[] maxY) {

		// sort two points from mini to Max
		Point3f pMin;
		Point3f pMax;
		if (p1.x < p2.x) {
			pMin = new Point3f(p1);
			pMax = new Point3f(p2);
		}
		else {
			pMin = new Point3f(p2);
			pMax = new Point3f(p1);
		}
		if (pMax.x - pMin.x < 0.000001) return;
		float slope= (pMax.y - pMin.y)/(pMax.x - pMin.x);

		// cross arrays
		int i_min = (int) Math.ceil(pMin.x);
		int i_max = (int) Math.floor(pMax.x);
		for(int i=i_min; i <= i_max; i++) {
			int i0 = i-iOrigin;
			float yi = pMin.y + slope * (i-pMin.x);
			// Example: yi 3.7 gives row 3.
			int j = (int) (Math.floor(yi) + 0.5);
			if((i0>=0) && (i0<minY.length)) {
				minY[i0] = Math.min(minY[i0], j);
				maxY[i0] = Math.max(maxY[i0], j);
			}
		}
	}
	
	/**
	 * Normal from the first two consecutive nonzero edges that are not parallel; a zero vector if
	 * no such pair exists, as with fewer than three points.
	 */
	public  Vector3f computeNormal(Vector<Point3f> pointList){
		Vector3f normale =new Vector3f();
		Point3f trash = new Point3f(0.0f, 0.0f,0.0f);
		Vector3f vect1 = new Vector3f(trash);
		Vector3f vect2 = new Vector3f(trash);
		for(int n=0; n+2<pointList.size(); n++){
			vect1.set(pointList.get(n+1));
			vect1.sub(pointList.get(n));
			if(vect1.length()>0){
				vect1.normalize();
				vect2.set(pointList.get(n+2));
				vect2.sub(pointList.get(n+1));
				if(vect2.length()>0){
					vect2.normalize();
					normale= new Vector3f();
					normale.cross(vect1, vect2);
					float norm = normale.length();
					if(norm>0.0f){
						normale.normalize();
						return normale;
					}
				}
			}
		}
		return normale;
	}
}

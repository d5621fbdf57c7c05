package jeeb.workspace.archimede.old;

import java.util.ArrayList;

/**
 * Collects the pixels covered by projected polygons, each with a depth value.
 */
public class H_Buffer {
	public ArrayList<Pixel> pixels= new ArrayList<Pixel>();

	public H_Buffer() {}
	
	/**
	 * 
	 * projection of a polygon(3D) along given direction onto pixels
	 * origin: Point2D for pixels, indexed by index * pixSize
	 * returns null if the polygon normal cannot be computed
	 * 
	 * @param pol : 3D polygon to project
	 * @param origin: Point2D plane coord of 1st pixel
	 * @param pixSize: Point2D (float) pixel size
	 * @param direction: Point3D  projection direction 
	 */
    public H_Buffer projectPoly(Polygon3D pol, Point2D origin, Point2D pixSize, Point3D direction) {
    	
    	// normal.z below this magnitude is treated as zero.
    	float sq_max= 0.00001F;
		int iMin,iMax,jMin,jMax,ni;
		ArrayList<Point3D> points= new  ArrayList<Point3D>();
		for(Point3D point: pol.pointList) {
			Point3D pt=  new Point3D(point);
			points.add(pt);
		}

		// project pt : pre-calculate ground coord() 
		for (Point3D pt : points) {
			// The projection keeps the original z as depth, and the direction needs a nonzero z.
			pt.setPoint3D(projectOnGround0(pt, direction));
			//set matrix coord and rescale
			pt.x = (pt.x - origin.x) / pixSize.x;
			pt.y = (pt.y - origin.y) / pixSize.y;
		}

		// Bounding box of pixel indices over all vertices. An empty polygon throws here.
		Integers2 indices= pixelIndex(points.get(0), new Point2D(0.F,0.F), new Point2D(1.F,1.F));
		iMin= indices.getI();
		iMax= indices.getI();
		jMin= indices.getJ();
		jMax= indices.getJ();

		for (int p=1; p< points.size(); p++) {
			indices= pixelIndex(points.get(p), new Point2D(0.F,0.F), new Point2D(1.F,1.F));
			iMin=  Math.min(iMin, indices.getI());
			iMax=  Math.max(iMax, indices.getI());
			jMin=  Math.min(jMin, indices.getJ());
			jMax=  Math.max(jMax, indices.getJ());
		}
		
		ArrayList<Integers2> indicesY = new  ArrayList<Integers2>();

		// Each column starts with an inverted range (jMax, jMin), so the first border hit sets
		// both bounds.
		for (int i=iMin; i<=iMax; i++) {
			ni= (int)(i-iMin);
			Integers2 index = new Integers2(jMax,jMin);
			indicesY.add(index);
		}
		//compute the j range of each column from the polygon edges
		for(int p=0; p< points.size(); p++) {
			// Each edge, including the wrap from last vertex to first, widens the j range of the
			// columns it crosses.
			borderPixels(points.get(p),points.get((p+1)%points.size()),iMin,indicesY);
		}

    	Polygon3D popol=new Polygon3D(points);
		Vecteur3D normale = popol.getNormal();	
		if(normale==null) return null;
		Point3D normal= normale.point;
		float cx,cy;
		// Depth step per pixel from the plane normal, so z changes by -nx/nz per column.
		if (Math.abs(normal.z) > sq_max) {
			cx= normal.x/normal.z;
			cy= normal.y/normal.z;
		} else	{
			cx= direction.z*normal.x;
			cy= direction.z*normal.y;
		}
		
    	// Depth at the (iMin, jMin) corner, carried from the first vertex along the plane.
    	float z_ij_min =  points.get(0).getZ();
    	z_ij_min += cx*(points.get(0).getX()-iMin);
    	z_ij_min += cy*(points.get(0).getY()-jMin);

		for (int i=iMin; i<=iMax; i++) {
			ni= (int)(i-iMin);
		    float zi_pix= z_ij_min-cx*ni;
			int   min= indicesY.get(ni).getI();
			int   max= indicesY.get(ni).getJ();

			// max is excluded. A column no edge reached keeps min >= max and yields no pixels.
			for (int j=min; j<max; j++) {

				int nj= (int)(j-jMin);
				float zpix = zi_pix-cy*nj;
				pixels.add( new Pixel(i,j,zpix));
			}
		}
		return this;
    }
	
	public Integers2 pixelIndex(Point3D pt, Point2D origin, Point2D pixelSize) {
		int i= (int) ((pt.x-origin.x)/pixelSize.x);
		int j= (int) ((pt.y-origin.y)/pixelSize.y);
		return new Integers2(i, j);
	}
	
	
	public void borderPixels (Point3D p1, Point3D p2, int iOrigin,  ArrayList<Integers2> indicesY ) {
		float yMin,yMax, yi;
		int i_min, i_max, min, max, ni, j; 
		Point3D pMin=  new Point3D(p1);
		Point3D pMax=  new Point3D(p2);
		
		if (p1.x>p2.x) {
			pMin.setPoint3D(p2);
			pMax.setPoint3D(p1);
		}
		yMin= Math.min(p1.y,p2.y);
		yMax= Math.max(p1.y,p2.y);
		// Only whole columns inside the edge's x span are sampled, from ceil of start to floor of
		// end.
		i_min= (int) Math.ceil(pMin.x);
		i_max= (int) Math.floor(pMax.x);
// si le coté est vertical, le polygon n'a pas de surface
		if (pMax.x == pMin.x) return; 
		
		float slope= (pMax.y-pMin.y)/(pMax.x-pMin.x);
		for (int i=i_min; i<=i_max; i++) {
			ni= i-iOrigin;
			yi= pMin.y+slope*(i-pMin.x);
 
// on rajoute 0.5 pour que le pixel chevauchant soit considéré comme dans le pol
			j=  (int) (Math.floor(yi)+0.5);
			// Columns outside the bounding box are ignored.
			if(ni>=0 && ni< indicesY.size()) {
				min= Math.min(indicesY.get(ni).getI(), j);
				max= Math.max(indicesY.get(ni).getJ(), j);
				indicesY.set(ni, new Integers2 (min,max));
			}
		}
	}

	private Point3D projectOnGround0(Point3D pt, Point3D direction) {
/*
 * calcul de la projection d'un point sur le plan Z=0
 */
		if(direction.getZ()==0) return null;
		// Moves along direction until z=0. Example: point (0,0,2) with direction (1,0,-1) gives
		// dZ=2 and X=2.
		float dZ=     - pt.z/direction.getZ();
		float X= pt.x + dZ * direction.getX();
		float Y= pt.y + dZ * direction.getY();
		float Z= pt.z ;
		return (new Point3D(X,Y,Z));
	}
}

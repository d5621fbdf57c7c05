package jeeb.workspace.archimede.old;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A polygon whose vertices are held in pointList, in order. Most methods index pointList.get(0),
 * so an empty list throws an ArrayIndexOutOfBoundsException rather than returning a default.
 */
public class Polygon3D extends NonParametric3D{
	/*
	 * A Polygon3D is defined by a vector of Point3D that determines its vertices.
	 * A polygon can be convex or not, it does not matter for the moment.
	 */

	public Vector<Point3D> pointList; //the list of points of the polygon

	public Polygon3D(){
		pointList = new Vector<Point3D>();	
	}

	public Polygon3D(Vector<Point3D> pl){
		pointList = new Vector<Point3D> ();
		pointList.addAll(pl);
	}

	public Polygon3D(List<Point3D> pl){
		pointList = new Vector<Point3D> ();
		pointList.addAll(pl);
	}

	/**
	 * Returns the live list, not a copy, so edits by the caller change this polygon.
	 */
	public Vector<Point3D> getPointListe(){
		return pointList;
	}

	/**
	 * Averages the vertices, working on offsets from vertex 0 and adding vertex 0 back at the end.
	 * For (0,0,0), (2,0,0), (0,2,0) the offsets sum to (2,2,0), which divided by 3 gives
	 * (0.667,0.667,0). This is the vertex mean, not the area centroid, so it matches the centroid
	 * only for triangles or evenly spread vertices.
	 */
	public Point3D getConvexBarycenter(){
		Point3D bary = new Point3D(0f,0f,0f);
		Point3D temp= new Point3D(0f,0f,0f);
		int n = 0;
		Iterator<Point3D> it=pointList.iterator();
		while (it.hasNext()){
			Point3D temp2= it.next();
			temp.setPoint3D(temp2);
			temp.setPoint3D(temp.minus(pointList.get(0)));	
			bary.setPoint3D(bary.add(temp));
			n++;
		}
		bary.setPoint3D(bary.divideFloat(n));
		bary.setPoint3D(bary.add(pointList.get(0)));
		return bary;
	}

	/**
	 * Area-weighted centroid over the fan of triangles (0, p, p+1). Each triangle adds its vertex
	 * sum times area/3, which is its centroid times its area. The total is then divided by the
	 * summed signed area.
	 */
	public Point3D getGeneralBarycenter(){
		/* calcul du barycentre
		 * calcul de l aire pour chaque triangle
		 * barycentre(Simplexe de p sommets)=Somme(bary(triangle)xarea)/Somme(area())
		 */
		Point3D bary_pre = new Point3D(0f,0f,0f);
		Point3D bary_tri;
		Polygon3D triangle;
		int p ;
		int nbPoints = pointList.size();
		boolean unref = true;
		float area = 0;
		float polArea = 0;
		Vector<Point3D> pl = new Vector<Point3D>();
		pl.add(new Point3D(0f,0f,0f));
		pl.add(new Point3D(0f,0f,0f));
		pl.add(new Point3D(0f,0f,0f));
		triangle= new Polygon3D(pl);
		Vecteur3D normal = new Vecteur3D(new Point3D(0f,0f,0f)), 
		ref_normal = new Vecteur3D(new Point3D(0f,0f,0f)), signs;
		float EPSILON = 0;
		EPSILON = (float)0.000000001;
		// Vertex 0 is shared by every fan triangle, so it is copied into the first slot once,
		// before the loop.
		triangle.getPointListe().get(0).setPoint3D(pointList.get(0)) ;
		for(p=1;p<nbPoints-1;p++)
		{
			bary_tri = new Point3D(0f,0f,0f);
			normal=new Vecteur3D(new Point3D(0f,0f,0f));
			triangle.getPointListe().get(1).setPoint3D(pointList.get(p));
			triangle.getPointListe().get(2).setPoint3D(pointList.get(p+1));;
			area = triangle.getConvexArea(normal);
			bary_tri.setPoint3D( triangle.getPointListe().get(0).add(triangle.getPointListe().get(1)));
			bary_tri.setPoint3D( bary_tri.add(triangle.getPointListe().get(2)));
			// The first triangle with an area above EPSILON sets the reference orientation.
			// Triangles before it add their area unsigned.
			if(unref)
			{
				if(area > EPSILON )
				{
					ref_normal.setVector(normal);
					unref = false;
				}
			}
			else
			{
				// The normals are unit vectors, so their sum is close to zero only when they point
				// in opposite directions. Such a triangle is folded back over the fan and its area
				// is subtracted.
				signs = normal.getAdd(ref_normal);
				if(signs.getNorm() < EPSILON)
				{
					area = -area;
				}
			}
			polArea += area;
			bary_tri.setPoint3D( bary_tri.multiply(area/3.0f));
			bary_pre.setPoint3D( bary_pre.add( bary_tri ));
		}
		// If the signed total came out negative, both the area and the weighted sum are negated so
		// that the division gives the same point with a positive area.
		if(polArea < 0.0)
		{
			polArea = -polArea;
			bary_pre.setPoint3D(bary_pre.getInvert());
		}
		// A zero total area, as with collinear points or fewer than 3 vertices, skips the division
		// and returns the unscaled sum. For fewer than 3 vertices that sum is the origin.
		if(polArea != 0.0)
			bary_pre.setPoint3D( bary_pre.multiply( 1.f / polArea) );

		return bary_pre;
	}



	/**
	 * Returns the unit normal of the first pair of consecutive non-zero edges that are not
	 * parallel. If no such pair exists, as with collinear or repeated points or fewer than 3
	 * vertices, it returns the zero vector. The sign follows the vertex order.
	 */
	public Vecteur3D getNormal(){
		Vecteur3D normal = new Vecteur3D(new Point3D(0f,0f,0f));
		Point3D trash = new Point3D(0f,0f,0f);
		Vecteur3D vect1 = new Vecteur3D(trash);
		Vecteur3D vect2 = new Vecteur3D(trash);
		float norm ;
		for (int n = 0; n+2 < pointList.size(); n++){
			vect1.setVectorPoint(pointList.get(n+1).minus(pointList.get(n)));
			if (vect1.getNorm()>0){
				vect2.setVectorPoint(pointList.get(n+2).minus(pointList.get(n+1)));
				if (vect2.getNorm()>0){
					vect2.setVector(vect2.getNormalized());
					normal.setVector(vect1.crossProduct(vect2));
					norm=normal.getNorm();
					if(norm>0){
						normal.Normalize();
						return normal;
					}	
				}
			}
		}
		return normal;
	}


	public BoundingBox getBoundingBoxOld(){
		Point3D tempMin = new Point3D(0f,0f,0f);
		Point3D tempMax= new Point3D(0f,0f,0f);
		BoundingBox boundingBox = new BoundingBox(tempMin, tempMax);
		tempMin.setPoint3D(pointList.get(0));
		tempMax.setPoint3D(pointList.get(0));
		for(int i=0; i<pointList.size(); i++){
			tempMin.setX(Math.min(tempMin.getX(), pointList.get(i).getX()));
			tempMin.setY(Math.min(tempMin.getY(), pointList.get(i).getY()));
			tempMin.setZ(Math.min(tempMin.getZ(), pointList.get(i).getZ()));
			tempMax.setX(Math.max(tempMax.getX(), pointList.get(i).getX()));
			tempMax.setY(Math.max(tempMax.getY(), pointList.get(i).getY()));
			tempMax.setZ(Math.max(tempMax.getZ(), pointList.get(i).getZ()));
		}
		boundingBox.setMax(tempMax);
		boundingBox.setMin(tempMin);
		return boundingBox;
	}

	/**
	 * Centres the sphere on the middle of the axis-aligned box. The radius is the largest box
	 * extent along any single axis. For a box from (0,0,0) to (2,1,0), the centre is (1,0.5,0) and
	 * the radius is 2.
	 */
	public Sphere getBoundingSphere(){
		Point3D tempMin = new Point3D(0f,0f,0f);
		Point3D tempMax= new Point3D(0f,0f,0f);
		BoundingBox boundingBox = new BoundingBox(tempMin, tempMax);
		tempMin.setPoint3D(pointList.get(0));
		tempMax.setPoint3D(pointList.get(0));

		for(int i=0; i<pointList.size(); i++){
			tempMin.setX(Math.min(tempMin.getX(), pointList.get(i).getX()));
			tempMin.setY(Math.min(tempMin.getY(), pointList.get(i).getY()));
			tempMin.setZ(Math.min(tempMin.getZ(), pointList.get(i).getZ()));
			tempMax.setX(Math.max(tempMax.getX(), pointList.get(i).getX()));
			tempMax.setY(Math.max(tempMax.getY(), pointList.get(i).getY()));
			tempMax.setZ(Math.max(tempMax.getZ(), pointList.get(i).getZ()));
		}
		boundingBox.setMax(tempMax);
		boundingBox.setMin(tempMin);
		Point3D center = new Point3D(tempMin.add(tempMax));
		center = center.divideFloat(2);
		tempMax = tempMax.minus(tempMin);
		float radius = Math.max(tempMax.x, tempMax.y);
		radius = Math.max(radius, tempMax.z);
		Sphere sp = new Sphere(radius, center);
		return sp;
	}

	/**
	 * Sums the cross-product norms of the fan triangles from vertex 0 and halves the result. Every
	 * triangle counts as positive, so this is the true area only for convex polygons. For (0,0,0),
	 * (2,0,0), (0,2,0) the cross product is (0,0,4), so the area is 4/2 = 2. At least 2 points are
	 * needed, or get(1) throws.
	 */
	public float getConvexArea(){
		//algorithme bien biaise
		int nbpoint = pointList.size();
		Vecteur3D vec1 = new Vecteur3D(new Point3D(0f,0f,0f));
		Vecteur3D vec2 = new Vecteur3D(new Point3D(0f,0f,0f));
		Vecteur3D vec3 = new Vecteur3D(new Point3D(0f,0f,0f));
		float area  = 0;
		vec1.setVector(new Vecteur3D(pointList.get(1)));
		vec1.setVector(vec1.getSubtract(new Vecteur3D (pointList.get(0))));
		for(int n= 1; n<nbpoint-1;n++){ //si nbpoint=3, n vaut seulement 1
			vec2.setVector(new Vecteur3D(pointList.get(n+1)));
			vec2.setVector(vec2.getSubtract(new Vecteur3D (pointList.get(0))));
			vec3.setVector(vec1);
			vec3.setVector(vec3.crossProduct(vec2));
			area+= vec3.getNorm();
			vec1.setVector(vec2);
		}
		return area/2f;
	}
	
	
	@Override
	public float getArea() {
		return getConvexArea();
	}

	/**
	 * Same area as getConvexArea(). It also writes into normedVector the normalized cross product
	 * of the last fan triangle, so the caller's vector object is overwritten.
	 */
	public float getConvexArea(Vecteur3D normedVector){
		//algorithme bien biaise
		int nbpoint = pointList.size();
		Vecteur3D vec1 = new Vecteur3D(new Point3D(0f,0f,0f));
		Vecteur3D vec2 = new Vecteur3D(new Point3D(0f,0f,0f));
		Vecteur3D vec3 = new Vecteur3D(new Point3D(0f,0f,0f));
		float norm=0;
		float area  = 0;
		vec1.setVector(new Vecteur3D(pointList.get(1)));
		vec1.setVector(vec1.getSubtract(new Vecteur3D (pointList.get(0))));
		for(int n= 1; n<nbpoint-1;n++){ //si nbpoint=3, n vaut seulement 1
			vec2.setVector(new Vecteur3D(pointList.get(n+1)));
			vec2.setVector(vec2.getSubtract(new Vecteur3D (pointList.get(0))));
			vec3.setVector(vec1);
			vec3.setVector(vec3.crossProduct(vec2));
			norm= vec3.getNorm();
			area += norm;
			vec1.setVector(vec2);
		}
		// With only 2 points the loop never runs, and vec3 stays the zero vector.
		normedVector.setVector(vec3.getNormalized());
		return area/2f;
	}

	public Vector<Point3D> getInvertList(){
		Vector<Point3D> invertedList = new Vector<Point3D>() ;
		for (int i= pointList.size()-1; i>=0; i--){
			Point3D temp = new Point3D(0f,0f,0f);
			temp.setPoint3D(pointList.get(i));
			invertedList.add(temp);
		}
		return invertedList;
	}

	/**
	 * Signed fan area. Triangles whose normal is opposite to the first counted triangle are
	 * subtracted, so some non-convex shapes are handled that the unsigned sum would overcount.
	 */
	public float getGeneralArea(){
		//calcul de l'aire via le calcul des triangles. 
		//cet algorithme ne fonctionne pas avec des au delà de 180°, physiquement pas possible lié au fait que c'est un produit vectoriel.
		//il y a des triangles dont la normale est identique, l'aire s'ajoute normalement, lorsqu'elle tend vers l'opposée, elle soustrait.
		//avec un polygone non convexe il n'est pas possible de prendre un point arbitraire, il peut invalider un test.
		//il vaut donc mieux trianguler le polygone et prendre un sommet dans chaque triangle, ainsi la triangulation sera toujours
		//valide
		int listSize = pointList.size();
		int p=0;
		Vecteur3D triangleEdge1 = new Vecteur3D(new Point3D(0f,0f,0f));
		Vecteur3D triangleEdge2 = new Vecteur3D(new Point3D(0f,0f,0f));
		Vecteur3D vec1x2 = new Vecteur3D(new Point3D(0f,0f,0f));
		Vecteur3D normal = new Vecteur3D(new Point3D(0f,0f,0f)), 
		ref_normal = new Vecteur3D(new Point3D(0f,0f,0f)), signs;
		float area, Area =0, EPSILON=0;
		EPSILON = (float)0.000000001;
		// Skips vertices that coincide with vertex 0, up to size-2, so that the first edge of the
		// fan has a length.
		do
		{
			p++;
			triangleEdge1.setVectorPoint(pointList.get(p).minus(pointList.get(0)));
		}while(triangleEdge1.getNorm()<EPSILON&&p<listSize-2);
		for(int n=p; n<listSize-1; n++){
			triangleEdge2.setVectorPoint(pointList.get(n+1).minus(pointList.get(0)));
			vec1x2.setVector(triangleEdge1.crossProduct(triangleEdge2));
			normal.setVector(vec1x2);
			// The normal object is passed to getNorm. The sign test below relies on it holding a
			// direction that can be compared with ref_normal.
			area = vec1x2.getNorm(normal);
			area = area/2f;	
			if(n==p){
				Area = area;
				ref_normal.setVector(normal);
			}
			else
			{
				signs = normal.getAdd(ref_normal);
				if(signs.getNorm() < EPSILON)
				{
					Area -= area;
				}
				else
					Area += area;
			}
			triangleEdge1.setVector(triangleEdge2);	
		}
		// The result is the absolute value, so reversing the vertex order gives the same area.
		Area = Math.abs(Area);

		return Area;

	}

	@Override
	public ArrayList<Polygon3D> getPolygons() {
		ArrayList<Polygon3D> pols = new ArrayList<Polygon3D>(1);
		pols.add(this);
		return pols;
	}

	/**
	 * Stores the given list itself, with no copy, so later edits to it are shared.
	 */
	public void setPointList(Vector<Point3D> pl){
		pointList=pl;
	}

	/**
	 * Scales the existing Point3D objects in place around the origin. Any list sharing those
	 * points sees the change.
	 */
	public void setScale(float s){
		//applique un scaling de s a toute la liste de point autour de l origine du repere
		Vector<Point3D> plTemp = new Vector<Point3D>();
		Iterator<Point3D> it=pointList.iterator();
		while (it.hasNext()){
			Point3D newPoint= it.next();
			newPoint.setX(newPoint.getX()*s);
			newPoint.setY(newPoint.getY()*s);
			newPoint.setZ(newPoint.getZ()*s);
			plTemp.add(newPoint);
		}
		setPointList(plTemp);
	}

	public void setPolygon(String n, Vector<Point3D> lp) {
		pointList = lp;		
	}

	/**
	 * After this call both polygons share one list object.
	 */
	public void setPolygon(Polygon3D p){
		pointList = p.getPointListe();
	}

	public Polygon3D getTranslated(float x, float y, float z){
		return getTranslated(new Point3D(x,y,z));
	}
	/**
	 * Builds new points, so this polygon is left unchanged.
	 */
	public Polygon3D getTranslated(Point3D translation){
		//applique une translation
		Vector<Point3D> pl = new Vector<Point3D>();
		Polygon3D polTemp = new Polygon3D(pl);
		Iterator<Point3D> it=pointList.iterator();
		while (it.hasNext()){
			Point3D p= it.next();
			Point3D temp1= new Point3D (0f, 0f,0f);
			temp1.setPoint3D(p.add(translation));
			polTemp.addPoints(temp1);
		}

		return polTemp;
	}

	/**
	 * Rotates the points in place and returns this. rotateOld returns a new polygon instead.
	 */
	@Override
	public Polygon3D rotate (float angle, Point3D axis) {
		for (final Point3D pt : pointList) {
			pt.rotateAxis(angle, axis);
		}
		return this;
	}

	public Polygon3D rotateOld (float angle, Point3D axis) {
		Vector<Point3D> pl = new Vector<Point3D>();
		Polygon3D pol = new Polygon3D(pl);
		Iterator<Point3D> it=pointList.iterator();
		while (it.hasNext()){
			Point3D p= it.next();
			Point3D temp1= new Point3D (0f, 0f,0f);
			temp1.setPoint3D(p.rotateAxis(angle, axis));
			pol.addPoints(temp1);
		}
		return pol;
	}


	public void addPoints(Point3D p){
		pointList.add(p);
	}

	/**
	 * Fan triangulation from vertex 0. It is valid only when every diagonal from vertex 0 stays
	 * inside the polygon, as it does for convex shapes. The triangles share the Point3D objects of
	 * this polygon. With n vertices it yields n-2 triangles, and none when n < 3.
	 */
	public Vector<Polygon3D> convexTriangulation(){
		//method le moins couteux en temps car on fait des triangles... qui sont convexes... obvious.
		Vector<Polygon3D> triangulation= new Vector<Polygon3D>();
		Polygon3D tempPol;
		Vector<Point3D> pointListTemp;
		int i;
		int size = getPointListe().size();
		for(i=1;i<size-1;i++)
		{
			pointListTemp=new Vector<Point3D>();
			pointListTemp.add(getPointListe().get(0));
			pointListTemp.add(getPointListe().get(i));
			pointListTemp.add(getPointListe().get(i+1));
			tempPol=new Polygon3D(pointListTemp);
			triangulation.add(tempPol);
		}
		return triangulation;
	}

	/**
	 * Winding-angle test: it sums the signed angles that the point sees between consecutive
	 * vertices and accepts a total between 300 and 400 degrees.
	 */
	public boolean isIn2(Point3D p){//ne pas utiliser c'est une tentative qui ne marche pas a cause de float.
		//methode pour savoir si le point est contenu dans le polygone.
		//si le point est dans le plan, on additionne les anges de vecteur p->sommets, l'angle se calcule via acos du produit scalaire des vecteurs
		//on determine le signe en fonction de son produit vectoriel avec le premier vecteur.
		//on compare la somme avec 360 degres.

		boolean b=false; 
		float angleSum=0, angle= 0, EPSILON; 
		Vecteur3D vect1, vect2, finalVect;
		EPSILON=(float)0.0001;
		vect1 = new Vecteur3D(pointList.get(0).minus(p)); // point 1 par rapport au point isIn
		vect2 = new Vecteur3D(pointList.get(1).minus(p)); // point 2 par rapport au point isIn
		Iterator<Point3D> it=pointList.iterator(); //verification du cas ou p est un point de polygone.
		Point3D temp;

		while(it.hasNext()){
			temp=it.next();
			// A point exactly on a vertex is accepted before any angle is computed, because a zero
			// vector there would make acos produce NaN.
			if(temp.getX()==p.getX()&&temp.getY()==p.getY()&&temp.getZ()==p.getZ()){
				return true;
			}
		}
		//calcul du vecteur normal initial (le signe est recupere aussi)
		Vecteur3D firstNormal = vect1.crossProduct(vect2).getNormalized();
		for(int i=0; i<pointList.size()-1;i++){
			Vecteur3D vectSum = new Vecteur3D (new Point3D (0f,0f,0f));
			Vecteur3D normal = new Vecteur3D(new Point3D (0f,0f,0f));
			Point3D tempPoint1 = pointList.get(i);
			Point3D tempPoint2 = pointList.get(i+1);
			Vecteur3D tempVect1;
			Vecteur3D tempVect2;
			tempVect1 = new Vecteur3D(tempPoint1.minus(p));
			tempVect2 =  new Vecteur3D(tempPoint2.minus(p));
			normal.setVector(tempVect1.crossProduct(tempVect2).getNormalized());
			vectSum.setVector(normal.getAdd(firstNormal));


			angle = tempVect1.dotProduct(tempVect2)/(tempVect1.getNorm()*tempVect2.getNorm()); //(cos(angle)
			angle = (float) Math.acos(angle);
			if(vectSum.getNorm()<EPSILON){
				angle = -angle;
			}
			angleSum += angle;
		}
		//meme cas pour le dernier sommet avec le premier.
		finalVect = new Vecteur3D (pointList.lastElement().minus(p));
		angle=finalVect.dotProduct(vect1)/(vect1.getNorm()*finalVect.getNorm()); //(cos(angle))
		angle = (float) Math.acos(angle);
		Vecteur3D normal = finalVect.crossProduct(vect1).getNormalized();
		Vecteur3D vectSum = normal.getAdd(firstNormal);
		if(vectSum.getNorm()<EPSILON){
			angle = -angle;
		}
		angleSum += angle;
		
		
		
		if(angleSum<0){
			angleSum=-angleSum;
		}
		angleSum=(float)(Math.toDegrees(angleSum));
		if(angleSum<(400+EPSILON) && angleSum>(300-EPSILON)){
			b=true;
		}
		return b;
	}
	
	
	
	/**
	 * Edge-side test for convex polygons: the point is inside when the 2D cross product has the
	 * same sign for every edge. A zero sign, which means the point lies on an edge line, is
	 * ignored. At least 3 vertices are required. Coplanarity of the point is assumed, not checked.
	 */
	public boolean isIn(Point3D point){
		//condition portée : le polygon doit être valable. aucun point en double.
		//condition portée : le point doit etre dans le mesme plan. doit etre assuré par une autre fonction.
		//calcul la normale du polygon.
		//réduit les problemes à 2D
		//prend la projection la plus eloignée du 0 afin d'avoir le moins d erreur possible.
		// checks in 2D that the point is consistly above or below the edges. 
		if(getPointListe().get(0).equals(getPointListe().get(1))){
			return false;
		}
		if(getPointListe().get(1).equals(getPointListe().get(2))){
			return false;
		}
		if(getPointListe().get(0).equals(getPointListe().get(2))){
			return false;
		}
		// A degenerate polygon, one with zero area, contains nothing.
		if(getConvexArea()==0){
			return false;
		}
		
		//plan determination:
		Vecteur3D normal = getNormal().getNormalized();
		// Projects onto the coordinate plane that drops the axis where the normal is largest,
		// because that projection shrinks the polygon the least. A normal of (0,0,1) selects plane
		// 2, which is XY.
		int plane;
		if(Math.abs(normal.getPoint().getX())>Math.max(Math.abs(normal.getPoint().getY()), Math.abs(normal.getPoint().getZ()))){
			plane = 0;
		}
		else if(Math.abs(normal.getPoint().getY())>Math.max(Math.abs(normal.getPoint().getX()), Math.abs(normal.getPoint().getZ()))){
			plane = 1;
		}
		else{
			plane = 2;
		}
		int N=getPointListe().size();
		float test;
		float side;
		
		switch(plane){
		case 0 : 
			// The test starts with the closing edge, from vertex N-1 to vertex 0, so that every
			// edge is checked exactly once.
			test = (point.getY()-getPointListe().get(N-1).getY())*(getPointListe().get(0).getZ()-getPointListe().get(N-1).getZ())-(point.getZ()-getPointListe().get(N-1).getZ())*(getPointListe().get(0).getY()-getPointListe().get(N-1).getY());//segment qui commence l'iteration  à partir du dernier edge du tableau de point. Hypothese du polygon valable. 
			side = Math.signum(test);
			for(int n=0; n<N-1; n++){
				test =  (point.getY()-getPointListe().get(n).getY())*(getPointListe().get(n+1).getZ()-getPointListe().get(n).getZ())-(point.getZ()-getPointListe().get(n).getZ())*(getPointListe().get(n+1).getY()-getPointListe().get(n).getY());;
				float sideNew = Math.signum(test);
				// As long as all earlier results were zero, the first non-zero sign becomes the
				// reference.
				if(side==0){
					side = sideNew;
				}
				else
				{
					if(sideNew == -side)
					{
						return false;
					}
				}
			}
			return true;

		case 1 : 
			test = (point.getZ()-getPointListe().get(N-1).getZ())*(getPointListe().get(0).getX()-getPointListe().get(N-1).getX())-(point.getX()-getPointListe().get(N-1).getX())*(getPointListe().get(0).getZ()-getPointListe().get(N-1).getZ());
			side = Math.signum(test);
			for(int n=0; n<N-1; n++){
				test = (point.getZ()-getPointListe().get(n).getZ())*(getPointListe().get(n+1).getX()-getPointListe().get(n).getX())-(point.getX()-getPointListe().get(n).getX())*(getPointListe().get(n+1).getZ()-getPointListe().get(n).getZ());
				float sideNew = Math.signum(test);
				if(side==0){
					side = sideNew;
				}	
				else
				{
					if(sideNew == -side)
					{
						return false;
					}
				}
			}
			return true;

		case 2 : 
			test = (point.getY()-getPointListe().get(N-1).getY())*(getPointListe().get(0).getX()-getPointListe().get(N-1).getX())-(point.getX()-getPointListe().get(N-1).getX())*(getPointListe().get(0).getY()-getPointListe().get(N-1).getY());
			side = Math.signum(test);
			for(int n=0; n<N-1; n++){
				test = (point.getY()-getPointListe().get(n).getY())*(getPointListe().get(n+1).getX()-getPointListe().get(n).getX())-(point.getX()-getPointListe().get(n).getX())*(getPointListe().get(n+1).getY()-getPointListe().get(n).getY());
				float sideNew = Math.signum(test);
				if(side==0){
					side = sideNew;
				}
				else
				{
					if(sideNew == -side)
					{
						return false;
					}
				}
			}
			return true;
		default: 
			return true;
		}


	}





	/**
	 * Returns a new polygon built from the transformed points. This polygon is not changed.
	 */
	public Polygon3D applyTMatrix (float[][] m) {
		Vector<Point3D> pl = new Vector<Point3D>();
		Polygon3D polTemp = new Polygon3D(pl);
		Iterator<Point3D> it=pointList.iterator();
		while (it.hasNext()){
			Point3D p= it.next();
			pl.add(p.applyTMatrix(m));
		}
		polTemp.setPointList(pl);
		return polTemp;
	}


	public Polygon3D applyTMatrix (float[][] m, float offsetX, float offsetY) {
		Vector<Point3D> pl = new Vector<Point3D>();
		Polygon3D polTemp = new Polygon3D(pl);
		Iterator<Point3D> it=pointList.iterator();
		while (it.hasNext()){
			Point3D p= it.next();
			pl.add(p.applyTMatrix(m, offsetX, offsetY));
		}
		polTemp.setPointList(pl);
		return polTemp;
	}

	public float intersSegmentNew(Point3D pt1, Point3D pt2, Point3D inters){
		float l = 0;

		//get the normal 
		Vecteur3D P=getNormal().getNormalized();
		Vecteur3D o = new Vecteur3D(getPointListe().get(0));
		//recup plan constante.
		float plcst = o.dotProduct(P);    
		Vecteur3D AA = new Vecteur3D(pt1);
		Point3D pt12=new Point3D(pt2.minus(pt1));   
		Vecteur3D BB=new Vecteur3D(pt12);


		l=BB.Normalize();

		float t = P.dotProduct(AA);    
		float s = P.dotProduct(BB);   
		if (Math.abs(s) < 0.0000001){  // direction parallel to plane
			return 0;
		}
		t=(-t+plcst);
		t = t/s;

		if (t<=0.0000001)  { // passe derriere ou en cop bord
			return 0;
		}
		if(t>l)
		{
			return 0;   // on ignore tout ce qui depasse du segment.

		}

		BB=BB.multiplyVector(t); 
		Point3D ta =  BB.getPoint();
		ta.setPoint3D(ta.add(pt1));

		boolean in =isIn(ta);

		if(!in)
		{
			return 0;
		}
		inters.setPoint3D(ta);
		return -s;	
	}









	/**
	 * Intersects the segment from pt1 to pt2 with this polygon. It returns 0 on a miss. On a hit
	 * it fills inters and returns -s, the negated cosine between the plane normal and the segment
	 * direction, so the sign shows which face was hit. Take the plane z=0 with normal (0,0,1) and
	 * a segment from (0,0,1) to (0,0,-1): then l=2, s=-1 and t=1, so the hit point is (0,0,0) and
	 * the method returns 1.
	 */
	public float intersSegment(Point3D pt1, Point3D pt2, Point3D inters){
		// 0 if no intersection, otherwise -s
		//inters will be filled with intersection point.
		float l = 0;

		//get the normal 
		Vecteur3D P=getNormal().getNormalized();
		Vecteur3D o = new Vecteur3D(getPointListe().get(0));
		//recup plan constante.
		float plcst = o.dotProduct(P);    
		Vecteur3D AA = new Vecteur3D(pt1);
		Point3D pt12=new Point3D(pt2.x, pt2.y, pt2.z);   
		pt12=pt12.minus(pt1);
		Vecteur3D BB=new Vecteur3D(pt12);


		// Normalize returns the previous length, so t below is measured in the same units as l.
		l=BB.Normalize();

		float t = P.dotProduct(AA);    
		float s = P.dotProduct(BB);   
		if (Math.abs(s) < 0.0000001){  // direction parallel to plane
			return 0;
		}
		t=(-t+plcst);
		t = t/s;

		// Hits at or very near pt1 are rejected, which keeps a segment that starts on this polygon
		// from hitting it again.
		if (t<=0.0000001)  { // passe derriere ou en cop bord
			return 0;
		}
		if(t>l)
		{
			return 0;   // on ignore tout ce qui depasse du segment.

		}

		BB=BB.multiplyVector(t); 
		Point3D ta =  BB.getPoint();
		ta.setPoint3D(ta.add(pt1));

		boolean in =isIn(ta);

		if(!in)
		{
			return 0;
		}
		inters.setPoint3D(ta);
		return -s;	
	}

	public void show(){
		Iterator<Point3D> it=pointList.iterator();
		while (it.hasNext()){
			Point3D temp= it.next();
			temp.show();
		}
	}

	@Override
	public Polygon3D reScale(float scale) {
		for (final Point3D pt : pointList) {
			pt.x *= scale;
			pt.y *= scale;
			pt.z *= scale;
		}
		return this;
	}

	@Override
	public Polygon3D translate(float x, float y, float z) {
		for (final Point3D pt : pointList) {
			pt.x+=x;
			pt.y+=y;
			pt.z+=z;
		}
		return this;
	}

	@Override
	public Polygon3D translate(Vecteur3D translation) {
		return 	translate(translation.getPoint()); 
	}

	@Override
	public Polygon3D translate(Point3D translation) {
		for (final Point3D pt : pointList) {
			pt.setPoint3D(pt.add(translation));
		}
		return this;
	}

	@Override
	public Transformable rotateAxisX(final float angle) {
		for (final Point3D pt : pointList) {
			pt.setPoint3D(pt.rotateAxisX(angle));
		}
		return this;
	}

	@Override
	public Transformable rotateAxisY(final float angle) {
		for (final Point3D pt : pointList) {
			pt.setPoint3D(pt.rotateAxisY(angle));	
		}
		return this;
	}

	@Override
	public Transformable rotateAxisZ(final float angle) {
		for (final Point3D pt : pointList) {
			pt.setPoint3D(pt.rotateAxisZ(angle));	
		}
		return this;
	}

	@Override
	public Transformable rotateTrigoAxisX(final float angle) {
		return null;
	}

	@Override
	public BoundingBox getBoundingBox() {
		// The box starts from vertex 0 for both min and max. Whether it aliases that vertex
		// depends on the BoundingBox constructor.
		BoundingBox BB = new BoundingBox(pointList.get(0), pointList.get(0));

		for(int p=1; p<pointList.size(); p++)
		{
			BB.min.setX( Math.min(BB.min.getX(), pointList.get(p).getX() )); 
			BB.min.setY( Math.min(BB.min.getY(), pointList.get(p).getY() )); 
			BB.min.setZ( Math.min(BB.min.getZ(), pointList.get(p).getZ() )); 
			BB.max.setX( Math.max(BB.max.getX(), pointList.get(p).getX() )); 
			BB.max.setY( Math.max(BB.max.getY(), pointList.get(p).getY() )); 
			BB.max.setZ( Math.max(BB.max.getZ(), pointList.get(p).getZ() )); 
		}
		return BB ;
	}

	@Override
	public Polygon3D getPolygon(int p) {
		if (p==0) return this;
		else return null;
	}

	@Override
	public int getNbPolygons() { return 1;}

	@Override
	public ArrayList<Point3D> getPointList() {
		ArrayList<Point3D> pl = new ArrayList<Point3D>(pointList);
		return pl;
	}

}

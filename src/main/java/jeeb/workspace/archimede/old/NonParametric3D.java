package jeeb.workspace.archimede.old;

import java.util.ArrayList;

/**
 * A Shape3D described by a list of polygons and a point list, and transformable.
 */
public abstract class NonParametric3D extends Shape3D implements Transformable {

	public ArrayList<Polygon3D> getPolygons() {
		return getPolygons();
	}

	public Polygon3D getPolygon(int f) {
		return getPolygon(f);
	}

	public int getNbPolygons() {
		return getNbPolygons();
	}

	public ArrayList<Point3D> getPointList() {
		return getPointList();
	}

}

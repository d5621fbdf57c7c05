/*
 * Abstract polygon-based shape whose indexed lookup and polygon count both call the subclass's
 * getPolygons on every use.
 */
package jeeb.workspace.archimede.old;

import java.util.ArrayList;

public abstract class NonParametric3D extends Shape3D implements Transformable {

	public abstract ArrayList<Polygon3D> getPolygons();

	public Polygon3D getPolygon(int f) {
		return getPolygons().get(f);
	}

	public int getNbPolygons() {
		return getPolygons().size();
	}

	public abstract ArrayList<Point3D> getPointList();

}

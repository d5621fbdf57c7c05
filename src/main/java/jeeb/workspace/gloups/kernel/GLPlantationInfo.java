/*
 * Records a plant's id, its position copied into its own Point3f, and an sp value.
 */
package jeeb.workspace.gloups.kernel;

import javax.vecmath.Point3f;

public class GLPlantationInfo {
	public int id;
	public Point3f coordinate;
	public double sp;
	public GLPlantationInfo(int id, Point3f pt, double sp){
		this.id = id;
		this.coordinate = new Point3f(pt.x, pt.y, pt.z);
		this.sp = sp;
	}
}

/*
 * Plant part that ties a shape to a material index, its plant, a material and a bag. Every
 * transform is forwarded to the shape, and the shape, cast to Shape3D, is what comes back.
 */
package jeeb.workspace.archimede.old;

public class Organ implements Transformable {
	public Plant plant;
	private int matIndex;
	public String name;
	public Shape3D shape;
	public Material material;
	public Bag bag;

	public Organ() {

	}

	public Organ(Shape3D shp) {
		shape = shp;
	}

	/**
	 * Copies only plant, material index and the shape reference, so both organs point at the same
	 * Shape3D; name, material and bag stay null.
	 */
	public Organ(Organ organ) {
		plant = organ.plant;
		matIndex = organ.matIndex;
		shape = organ.shape;
	}

	public void setShape(Shape3D shp) {
		shape = shp;
	}

	public void setIndex(int index) {
		matIndex = index;
	}

	public int getIndex() {
		return matIndex;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public Plant getPlant() {
		return plant;
	}

	/**
	 * Returns the shape rather than this organ, so chained calls continue on the shape. The
	 * shape's transform must return a Shape3D, or the cast throws ClassCastException.
	 */
	public Transformable reScale(float scale) {
		Shape3D shp = (Shape3D) shape.reScale(scale);
		return shp;
	}

	public Transformable rotate(float angle, Point3D axis) {
		Shape3D shp = (Shape3D) shape.rotate(angle, axis);
		return shp;
	}

	public Transformable rotateAxisX(float angle) {
		Shape3D shp = (Shape3D) shape.rotateAxisX(angle);
		return shp;
	}

	public Transformable rotateAxisY(float angle) {
		Shape3D shp = (Shape3D) shape.rotateAxisY(angle);
		return shp;
	}

	public Transformable rotateAxisZ(float angle) {
		Shape3D shp = (Shape3D) shape.rotateAxisZ(angle);
		return shp;
	}

	public Transformable translate(float x, float y, float z) {
		Shape3D shp = (Shape3D) shape.translate(x, y, z);
		return shp;
	}

	public Transformable translate(Point3D translation) {
		Shape3D shp = (Shape3D) shape.translate(translation);
		return shp;
	}

	public Transformable translate(Vecteur3D translation) {
		Shape3D shp = (Shape3D) shape.translate(translation);
		return shp;
	}

	public String getName() {
		return name;
	}

	@Override
	public Transformable rotateTrigoAxisX(float angle) {
		return null;
	}

}

/*
 * Plant made of organs that applies each transform to every organ in turn and returns itself for
 * chaining. Translations go straight to each organ's shape, and the other transforms pass through
 * Organ. The bounding box is grown over every organ's shape. Position, twist, incline and scale
 * are only stored; no method here reads them or updates them.
 */
package jeeb.workspace.archimede.old;

import java.util.ArrayList;

public class Plant extends Item implements Transformable {
	String name;
	public ArrayList<Organ> organList;
	public Species species;
	public Point3D position;
	public float twist;
	public float incline;
	public float scale;
	public ShapeList shape;

	public Plant() {
		name = null;
		position = new Point3D();
		twist = 0;
		incline = 0;
		// Scale starts at 0, not 1, in both short constructors.
		scale = 0;
		organList = new ArrayList<Organ>();
	}

	public Plant(String plantName) {
		name = plantName;
		position = new Point3D();
		twist = 0;
		incline = 0;
		scale = 0;
		organList = new ArrayList<Organ>();
	}

	public Plant(String plantName, Point3D pos, float tw, float inclin, float sc) {
		name = plantName;
		position = new Point3D(pos);
		twist = tw;
		incline = inclin;
		scale = sc;
		organList = new ArrayList<Organ>();
	}

	public String getName() {
		return name;
	}

	public void setName(String plantName) {
		name = plantName;
	}

	public Point3D getPosition() {
		return position;
	}

	public float getTwist() {
		return twist;
	}

	public float getIncline() {
		return incline;
	}

	public float getScale() {
		return scale;
	}

	public void setPosition(Point3D pos) {
		// Keeps the reference given, so getPosition returns that same object.
		position = pos;
	}

	public void setTwist(float twist) {
		this.twist = twist;
	}

	public void setIncline(float incline) {
		this.incline = incline;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Wraps the offsets in a Point3D and reuses that overload.
	 */
	public Transformable translate(float x, float y, float z) {
		Point3D translation = new Point3D(x, y, z);
		translate(translation);
		return this;
	}

	public Transformable translate(Point3D translation) {
		for (Organ organ : organList) {
			// Calls the shape directly instead of Organ.translate and ignores the value the shape
			// returns.
			organ.shape.translate(translation);
		}
		return this;
	}

	public Transformable translate(Vecteur3D translation) {
		// Uses the vector's point field as the offset.
		return translate(translation.point);
	}

	/**
	 * Starts from a new BoundingBox and extends it with each organ's shape; with no organs, the
	 * box is returned as constructed.
	 */
	public BoundingBox getBoundingBox() {
		BoundingBox BB = new BoundingBox();
		for (Organ organ : organList) {
			BB.extendBoundingBox(organ.shape);
		}
		return BB;
	}

	public Transformable reScale(float scale) {
		for (Organ organ : organList) {
			// Organ forwards to its shape; the organ's return value is dropped and this plant is
			// returned.
			organ.reScale(scale);
		}
		return this;
	}

	public Transformable rotate(float angle, Point3D axis) {
		for (Organ organ : organList) {
			organ.rotate(angle, axis);
		}
		return this;
	}

	public Transformable rotateAxisX(float angle) {
		for (Organ organ : organList) {
			organ.rotateAxisX(angle);
		}
		return this;
	}

	public Transformable rotateAxisY(float angle) {
		for (Organ organ : organList) {
			organ.rotateAxisY(angle);
		}
		return this;
	}

	public Transformable rotateAxisZ(float angle) {
		for (Organ organ : organList) {
			organ.rotateAxisZ(angle);
		}
		return this;
	}
	
	@Override
	public Transformable rotateTrigoAxisX(float angle) {
		return null;
	}

}

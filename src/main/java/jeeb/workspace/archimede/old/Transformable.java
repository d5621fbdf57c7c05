/*
 * Geometry that can be scaled, translated by components, a point or a vector, and rotated about a
 * point or an axis. Each call returns a Transformable, allowing chaining.
 */
package jeeb.workspace.archimede.old;

public interface Transformable {

	public Transformable reScale(float scale);
	
	public Transformable translate(float a, float b, float c);
	public Transformable translate(Point3D T);
	public Transformable translate(Vecteur3D T);

	public Transformable rotate(float r, Point3D p);
	public Transformable rotateAxisX(float r);
	public Transformable rotateAxisY(float r);
	public Transformable rotateAxisZ(float r);
	public Transformable rotateTrigoAxisX(float r);
}

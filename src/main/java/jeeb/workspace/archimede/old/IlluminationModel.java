/*
 * Groups the lighting coefficients of one material: four colour triples and a shininess value.
 */
package jeeb.workspace.archimede.old;

public class IlluminationModel {
	public Point3D emission= new Point3D();
	public Point3D ambient= new Point3D();
	public Point3D diffuse= new Point3D();
	public Point3D specular= new Point3D();
	public float shininess;
}

/*
 * Shared unit vectors along the x, y and z directions.
 */
package jeeb.workspace.archimede.old;

public class Axes {
	
	public static Vecteur3D xAxis = new Vecteur3D (1f,0f,0f);
	public static Vecteur3D yAxis = new Vecteur3D (0f,1f,0f);
	public static Vecteur3D zAxis = new Vecteur3D (0f,0f,1f);
	
}

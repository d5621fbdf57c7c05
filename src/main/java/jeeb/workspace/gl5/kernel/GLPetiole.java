/*
 * Petiole organ using GLOrgan's behaviour unchanged with its type fixed; emptyOrgan builds one
 * whose cycles and physiological age are -1.
 */
package jeeb.workspace.gl5.kernel;

/**
 * A GLPetiole represents a petiole.
 * 
 */
public class GLPetiole extends GLOrgan {

	public GLPetiole(int birthGC, int phyAge, int growthGC, int id) {
		super(birthGC, phyAge, growthGC, id);
		setType(GLType.Petiole);
	}
	
	public static GLPetiole emptyOrgan(int id) {
		return new GLPetiole(-1, -1, -1, id);
	}
	
}

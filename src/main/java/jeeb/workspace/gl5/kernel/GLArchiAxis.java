package jeeb.workspace.gl5.kernel;

/**
 * An axis of the gl5 tree: a node of type GLType.Axis with its physiological age.
 */
public class GLArchiAxis extends GLArchiNode {

	public GLArchiAxis(int phyAge, int ageAxis) {
		// Always of type Axis; only the ages vary.
		super(phyAge, ageAxis, GLType.Axis);
	}
}

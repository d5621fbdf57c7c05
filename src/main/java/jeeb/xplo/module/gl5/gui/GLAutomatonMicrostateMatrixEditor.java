package jeeb.xplo.module.gl5.gui;

/**
 * Editor of the micro-state transitions: row i is phyAge i+1, column j the phyAge j (0 to
 * maxPhyAge, so maxPhyAge+1 columns).
 */
public class GLAutomatonMicrostateMatrixEditor extends GLAutomatonMatrixEditor<Integer> {

	public GLAutomatonMicrostateMatrixEditor() {
		super();
	}

	@Override
	protected String getColumnHeader(int j) {
		// Columns start at phyAge 0 here: column 0 of the matrix is "PA 0".
		return "PA " + j;
	}
}

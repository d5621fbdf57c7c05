package jeeb.xplo.module.gl5.gui;

import jeeb.workspace.gl5.kernel.GLUtil;

/**
 * Editor of the inflorescence parameters (flags, G0, K): row i is phyAge i+1, column j the organ
 * type GLUtil.GLInfloOrganType[j].
 */
public class GLInfloParamEditor extends GLAutomatonMatrixEditor<Object> {

	public GLInfloParamEditor() {
		super();
	}

	@Override
	protected String getColumnHeader(int j) {
		// Columns beyond the known organ types show their 1-based number.
		return j < GLUtil.GLInfloOrganType.length ? GLUtil.GLInfloOrganType[j].getName() : "" + (j + 1);
	}
}

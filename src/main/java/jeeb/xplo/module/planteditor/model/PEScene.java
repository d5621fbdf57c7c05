package jeeb.xplo.module.planteditor.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.xplo.kernel.XploScene;

/**
 * The scene of the plant editor: the plants are architectures read from files.
 */
public class PEScene extends XploScene<ArchiTree> {

	private static final long serialVersionUID = 1L;

	@Override
	public ArchiTree getArchiTreeIn (ArchiTree plant) {
		return plant;
	}

}

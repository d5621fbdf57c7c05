package jeeb.xplo.module.DRAFt.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.dRAFt.DRAFtPlant;
import jeeb.xplo.kernel.XploScene;

/**
 * A scene of the DRAFt module: one DRAFtPlant, its geometry already computed by DRAFt.runTo.
 */
public class DRAFtScene extends XploScene<DRAFtPlant> {

	public DRAFtScene() {
		super();
	}

	public DRAFtScene(DRAFtPlant plant) {
		super();
		// The plant is the scene's only plant.
		addPlant(plant);
	}

	@Override
	public ArchiTree getArchiTreeIn(DRAFtPlant plant) {
		// A DRAFtPlant is itself its ArchiTree, so no conversion is made.
		return plant;
	}
}

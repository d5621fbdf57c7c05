/*
 * Holds one SFPlant as a scene; getArchiTreeIn gives the sketch that plant's ArchiTree, and the
 * no-argument constructor leaves the scene without plants.
 */
package jeeb.xplo.module.sunflower.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.sunflower.SFPlant;
import jeeb.xplo.kernel.XploScene;

/**
 * A scene of the sunflower module: one SFPlant.
 */
public class SFScene extends XploScene<SFPlant> {

	public SFScene() {
		super();
	}

	public SFScene(SFPlant plant) {
		super();
		addPlant(plant);
	}

	@Override
	public ArchiTree getArchiTreeIn(SFPlant plant) {
		return plant.getArchiTree();
	}
}

/*
 * Scene holding a single ArchiTree. The plant is already a tree, so getArchiTreeIn returns it
 * unchanged.
 */
package jeeb.xplo.module.growthTest.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.xplo.kernel.XploScene;

public class GTScene extends XploScene<ArchiTree> {

	public GTScene() {
		super();
	}

    public GTScene(ArchiTree plant) {
        super();
        addPlant(plant);
    }

    @Override
    public ArchiTree getArchiTreeIn(ArchiTree plant) {
        return plant;
    }

}

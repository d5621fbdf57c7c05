package jeeb.xplo.module.gloups.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.gloups.kernel.GLPlant;
import jeeb.xplo.kernel.XploScene;

/**
 * Scene of the Gloups userModel, holding GLPlants.
 */
public class GLScene extends XploScene<GLPlant> {

	public GLScene() {
		super();
	}

	/**
	 * Constructor with a plant
	 */
	public GLScene(GLPlant plant) {
		// The plant goes in at index 0, the index that GLModel and GLSketchLinker read.
		addPlant(plant);
	}

	@Override
	public ArchiTree getArchiTreeIn(GLPlant plant) {

		// The tree comes from the plant's topology builder, the same topology given to the
		// geometry builder.
		return plant.getTopoBuilder().getTopology();
	}

}

/*
 * Wraps a single ArchiTree as an XploScene: the constructor registers the given tree through
 * addPlant.
 */
package jeeb.xplo.module.gl5.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.xplo.kernel.XploScene;

public class GLScene extends XploScene<ArchiTree>{
	
	private ArchiTree plant;

	public GLScene() {
		
	}

	public GLScene(ArchiTree plant) {
		addPlant(plant);
	}

	@Override
	public ArchiTree getArchiTreeIn(ArchiTree plant) {
		// The scene's plants are ArchiTrees themselves, so the argument is returned unchanged.
		return plant;
	}
	
}

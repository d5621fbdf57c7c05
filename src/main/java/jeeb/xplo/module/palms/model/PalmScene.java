/*
 * Scene holding Coconut plants added through the constructor. getArchiTreeIn reaches each plant's
 * architecture through its getTree method.
 */
package jeeb.xplo.module.palms.model;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.palms.Coconut;
import jeeb.xplo.kernel.XploScene;

/**	A scene.
*/
public class PalmScene extends XploScene<Coconut> {


	public PalmScene () {
		super ();
	}
	
	public PalmScene (Coconut plant) {
		super ();
		this.addPlant(plant);
	}
	@Override
	public ArchiTree getArchiTreeIn(Coconut plant) {
		return plant.getTree();
	}

}

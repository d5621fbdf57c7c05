package jeeb.extension.intervener;

import java.util.Collection;

import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.Step;
import capsis.kernel.extensiontype.GenericExtensionStarter;

/**
 * An intervener that changes nothing: the new step holds the scene it was given, the
 * intervention base of the step to duplicate (see Project.intervention ()).
 */
public class DuplicateStep implements GenericExtensionStarter {

	private GScene scene;

	public DuplicateStep () {}

	/** scene is the intervention base (a copy of the scene of the step to duplicate). */
	public void init (GModel model, Step step, GScene scene, Collection concernedTrees) {
		// model, step and concernedTrees are not kept.
		this.scene = scene;
	}

	public GScene apply () throws Exception {
		// The object given to init (), null before it. Since Step points its scene at itself,
		// giving the intervention base instead of the step's own scene leaves the old step's scene
		// attached to it.
		return scene;
	}

}

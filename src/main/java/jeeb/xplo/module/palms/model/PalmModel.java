package jeeb.xplo.module.palms.model;

import capsis.kernel.GModel;
import capsis.kernel.MethodProvider;
import capsis.kernel.Step;

import jeeb.lib.util.StatusDispatcher;
import jeeb.lib.util.Translator;
import jeeb.workspace.palms.Coconut;
import jeeb.workspace.palms.CoconutParameters;

/**	A computable representation of stands, and simulator for stands.
*/
public class PalmModel extends GModel {
	
	/**	Constructor
	*/
	public PalmModel () throws Exception {
		this.setSettings (new CoconutParameters ());
	}

	protected MethodProvider createMethodProvider() {
		return null;
	}

	/**	Compute the initial scene from the settings.
	*/
	public PalmScene computeInitialScene ()  throws Exception {
		Coconut plant = new Coconut();
		// The whole plant is computed at once from the settings.
		plant.compute(getSettings());

		PalmScene scene = new PalmScene(plant);
		return scene;
	}

	/**	Initialize
	*/
	public void initializeModel (PalmScene initScene)  throws Exception {
		// This takes a PalmScene, so it does not replace initializeModel(InitialParameters), which
		// PalmRelay calls. It only prints a status message.
		StatusDispatcher.print(Translator.swap("GLModel.initsAreDone"));
	}


	/**	No evolution is computed: returns null.
	*/
	public Step processEvolution (Step stp, int numberOfDegree) throws Exception {
		// numberOfDegree is ignored.
		return null;
	}
	
	/**	Getter for settings.
   	*/
	@Override
	public CoconutParameters getSettings () {return (CoconutParameters) settings;}
}

package capsis.kernel;

import java.io.Serializable;

import capsis.kernel.extensiontype.GenericExtensionStarter;

/**
 * The user interface part of a model: asks the parameters of the project and of the evolutions.
 */
public abstract class Relay implements Serializable {

	/**
	 * Model and relay refer to each other and both are Serializable, so serializing one writes
	 * both.
	 */
	protected GModel model;

	/**
	 * Does not register itself: ModelManager.loadModel () calls model.setRelay ().
	 */
	public Relay (GModel model) {
		this.model = model;
	}

	public GModel getModel () {
		return model;
	}

	/** Asks the initial parameters, returns null if cancelled. */
	public abstract InitialParameters getInitialParameters ();

	/** Makes the project from the parameters, returns its last step. */
	public abstract Step initializeModel (InitialParameters p) throws Exception;

	/** Asks the evolution parameters, returns null if cancelled. */
	public abstract EvolutionParameters getEvolutionParameters (Step stp);

	/** Evolution from the given step, returns the last new step. */
	public abstract Step processEvolution (Step stp, EvolutionParameters p) throws Exception;

	/** Called before an intervention on the given scene. */
	public abstract void processPreIntervention (GScene scene, GenericExtensionStarter intervener);

	/** Called after an intervention with the new scene. */
	public void processPostIntervention (GScene scene, GenericExtensionStarter intervener) {}

}

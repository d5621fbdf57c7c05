package capsis.kernel;

import java.io.Serializable;

/**
 * Superclass of the models. A model has settings, a Relay (its user interface) and, once
 * initialised, a Project.
 */
public abstract class GModel implements Serializable {

	protected AbstractSettings settings;
	private Relay relay;
	/**
	 * Set by initializeModel (). Each call replaces it with a new project.
	 */
	private Project project;

	public AbstractSettings getSettings () {
		return settings;
	}

	public void setSettings (AbstractSettings settings) {
		this.settings = settings;
	}

	public Relay getRelay () {
		return relay;
	}

	public void setRelay (Relay relay) {
		this.relay = relay;
	}

	/** The project made by the last initializeModel (). */
	public Project getProject () {
		return project;
	}

	/** Returns the methods of the model for the tools, or null. */
	protected abstract MethodProvider createMethodProvider ();

	/**
	 * Makes a new Project whose root Step holds the initial scene of p, returns the root step.
	 * Models override this to evolve from the root and return the last step.
	 */
	public Step initializeModel (InitialParameters p) throws Exception {
		GScene scene = p.getInitScene ();
		// buildInitScene () must have run first. Without a scene no project is made.
		if (scene == null) throw new Exception ("GModel.initializeModel (): no initial scene");
		// The Project constructor makes the root step and attaches the scene to it.
		project = new Project (this, scene);
		return project.getRoot ();
	}

	/** Evolution from the given step; this model evolves nothing: returns null. */
	public Step processEvolution (Step stp, EvolutionParameters p) throws Exception {
		// Evolution treats null as "nothing done" and keeps the current step.
		return null;
	}

}

package capsis.kernel;

import java.io.Serializable;

import jeeb.lib.util.DeepCopy;

/**
 * A scene: the state of the simulated system at a date, held by a Step of a Project.
 */
public abstract class GScene implements Serializable {

	/** The step holding this scene; not serialized, so a copy of a scene copies no project. */
	private transient Step step;
	/**
	 * Only stored. Step.toString () shows it.
	 */
	private int date;

	public Step getStep () {
		return step;
	}

	public void setStep (Step step) {
		this.step = step;
	}

	public int getDate () {
		return date;
	}

	public void setDate (int date) {
		this.date = date;
	}

	/**
	 * Returns a copy of this scene, attached to no step, that an intervention may change to make
	 * the scene of a new step.
	 */
	public GScene getInterventionBase () throws Exception {
		GScene copy = (GScene) DeepCopy.copy (this);
		// A null copy means copying failed. It becomes an exception, so callers never get null.
		if (copy == null) throw new Exception ("GScene.getInterventionBase (): could not copy " + this);
		return copy;
	}

}

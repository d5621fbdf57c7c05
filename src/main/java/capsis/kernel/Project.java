package capsis.kernel;

import java.io.Serializable;
import java.util.Vector;

import capsis.kernel.extensiontype.GenericExtensionStarter;

/**
 * A simulation project: a model and the tree of its steps, whose root holds the initial scene.
 */
public class Project implements Serializable {

	/**
	 * Static: shared by every project of the JVM, never reset and not serialized. Names run
	 * project1, project2, … in creation order.
	 */
	private static int projectCount;

	private String name;
	private GModel model;
	private Step root;
	/**
	 * Per project: the root gets 1, and each new step gets the next number.
	 */
	private int stepCount;
	private int visibilityFrequency = 1;

	/** Makes a project whose root step holds the given initial scene. */
	public Project (GModel model, GScene initScene) {
		this.model = model;
		this.name = "project" + (++projectCount);
		// The root has no father and id 1.
		this.root = new Step (this, ++stepCount, null, initScene, "Initialisation");
	}

	public String getName () {
		return name;
	}

	public void setName (String name) {
		this.name = name;
	}

	public GModel getModel () {
		return model;
	}

	public Step getRoot () {
		return root;
	}

	/** 0: show no steps, 1: every step, n: every n steps. */
	public void setVisibilityFrequency (int f) {
		// f is not checked.
		visibilityFrequency = f;
	}

	public int getVisibilityFrequency () {
		return visibilityFrequency;
	}

	/** Adds a new step holding the given scene under the given step, returns it. */
	public Step processNewStep (Step father, GScene scene, String reason) {
		return new Step (this, ++stepCount, father, scene, reason);
	}

	/** Returns the steps from the root down to the given step (both included). */
	public Vector<Step> getStepsFromRoot (Step step) {
		Vector<Step> steps = new Vector<Step> ();
		// Walks up the fathers, inserting at the front, so the root comes first. Steps 1 → 3 → 7
		// give [1, 3, 7].
		for (Step s = step; s != null; s = s.getFather ()) steps.add (0, s);
		return steps;
	}

	/**
	 * Runs an intervention on the given step: the intervener returns the new scene, which is
	 * added in a new step under the given one. The relay is told before and after. Returns the
	 * new step. recAutomation is not used (no automation recording here).
	 */
	public Step intervention (Step step, GenericExtensionStarter intervener, boolean recAutomation)
			throws Exception {
		Relay relay = model.getRelay ();
		// A module without a relay gets no pre or post calls.
		if (relay != null) relay.processPreIntervention (step.getScene (), intervener);
		// The returned scene goes into the new step as it is. A null scene fails in the Step
		// constructor.
		GScene newScene = intervener.apply ();
		if (relay != null) relay.processPostIntervention (newScene, intervener);
		// Example reason: "Intervention: DuplicateStep".
		return processNewStep (step, newScene, "Intervention: " + intervener.getClass ().getSimpleName ());
	}

	public String toString () {
		return name;
	}

}

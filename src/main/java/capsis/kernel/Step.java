package capsis.kernel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the step tree of a Project: it holds a scene. Its sons are the steps made from it
 * (evolution, intervention).
 */
public class Step implements Serializable {

	private int id;
	private Project project;
	private Step father;
	/**
	 * Only grows: each new step appends itself to its father's list.
	 */
	private List<Step> sons = new ArrayList<Step> ();
	private GScene scene;
	private String reason;

	/** Steps are made by the Project (see Project.processNewStep ()). */
	protected Step (Project project, int id, Step father, GScene scene, String reason) {
		this.project = project;
		this.id = id;
		this.father = father;
		this.scene = scene;
		this.reason = reason;
		// scene must not be null. A scene put into two steps points to the last one.
		scene.setStep (this);
		// Linking here keeps father and sons consistent for every step made.
		if (father != null) father.sons.add (this);
	}

	/** The number of the step in its project (the root is 1). */
	public int getId () {
		return id;
	}

	public String getName () {
		return String.valueOf (id);
	}

	public Project getProject () {
		return project;
	}

	public GScene getScene () {
		return scene;
	}

	/** The step this one was made from, null for the root. */
	public Step getFather () {
		return father;
	}

	public List<Step> getSons () {
		// The live list.
		return sons;
	}

	public String toString () {
		// Example: id 3 with date 12 gives "*3 (12)".
		return "*" + id + " (" + scene.getDate () + ")";
	}

}

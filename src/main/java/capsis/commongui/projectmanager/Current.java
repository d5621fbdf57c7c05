package capsis.commongui.projectmanager;

import java.util.ArrayList;
import java.util.List;

import capsis.kernel.Project;
import capsis.kernel.Step;

import jeeb.lib.util.ListenedTo;
import jeeb.lib.util.Listener;

/**
 * The current step of the program and the opened projects. setStep () tells the listeners (the
 * main frame shows the step) at once, in the caller's thread: exports loop over the steps and
 * read what is shown after each setStep ().
 */
public class Current implements ListenedTo {

	private static Current instance;

	private Step step;
	/**
	 * Opening order, each project once (contains () uses equals ()).
	 */
	private List<Project> projects = new ArrayList<Project> ();
	private List<Listener> listeners = new ArrayList<Listener> ();

	public static synchronized Current getInstance () {
		if (instance == null) instance = new Current ();
		return instance;
	}

	public Step getStep () {
		return step;
	}

	/** The project of the current step, null if none. */
	public Project getProject () {
		return step == null ? null : step.getProject ();
	}

	/** The opened projects, in opening order. */
	public List<Project> getProjects () {
		// The list itself: changes made through it fire no listeners.
		return projects;
	}

	/** Makes the step current (its project is opened if needed) and tells the listeners. */
	public void setStep (Step step) {
		this.step = step;
		// A null step clears the current step but closes no project.
		if (step != null && !projects.contains (step.getProject ())) projects.add (step.getProject ());
		fire ();
	}

	/** Closes the project; if it held the current step, no step is current. */
	public void removeProject (Project p) {
		projects.remove (p);
		// Compared by identity.
		if (step != null && step.getProject () == p) step = null;
		fire ();
	}

	public void addListener (Listener l) {
		listeners.add (l);
	}

	private void fire () {
		// Loops on a copy, so a listener may add listeners during the call without a
		// ConcurrentModificationException.
		for (Listener l : new ArrayList<Listener> (listeners)) l.somethingHappened (this, step);
	}

}

/*
 * Keeps the running tasks in a synchronized list and notifies the change listeners on each add or
 * remove. A task is listed, announced, then started; its done() calls remove() when it finishes,
 * whether it failed or not.
 */
package jeeb.lib.util.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TaskManager starts the tasks and keeps the running ones.
 */
public class TaskManager {

	private static TaskManager instance;

	private List<Task> tasks = Collections.synchronizedList (new ArrayList<Task> ());
	private List<ChangeListener> listeners = new ArrayList<ChangeListener> ();

	public static synchronized TaskManager getInstance () {
		if (instance == null) instance = new TaskManager ();
		return instance;
	}

	/** Starts the task. */
	public void add (Task task) {
		tasks.add (task);
		fire ();
		// Started last, so the task is listed before its done() can remove it.
		task.execute ();
	}

	void remove (Task task) {
		tasks.remove (task);
		fire ();
	}

	/** The running tasks (the live collection). */
	public Collection<Task> getTasks () {
		return tasks;
	}

	public void addChangeListener (ChangeListener l) {
		listeners.add (l);
	}

	private void fire () {
		// Iterates a copy, so a listener may register other listeners while being notified.
		for (ChangeListener l : new ArrayList<ChangeListener> (listeners))
			l.stateChanged (new ChangeEvent (this));
	}

}

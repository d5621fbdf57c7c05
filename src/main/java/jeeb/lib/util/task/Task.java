package jeeb.lib.util.task;

import javax.swing.SwingWorker;

import jeeb.lib.util.Log;

/**
 * A Task runs doInWorker () in a worker thread, then doInEDTafterWorker () in the event thread
 * (where get () gives the result). TaskManager.add () starts it.
 */
public abstract class Task<T, V> extends SwingWorker<T, V> {

	private String name;

	public Task (String name) {
		this.name = name;
	}

	public String getName () {
		return name;
	}

	protected abstract T doInWorker () throws Exception;

	protected void doInEDTafterWorker () {}

	@Override
	protected final T doInBackground () throws Exception {
		try {
			return doInWorker ();
		} catch (Exception e) {
			Log.println (Log.ERROR, "Task.doInBackground ()", "Task " + name + " failed", e);
			// Rethrown, so get () in doInEDTafterWorker throws ExecutionException rather than
			// returning a result.
			throw e;
		}
	}

	@Override
	protected final void done () {
		try {
			doInEDTafterWorker ();
		} finally {
			// In finally, so the task leaves TaskManager even when doInEDTafterWorker throws.
			TaskManager.getInstance ().remove (this);
		}
	}

	@Override
	public String toString () {
		return name;
	}

}

package jeeb.lib.util.scheduler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A Processor runs the events it has put in the scheduler. Its scheduler is the default one when
 * it is built, and again the default one when it is deserialized (e.g. copied).
 */
public abstract class Processor implements Serializable {

	/**
	 * Not serialized: readObject sets it again, so a deserialized copy gets the default scheduler
	 * of that moment, not its source's.
	 */
	protected transient Scheduler scheduler;

	public Processor () {
		scheduler = Scheduler.getDefaultSimulator ();
	}

	public abstract void process (ScheduledEvent e);

	/**
	 * Fields are read first, then the transient scheduler is set again.
	 */
	private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject ();
		scheduler = Scheduler.getDefaultSimulator ();
	}

}

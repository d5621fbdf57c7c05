package jeeb.lib.util.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * A discrete event scheduler: startTo (t) runs the events up to time t in the order of time,
 * then ascending priority, then seed.
 */
public class Scheduler {

	private static Scheduler defaultSimulator = new Scheduler ();

	/**
	 * The queue orders by time, then priority, then seed, all ascending. 11 is PriorityQueue's
	 * usual initial capacity.
	 */
	private PriorityQueue<ScheduledEvent> queue = new PriorityQueue<ScheduledEvent> (11,
			new Comparator<ScheduledEvent> () {
				public int compare (ScheduledEvent a, ScheduledEvent b) {
					int c = Double.compare (a.time (), b.time ());
					if (c == 0) c = Double.compare (a.priority (), b.priority ());
					if (c == 0) c = Integer.compare (a.seed (), b.seed ());
					return c;
				}
			});
	private double time;
	private int nextSeed;

	public static Scheduler getDefaultSimulator () {
		return defaultSimulator;
	}

	public static void setDefaultSimulator (Scheduler s) {
		defaultSimulator = s;
	}

	/** Empties the queue and goes back to time 0. */
	public void init () {
		queue.clear ();
		time = 0;
		nextSeed = 0;
	}

	/** Adds the event with a new seed (after those given so far). */
	public void add (ScheduledEvent e) {
		add (e, nextSeed);
	}

	/** Adds the event with the given seed. */
	public void add (ScheduledEvent e, int seed) {
		e.setSeed (seed);
		// Later default seeds come after every seed given so far: after add (e, 7), add (e2) gives
		// e2 seed 8.
		nextSeed = Math.max (nextSeed, seed + 1);
		queue.add (e);
	}

	/** Runs the events whose time is at most t; the time is then t. */
	public void startTo (double t) throws Exception {
		// Events that process () adds with a time of at most t also run in this same call.
		while (!queue.isEmpty () && queue.peek ().time () <= t) {
			ScheduledEvent e = queue.poll ();
			// During process (), time () gives the time of the event being run.
			time = e.time ();
			if (e.getProcess () != null) e.getProcess ().process (e);
		}
		// Time never goes back: startTo with a t below the current time leaves the time unchanged.
		time = Math.max (time, t);
	}

	/** The current time. */
	public double time () {
		return time;
	}

}

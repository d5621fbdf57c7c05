package jeeb.lib.util.scheduler;

import java.io.Serializable;

/**
 * An event at a time, run by its Processor. Events of the same time run by ascending priority,
 * then by seed (the order they were added in, unless a seed is given).
 */
public class ScheduledEvent implements Serializable {

	protected double eventTime;
	protected double priority;
	/**
	 * Set by Scheduler.add: when time and priority are equal, the lower seed runs first.
	 */
	private int seed;
	/**
	 * When this is null, the scheduler takes the event off its queue at its time and processes
	 * nothing.
	 */
	private Processor process;

	public double time () {
		return eventTime;
	}

	public void setTime (double t) {
		eventTime = t;
	}

	public double priority () {
		return priority;
	}

	public void setPriority (double p) {
		priority = p;
	}

	public int seed () {
		return seed;
	}

	public void setSeed (int seed) {
		this.seed = seed;
	}

	public Processor getProcess () {
		return process;
	}

	public void setProcess (Processor p) {
		process = p;
	}

}

/*
 * Checks the order in which Scheduler runs events, and how a processor finds the default
 * scheduler. Recorder queues named events on its inherited scheduler field and logs each one as
 * name@time when processed.
 */
package jeeb.lib.util.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import jeeb.lib.util.DeepCopy;

import org.junit.Test;

/**
 * Events run by time, then ascending priority, then seed; processors find the default scheduler
 * again after a copy.
 */
public class SchedulerTest {

	static class Recorder extends Processor {
		List<String> log = new ArrayList<String> ();

		void at (double t, double priority, String name) {
			ScheduledEvent e = new ScheduledEvent () {
				public String toString () {
					return name;
				}
			};
			e.setTime (t);
			e.setPriority (priority);
			e.setProcess (this);
			scheduler.add (e);
		}

		public void process (ScheduledEvent e) {
			log.add (e + "@" + scheduler.time ());
		}
	}

	@Test
	public void orderByTimeThenPriorityThenSeed () throws Exception {
		Scheduler s = new Scheduler ();
		// Set before the Recorder is created; its events then run on s.
		s.setDefaultSimulator (s);
		Recorder r = new Recorder ();
		r.at (2, 0, "late");
		r.at (1, 1, "bud");
		r.at (1, 0, "physio");
		r.at (1, 1, "bud2");
		r.at (5, 0, "after");
		// Runs events up to time 2. At time 1, priority 0 (physio) precedes priority 1, and bud
		// precedes bud2 at equal time and priority. "after" at 5 stays queued, and the clock stops
		// at 2.
		s.startTo (2);
		assertEquals ("[physio@1.0, bud@1.0, bud2@1.0, late@2.0]", r.log.toString ());
		assertEquals (2, s.time (), 0);
		s.init ();
		s.startTo (10);
		// init cleared the queue, so "after" never runs, even up to 10.
		assertEquals (4, r.log.size ()); // init emptied the queue
	}

	@Test
	public void copiedProcessorUsesTheDefaultScheduler () {
		Scheduler s = new Scheduler ();
		Scheduler.setDefaultSimulator (s);
		// After a serialization copy, the processor's scheduler is the default s, not a copy of
		// it.
		Recorder r = (Recorder) DeepCopy.copy (new Recorder ());
		assertSame (s, r.scheduler);
	}

}

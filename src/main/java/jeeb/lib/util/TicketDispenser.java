package jeeb.lib.util;

import java.io.Serializable;

/**
 * TicketDispenser gives increasing ids: 1, 2, 3... after setCurrentValue (n) the next is n+1.
 */
public class TicketDispenser implements Serializable {

	private int current;

	public TicketDispenser () {}

	public synchronized int getNext () {
		// current starts at 0, so the first ticket is 1.
		return ++current;
	}

	public int next () {
		// Goes through getNext () so that both methods share the same lock.
		return getNext ();
	}

	public synchronized void setCurrentValue (int v) {
		current = v;
	}

}

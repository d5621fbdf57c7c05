package jeeb.workspace.dRAFt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.scheduler.Processor;
import jeeb.lib.util.scheduler.ScheduledEvent;

/**
 * Bud of one axis. Each event adds a shoot when sugar is available, may create lateral axes, and
 * reschedules itself one time unit later.
 */
public class DRAFtBud extends Processor implements Serializable {

	private class BudEvent extends ScheduledEvent {

		@Override
		public String toString() {
			String s = new String();
			s = "BudEvent " + eventTime + " " + seed() + " " + priority;
			return s;
		}
	}

	private DRAFtAxe axe;
	private DRAFtParam param;
	private ArrayList<String> eventList;

	private double sugar, width, length, demand, baseDemand;

	public DRAFtBud(DRAFtAxe a, double d, DRAFtParam p, double growthDelay, int o) {
		super();
		axe = a;
		param = p;

		sugar = 0;
		baseDemand = 1;

		try {
			eventList = new ArrayList<String>();
			BudEvent ev = new BudEvent();

			// A lateral born at t=3 with delay 1 bursts at 4.
			ev.setTime(d+growthDelay);// when the axe is born
			ev.setPriority(1); // priority is 1 for budburst
			ev.setProcess(this); // we are the responsible
			register(ev);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSugar(double sugar) {
		this.sugar = sugar;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setParam(DRAFtParam param) {
		this.param = param;
	}

	public DRAFtParam getParam() {
		return param;
	}

	/**
	 * register an event in scheduler and register its id
	 * 
	 * @param e
	 */
	private void register(ScheduledEvent e) {
		scheduler.add(e);
		// The id is the event's toString at registration time, so it includes the event time.
		eventList.add(e.toString());
	}

	/**
	 * remove the id of an event from the registered ids
	 * 
	 * @param e
	 */
	private void unregister(ScheduledEvent e) {
		// Removes only the first matching id. Events with equal time and priority share an id. It
		// returns right after removal, so the iterator is never reused after the list changes.
		Iterator<String> it = eventList.iterator();
		int i;
		String s = e.toString();
		i = 0;
		while (it.hasNext()) {
			String se = it.next();
			if (s.equals(se)) {
				eventList.remove(i);
				return;
			}
			i++;
		}
	}

	/**
	 * create an event from its identifier
	 * 
	 * @param s
	 */
	public ScheduledEvent createEvent(String s) {
		// Expects "BudEvent time seed priority" separated by spaces. Missing fields throw, and
		// other prefixes give null.
		String sp[] = s.split(new String(" "));

		if (sp[0].contentEquals("BudEvent")) {
			BudEvent e = new BudEvent();
			e.setTime(Double.parseDouble(sp[1]));
			e.setSeed(Integer.parseInt(sp[2]));
			e.setPriority(Double.parseDouble(sp[3]));
			e.setProcess(this);
			return e;
		} else {
			System.out.println("Unknown Event description : " + s);
		}
		return null;
	}

	/**
	 * register or re register all the events for the tree
	 */
	public void registerEvents() {
		Iterator<String> it = eventList.iterator();
		while (it.hasNext()) {
			ScheduledEvent e = createEvent(it.next());
			if (e != null) {
				// The stored seed is passed again when re-adding the event.
				scheduler.add(e, e.seed());
			}
		}
	}

	@Override
	public void process(ScheduledEvent ev) {
		// Must run before the time changes, because the id contains the time.
		unregister(ev);
		// The bud of a pruned axis (no longer under the collet) is dead: its events end here.
		if (!(axe.getRoot() instanceof DRSFtCollet))
			return;
		ArchiNode n = setSegment(ev.time());
		// age the collet
		((DRSFtCollet) axe.getRoot()).inc();
		// prebirth
		if (axe.getOrder() <= param.maxRamif) {
			// Laterals are only created while the axis order is at most maxRamif.
			setLateralBuds(ev.time(), n);
		}
		// new event
		ev.setTime(ev.time() + 1);
		register(ev);
	}

	private ArchiNode setSegment(double time) {
		// Without sugar no shoot is made. setLateralBuds then returns on null, so the bud waits
		// for a later event.
		if (sugar == 0)
			return null;
		ArchiNode n, bearer;
		if ((bearer = (axe.getLastComponent())) != null) {
			// The previous shoot becomes a segment, so only the newest component is a SHOOT.
			bearer.setType(DRAFtType.SEGMENT);
		}
		n = new ArchiNode(DRAFtType.SHOOT);
		//feedback from physio
		allometrieCylindre(n);
		try {
			axe.addComponent(n);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	private void setLateralBuds(double t, ArchiNode bearer) {
		if (bearer == null)
			return;
		// Example: LV 75, b 30, b0 0 gives 2.5, truncated to 2 buds. Any LV below b gives none.
		int nbBud = (int) (bearer.getAttribute("LV").getDoubleValue() / param.b - param.b0);
		double delay;
		delay = 1;
		for (int i = 0; i < nbBud; i++) {
			DRAFtAxe axe;
			axe = new DRAFtAxe(t, param, delay, bearer.getOrder() + 1);
			bearer.addRamification(axe);
			((DRSFtCollet) axe.getRoot()).inc();
		}
	}

	/**
	 * cylinder allometry
	 * 
	 * @param n
	 */
	private double allometrieCylindre(ArchiNode n) {
		n.setWidth(width);
		n.setLength(length);
		n.set("LV", sugar);
		// The sugar is consumed, so the next shoot needs new sugar.
		sugar=0;
		return 1l;
	}

	public void setDemand(double demand) {
		this.demand = demand;
	}

	public double getDemand() {
		return demand;
	}

	public void setBaseDemand(double baseDemand) {
		this.baseDemand = baseDemand;
	}

	public double getBaseDemand() {
		return baseDemand;
	}

}

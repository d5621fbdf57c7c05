package jeeb.workspace.dRAFt;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.conditions.EqualScaleCondition;

/**
 * Axis node carrying one bud. "BT" holds its birth time d.
 */
public class DRAFtAxe extends ArchiNode implements Serializable {

	private DRAFtBud bud;
	private double lng;

	public DRAFtAxe() {
		super();
		lng = 0;
		setType(DRAFtType.AXE);
		set("BT", (double) 0);
		bud = new DRAFtBud(this, 0, null, 0, 1);
	}

	public DRAFtAxe(double d, DRAFtParam p) {
		super();
		lng = 0;
		setType(DRAFtType.AXE);
		set("BT", (double) d);
		bud = new DRAFtBud(this, d, p, 0, 1);
	}

	public DRAFtAxe(double d, DRAFtParam p, double r) {
		super();
		setType(DRAFtType.AXE);
		set("BT", (double) d);
		bud = new DRAFtBud(this, d, p, r, 1);
	}

	/**
	 * r delays the bud's first event to d + r.
	 */
	public DRAFtAxe(double d, DRAFtParam p, double r, int o) {
		super();
		setType(DRAFtType.AXE);
		set("BT", (double) d);
		bud = new DRAFtBud(this, d, p, r, o);
	}

	/**
	 * Get the bud of this node
	 */
	public DRAFtBud getBud() {
		return bud;
	}

	@Override
	public void setLength(Double length) {
		this.lng = length;
	}

	public double getLenght() {
		return lng;
	}

	/**
	 * iterate over all axes to register events for apical buds
	 */
	public void registerBorneBudEvents() {
		// Registers this axis's bud, then those of all its descendant axes (getDescendants is
		// already recursive, so each bud is registered once).
		getBud().registerEvents();
		Collection<ArchiNode> l;
		try {
			l = getDescendants(new EqualScaleCondition(2));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Iterator<ArchiNode> iter = l.iterator();
		while (iter.hasNext()) {
			DRAFtAxe r = (DRAFtAxe) iter.next();
			// Skips this axis, since the descendants include it.
			if (r == this) {
				continue;
			}
			r.getBud().registerEvents();
		}
	}

	public void setParam(DRAFtParam p) {
		getBud().setParam(p);
		Collection<ArchiNode> l;
		try {
			l = getDescendants(new EqualScaleCondition(2));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Iterator<ArchiNode> iter = l.iterator();
		while (iter.hasNext()) {
			DRAFtAxe r = (DRAFtAxe) iter.next();
			if (r == this) {
				continue;
			}
			r.setParam(p);
		}
	}


}

package jeeb.workspace.digR;

import jeeb.lib.util.functionalEventSourceListener.FunctionalEvent;

/**
 * Carries a parameter value of DigRParam through FunctionalEventManager.tell: the object asking
 * for the value and the value itself, which listeners may overwrite.
 */
public class DigRFunctionalEvent extends FunctionalEvent {

	/**
	 * Transient: not serialized, null after deserialization.
	 */
	private transient Object object;
	private double val;

	public DigRFunctionalEvent() {
	}

	public void setObject(Object o) {
		object = o;
	}

	public void setVal(double v) {
		val = v;
	}

	public double Val() {
		return val;
	}
}

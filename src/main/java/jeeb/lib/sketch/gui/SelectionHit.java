package jeeb.lib.sketch.gui;

import jeeb.lib.sketch.extension.Sketcher;

/**
 * One object picked in the Panel3D: the subject, the sketcher that drew it and its depth.
 */
public class SelectionHit {

	private Object subject;
	private Sketcher sketcher;
	/**
	 * In [0, 1], 0 being nearest; the hits are sorted on it.
	 */
	private double depth;

	public SelectionHit (Object subject, Sketcher sketcher, double depth) {
		this.subject = subject;
		this.sketcher = sketcher;
		this.depth = depth;
	}

	public Object getSubject () {
		return subject;
	}

	public double getDepth () {
		return depth;
	}

}

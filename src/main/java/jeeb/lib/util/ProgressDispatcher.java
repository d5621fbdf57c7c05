package jeeb.lib.util;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

/**
 * ProgressDispatcher holds the progress of the current job; a progress bar of the main frame
 * may show its model.
 */
public class ProgressDispatcher {

	private static BoundedRangeModel model = new DefaultBoundedRangeModel ();

	public static BoundedRangeModel getModel () {
		return model;
	}

	public static void setMinMax (int min, int max) {
		// Resets the value to min; a max below min is raised to min.
		model.setRangeProperties (min, 0, min, Math.max (min, max), false);
	}

	public static void setValue (int v) {
		// The model keeps the value between its min and max.
		model.setValue (v);
	}

}

/*
 * Builds fixed-size grid layouts through static methods, with a new layout on each call.
 */
package jeeb.lib.dataseteditor.factories.gui.layouts;

import java.awt.GridLayout;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

public class GridLayouts {

	public static GridLayout create1x1GridLayout() {
		// One row and one column, so the single child fills the whole container.
		return new GridLayout(1, 1);
	}

	/** 2 rows, 3 columns. */
	public static GridLayout create2x3GridLayout() {
		return new GridLayout(2, 3);
	}

	private GridLayouts() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

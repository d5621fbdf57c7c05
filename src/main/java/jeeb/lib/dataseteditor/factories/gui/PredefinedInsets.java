/*
 * Supplies empty insets as a static factory, with a new mutable Insets object on each call.
 */
package jeeb.lib.dataseteditor.factories.gui;

import java.awt.Insets;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

public class PredefinedInsets {

	public static Insets zero() {
		return new Insets(0, 0, 0, 0);
	}

	private PredefinedInsets() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

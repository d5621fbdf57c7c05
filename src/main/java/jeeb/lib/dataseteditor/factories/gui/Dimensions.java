/*
 * Supplies a fixed 18 by 18 pixel size as a static factory; the private constructor always throws.
 */
package jeeb.lib.dataseteditor.factories.gui;

import java.awt.Dimension;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

public class Dimensions {

	public static Dimension create18x18Dimension() {
		return new Dimension(18, 18);
	}

	private Dimensions() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

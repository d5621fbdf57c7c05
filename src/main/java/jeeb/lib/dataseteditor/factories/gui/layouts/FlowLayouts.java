/*
 * Builds left- or right-aligned flow layouts with no vertical gap through static methods; each
 * call returns a new layout.
 */
package jeeb.lib.dataseteditor.factories.gui.layouts;

import java.awt.FlowLayout;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

public class FlowLayouts {

	public static FlowLayout create_0Vgap_LeftAlign_FlowLayout() {
		// The horizontal gap stays at 5 pixels, the FlowLayout default; only the vertical gap is
		// zero.
		return new FlowLayout(FlowLayout.LEFT, 5, 0);
	}

	public static FlowLayout create_0H0Vgap_LeftAlign_FlowLayout() {
		return new FlowLayout(FlowLayout.LEFT, 0, 0);
	}

	public static FlowLayout create_0H0Vgap_RightAlign_FlowLayout() {
		return new FlowLayout(FlowLayout.RIGHT, 0, 0);
	}

	private FlowLayouts() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

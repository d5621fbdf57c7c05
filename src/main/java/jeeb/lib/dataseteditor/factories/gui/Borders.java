package jeeb.lib.dataseteditor.factories.gui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

/**
 * Factory of the titled borders of the option panels.
 */
public class Borders {

	/**
	 * A titled border whose title is centred on the top line.
	 */
	public static Border createTopCenteredTitleBorder(String title) {
		// The etched border is passed explicitly because BorderFactory only takes justification
		// and position together with a border.
		return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title,
				TitledBorder.CENTER, TitledBorder.TOP);
	}

	/**
	 * A plain titled border (default justification and position).
	 */
	public static Border createBasicTitleBorder(String title) {
		// Uses the look and feel's default titled border.
		return BorderFactory.createTitledBorder(title);
	}

	private Borders() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

/*
 * Builds the text for an axis bound by appending one entry of a bounds array to one of the four
 * prefixes. The Number and Date overloads both cast to Object[] and share one private formatter,
 * so both print the same way. The private constructor throws, so the class is used only through
 * its static members.
 */
package jeeb.lib.dataseteditor.gui.optionsPanes;

import java.util.Date;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

/**
 * Labels for the X and Y bounds.
 */
public class JDialogXYCoordinateMessages {

	protected static final String xMin = "X min : ";
	protected static final String xMax = "X max : ";
	protected static final String yMin = "Y min : ";
	protected static final String yMax = "Y max : ";

	protected static String getBoundMessage(String msg, int bound, Number[] bounds) {
		return getBoundMessage(msg, bound, (Object[])bounds);
	}

	protected static String getBoundMessage(String msg, int bound, Date[] bounds) {
		return getBoundMessage(msg, bound, (Object[])bounds);
	}

	private static String getBoundMessage(String msg, int bound, Object[] bounds) {
		String lbl = msg;
		// If the array is null or the chosen entry is null, "---" is written; otherwise bound must
		// be a valid index into bounds. Example: msg "X min : ", bound 0, bounds {2.5, 7} gives "X
		// min : 2.5".
		if(bounds != null && bounds[bound] != null) {
			lbl += bounds[bound];
		}
		else {
			lbl += "---";
		}
		return lbl;
	}

	/**
	 * This class will not be instantiated.
	 */
	private JDialogXYCoordinateMessages() throws InstantiationException {
		// Throwing here means no instance can be created, even through reflection.
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

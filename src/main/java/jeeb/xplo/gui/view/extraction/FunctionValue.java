package jeeb.xplo.gui.view.extraction;

import jeeb.lib.structure.ArchiNode;

/**
 * A function of a node, shown as a column of an extraction table.
 */
public interface FunctionValue extends Cloneable {

	/** The value for the node (null if it has none). */
	public Comparable getFunctionValue (ArchiNode node);

	/** The class of the values (ArchiNode.class for navigation functions). */
	public Class getFunctionValueClass ();

	/**
	 * Shown as the column header, and the key looked up by FilterTableModel.getAvailableFunction.
	 */
	public String getName ();

	/**
	 * Public and typed, so a function can be copied without a cast.
	 */
	public FunctionValue clone ();

}

package jeeb.xplo.gui.view.extraction;

import jeeb.xplo.kernel.TraversalFunction.EnumTraversalFunction;

/**
 * A statistic of an attribute over the nodes that a traversal function reaches from a node.
 */
public interface StatisticalFunctionValue extends FunctionValue {

	/**
	 * Set from the dialog's attribute and traversal choices just before the function is added.
	 */
	public void setAttributeName (String attributeName);

	public void setTraversalFunction (EnumTraversalFunction tFunction);

}

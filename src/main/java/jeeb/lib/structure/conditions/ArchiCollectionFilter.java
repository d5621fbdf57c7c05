package jeeb.lib.structure.conditions;

import java.util.ArrayList;
import java.util.Collection;

import jeeb.lib.structure.ArchiNode;

/**
 * Keeps the nodes of a collection that satisfy a condition.
 */
public class ArchiCollectionFilter {
	public static Collection<ArchiNode> getFilteredNodes(Collection<ArchiNode> nodes, ArchiCondition condition) {
		// A new list in the order of iteration; the given collection is left unchanged.
		Collection<ArchiNode> l = new ArrayList<ArchiNode>();
		for (ArchiNode n : nodes) if (condition.isCorrect(n)) l.add(n);
		return l;
	}
}

package jeeb.lib.structure.conditions;

import jeeb.lib.structure.ArchiNode;

/**
 * A test on a node, used to filter topologies.
 */
public interface ArchiCondition {
	/**
	 * ArchiCollectionFilter calls it once for each node of the collection.
	 */
	public boolean isCorrect(ArchiNode node);
}

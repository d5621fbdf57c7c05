/*
 * Keeps a node when the stored Type's equals method accepts the node's type.
 */
package jeeb.lib.structure.conditions;

import jeeb.lib.defaulttype.Type;
import jeeb.lib.structure.ArchiNode;

/**
 * True for nodes of the given type.
 */
public class EqualTypeCondition implements ArchiCondition {
	private Type type;

	public EqualTypeCondition(Type type) {
		this.type = type;
	}

	public boolean isCorrect(ArchiNode node) {
		return type.equals(node.getType());
	}
}

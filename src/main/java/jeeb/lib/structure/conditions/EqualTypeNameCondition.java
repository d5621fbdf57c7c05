package jeeb.lib.structure.conditions;

import jeeb.lib.structure.ArchiNode;

/**
 * True for nodes whose type has the given name.
 */
public class EqualTypeNameCondition implements ArchiCondition {
	private String name;

	public EqualTypeNameCondition(String name) {
		this.name = name;
	}

	public boolean isCorrect(ArchiNode node) {
		// The name must not be null. A node without a type gives false, not an error.
		return node.getType() != null && name.equals(node.getType().getName());
	}
}

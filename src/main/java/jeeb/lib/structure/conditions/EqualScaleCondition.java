package jeeb.lib.structure.conditions;

import jeeb.lib.structure.ArchiNode;

/**
 * True for nodes of the given scale.
 */
public class EqualScaleCondition implements ArchiCondition {
	private int scale;

	public EqualScaleCondition(int scale) {
		this.scale = scale;
	}

	public boolean isCorrect(ArchiNode node) {
		// Exact equality: nodes of the scales above or below do not match.
		return node.getScale() == scale;
	}
}

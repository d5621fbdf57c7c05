package jeeb.xplo.module.palmtree.model;

/**
 * Choices of the palm tree model (jeeb.workspace.palmtree): how much of the tree is built and
 * whether the topology follows each development step or is computed once at the end.
 */
public class PTInitialParameters {

	/** WHOLE_PALM_TREE: the stem with all its metamers; WHOLE_FROND: one frond on the stem. */
	public enum StructureComplexity {
		/**
		 * The constant names are used as they stand; renaming one changes its name() and valueOf
		 * text.
		 */
		WHOLE_PALM_TREE, WHOLE_FROND
	}

	/** FONCTIONNAL: topology and geometry at each step; STRUCTURAL: once, after the last step. */
	public enum SimulationMode {
		FONCTIONNAL, STRUCTURAL
	}
}

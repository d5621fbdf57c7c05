package capsis.kernel;

/**
 * The parameters of an evolution, given by the Relay and passed back to its processEvolution ().
 */
public interface EvolutionParameters {
}

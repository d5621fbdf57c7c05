package capsis.kernel;

/**
 * Gives access to methods of a model for the tools (a model may return null from
 * GModel.createMethodProvider ()).
 */
public interface MethodProvider {
}

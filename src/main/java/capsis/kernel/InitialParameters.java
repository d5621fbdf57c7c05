package capsis.kernel;

/**
 * The parameters of a new project, given by the Relay (null if the user cancelled). They build the
 * initial scene, which becomes the root Step of the project.
 */
public interface InitialParameters {

	/** The initial scene, built by buildInitScene (). */
	public GScene getInitScene ();

	/** Builds the initial scene for the given model. */
	public void buildInitScene (GModel model) throws Exception;

}

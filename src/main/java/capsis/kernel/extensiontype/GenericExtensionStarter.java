package capsis.kernel.extensiontype;

import capsis.kernel.GScene;

/**
 * An extension run on a step of a project, e.g. an intervener: apply () returns the new scene
 * (see Project.intervention ()). The Relay sees it in processPre/PostIntervention ().
 */
public interface GenericExtensionStarter {

	/**
	 * The returned scene is put into a new step, which points the scene at that step. Null fails
	 * there.
	 */
	public GScene apply () throws Exception;

}

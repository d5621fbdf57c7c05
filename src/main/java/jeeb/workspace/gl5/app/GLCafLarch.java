package jeeb.workspace.gl5.app;

/**
 * Larch (EFM) application: no measured data yet, the settings give sizes and angles.
 */
public class GLCafLarch extends GLAppSpecific {

	/**
	 * No method here reads it.
	 */
	protected int maxCUNb;

	public GLCafLarch(int maxCUNb) {
		this.maxCUNb = maxCUNb;
	}
}

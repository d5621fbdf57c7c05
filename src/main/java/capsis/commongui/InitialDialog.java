package capsis.commongui;

import capsis.kernel.InitialParameters;

import jeeb.lib.util.AmapDialog;

/**
 * Superclass of the dialogs that ask the initial parameters of a project: a valid dialog gives
 * them with getInitialParameters ().
 */
public class InitialDialog extends AmapDialog {

	/**
	 * Null until setInitialParameters () is called. It is returned as it was set.
	 */
	private InitialParameters initialParameters;

	public InitialDialog () {
		super ();
	}

	public void setInitialParameters (InitialParameters ip) {
		this.initialParameters = ip;
	}

	public InitialParameters getInitialParameters () {
		return initialParameters;
	}

}

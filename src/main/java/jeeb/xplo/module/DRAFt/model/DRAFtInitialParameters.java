package jeeb.xplo.module.DRAFt.model;

import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;

import java.io.Serializable;

import jeeb.workspace.dRAFt.DRAFtParam;
import jeeb.xplo.kernel.XploSettings;

/**
 * Settings of DRAFtModel: the DRAFtParam of the simulation (age, output step and physiology).
 */
public class DRAFtInitialParameters extends XploSettings implements Serializable, InitialParameters {

	private DRAFtParam param;
	/**
	 * Not serialised. It is null until buildInitScene has run.
	 */
	private transient GScene initScene;

	public DRAFtInitialParameters(DRAFtParam p) {
		param = p;
	}

	public DRAFtParam getParam() {
		return param;
	}

	@Override
	public GScene getInitScene() {
		return initScene;
	}

	/** The settings go onto the model first: computeInitialScene reads them. */
	public void buildInitScene(GModel model) throws Exception {
		model.setSettings(this);
		// The model must be a DRAFtModel, or this cast throws after the settings are already set.
		initScene = ((DRAFtModel) model).computeInitialScene();
	}
}

package jeeb.xplo.module.sunflower.model;

import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;

import java.io.Serializable;

import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.xplo.kernel.XploSettings;

/**
 * Settings of the sunflower module: the thermal time (degree days) of the initial development,
 * also used for each evolution step, and the ';'-separated parameter file read by
 * SFParameter.readParameterFile.
 */
@AutoUI(title = "SFSettings.title", translation = "jeeb.xplo.module.sunflower.SFLabels")
public class SFSettings extends XploSettings implements Serializable, InitialParameters {

	/**
	 * This one value is both the initial development and the increment of every evolution step.
	 */
	@Editor
	public int thermicalTime = 1000;

	@Editor
	public String paramFileName = "data/sunflower/sunflower.csv";

	/**
	 * Transient: the scene is not serialized with the settings, and it is null until
	 * buildInitScene has run.
	 */
	private transient GScene initScene;

	@Override
	public GScene getInitScene() {
		return initScene;
	}

	/** The settings go onto the model first: computeInitialScene reads them. */
	public void buildInitScene(GModel model) throws Exception {
		model.setSettings(this);
		initScene = ((SFModel) model).computeInitialScene();
	}
}

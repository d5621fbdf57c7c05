/*
 * Holds the editable settings of the growth test, which are the simulated age and the output step.
 * It builds the initial scene by installing itself as the model's settings and then asking that
 * model to compute the scene.
 */
package jeeb.xplo.module.growthTest.model;

import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;

import java.io.Serializable;

import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.xplo.kernel.XploSettings;

@AutoUI(title="GTInitialParameters.initializeScenario", translation="GTInitialParameters.Labels")
public class GTInitialParameters extends XploSettings implements Serializable, InitialParameters {

    /**
     * Transient, so it is not serialized; it stays null until buildInitScene runs.
     */
    private transient GScene initScene;

   	@Editor
	public int age = 40;

	@Editor
	public double outputStep = 1;

    @Override
   	public GScene getInitScene() {return initScene;}

	
   	public void buildInitScene (GModel model) throws Exception{
		// This must come before the next line, because computeInitialScene reads outputStep
		// through the model's settings.
		model.setSettings(this);
		this.initScene = ((GTModel)model).computeInitialScene();

	}
}

package jeeb.xplo.module.sunflower.model;

import capsis.kernel.GModel;
import capsis.kernel.MethodProvider;
import capsis.kernel.Step;

import jeeb.lib.util.DeepCopy;
import jeeb.lib.util.ProgressDispatcher;
import jeeb.workspace.sunflower.SFParameter;
import jeeb.workspace.sunflower.SFPlant;

/**
 * The sunflower module: a SFPlant developed by thermal time. A scene's date is the thermal time
 * the plant has reached.
 */
public class SFModel extends GModel {

	public SFModel() throws Exception {
		setSettings(new SFSettings());
	}

	protected MethodProvider createMethodProvider() {
		return null;
	}

	/** A plant read from the parameter file and developed for the settings' thermal time. */
	public SFScene computeInitialScene() throws Exception {
		SFParameter param = new SFParameter();
		param.readParameterFile(getSettings().paramFileName);
		SFPlant plant = new SFPlant("Sunflower");
		plant.setParameter(param);
		plant.development(getSettings().thermicalTime);

		SFScene scene = new SFScene(plant);
		// The date is the thermal time cut to an int: 1000.7 degree days gives the date 1000.
		scene.setDate((int) plant.getCurrentThermalTime());
		return scene;
	}

	/**
	 * Makes numberOfSteps new steps after stp; each one develops a copy of the previous plant for
	 * the settings' thermal time.
	 */
	public Step processEvolution(Step stp, int numberOfSteps) throws Exception {
		Step currentStep = stp;
		SFPlant plant = ((SFScene) stp.getScene()).getPlant(0);
		// The progress runs from 0 to numberOfSteps and moves to i once plant i is developed.
		ProgressDispatcher.setMinMax(0, numberOfSteps);
		for (int i = 1; i <= numberOfSteps; i++) {
			// On interrupt, the last step made is returned, and the steps already added stay in
			// the project.
			if (Thread.currentThread().isInterrupted()) return currentStep;
			// Each step develops a deep copy, so the plant of the previous step keeps its state.
			plant = (SFPlant) DeepCopy.copy(plant);
			plant.development(getSettings().thermicalTime);
			SFScene scene = new SFScene(plant);
			scene.setDate((int) plant.getCurrentThermalTime());
			ProgressDispatcher.setValue(i);
			// Each new step is a son of the one before, so the steps form one chain from stp.
			currentStep = currentStep.getProject().processNewStep(currentStep, scene,
					"Evolution for " + numberOfSteps + " steps");
		}
		return currentStep;
	}

	@Override
	public SFSettings getSettings() {
		return (SFSettings) settings;
	}
}

package jeeb.xplo.module.gloups.model;

import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;
import capsis.kernel.MethodProvider;
import capsis.kernel.Project;
import capsis.kernel.Step;

import java.text.ParseException;

import jeeb.lib.util.DeepCopy;
import jeeb.lib.util.ProgressDispatcher;
import jeeb.lib.util.Translator;
import jeeb.workspace.gloups.kernel.GLFitting;
import jeeb.workspace.gloups.kernel.GLGLSFitting;
import jeeb.workspace.gloups.kernel.GLPSOFitting;
import jeeb.workspace.gloups.kernel.GLParameterParser;
import jeeb.workspace.gloups.kernel.GLPlant;

/**
 * Gloups userModel: builds the plant, optionally fitted on target data, and
 * makes it grow step by step.
 */
public class GLModel extends GModel {

	static {
		Translator.addBundle("jeeb.xplo.module.gloups.GLLabels");
	}

	private GLFitting fitter;

	public GLModel() throws Exception {
		super();
		setSettings(new GLSettings());
	}

	protected MethodProvider createMethodProvider() {
		return null;
	}

	/**
	 * GLScene's factory: each call creates a new scene. First call to create a
	 * new scene.
	 */
	public GLScene computeInitialScene(String filename, int randomSeed) throws Exception {

		GLParameterParser xmlParser = new GLParameterParser(filename);
		xmlParser.load();
		// initial creation of a GLPlant
		GLPlant glplant = null;

		// Least squares wins if both leastSquare and pso are set; with neither, an unfitted plant
		// is grown from randomSeed, which the fitting branches ignore.
		if (getSettings().leastSquare) {
			// plant model fitting
			fitter = new GLGLSFitting();
			// set the fitting options
			GLGLSFitting.setParaShift(getSettings().shiftStep);
			((GLGLSFitting) fitter).setFitWithComp(getSettings().fitCompartment);
			((GLGLSFitting) fitter).setFitWithMet(getSettings().fitDetailed);
			((GLGLSFitting) fitter).setShiftInitialParameter(getSettings().shiftParameterInitial);
			try {
				// A ParseException is printed and passed on: there is no plant to show.
				fitter.Fitting(getSettings().targetFileName, getSettings().iterationNumber);
				glplant = fitter.getPlantModel();
				glplant.initialPlant();
				// Fitted plants are reset and grown one cycle, like the unfitted plant, so every
				// initial scene is at date 1.
				glplant.growth(1);
			} catch (ParseException e) {
				e.printStackTrace();
				throw e;
			}
		} else if (getSettings().pso) {
			fitter = new GLPSOFitting();
			((GLPSOFitting) fitter).setParticleNb(getSettings().particalNb);
			((GLPSOFitting) fitter).setTakeExpierence(getSettings().takeExperience);
			try {
				fitter.Fitting(getSettings().targetFileName, getSettings().iterationNumber);
				glplant = fitter.getPlantModel();
				glplant.initialPlant();
				glplant.growth(1);
			} catch (ParseException e) {
				e.printStackTrace();
				throw e;
			}
		} else {

			glplant = new GLPlant();

			// set the random seed
			glplant.setSeed(randomSeed);

			glplant.growth(1);
		}

		// compute geometry
		glplant.computeGeometry();
		GLScene scene = new GLScene(glplant);
		// Date 1 matches the single growth(1) cycle above; processEvolution counts ages from this
		// date.
		scene.setDate(1);
		return scene;
	}

	/** Create first Step. */
	@Override
	public Step initializeModel(InitialParameters p) throws Exception {
		super.initializeModel(p);
		// Get Root Step
		Step rootStep = p.getInitScene().getStep();

		try {
			// Evolve Root Step to first virtual step with startAge (age-1 current
			// visible step root).
			Step step1 = processEvolution(rootStep, getSettings().startAge - 1);
			Project project = rootStep.getProject();
			project.setVisibilityFrequency(1);
			return step1;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during evolution falls back to the root step, so the project still
			// opens.
			return rootStep;
		}

	}

	/**
	 * Evolution method.
	 */
	public Step processEvolution(Step stp, int numberOfSteps) throws Exception {
		int originDate = stp.getScene().getDate();

		int currentAge = originDate;
		Step currentStep = stp;

		GLScene refScene = (GLScene) currentStep.getScene();
		// Growing a copy leaves the origin scene's plant unchanged.
		GLPlant refPlant = (GLPlant) DeepCopy.copy(refScene.getPlant(0));

		// The range is 0 to numberOfSteps; the value set before each step goes from 0 to
		// numberOfSteps-1.
		ProgressDispatcher.setMinMax(0, numberOfSteps);

		// processing evolution step by step
		for (int i = 0; i < numberOfSteps; i++) {
			// Age is raised before the cycle, so the first cycle computed is originDate + 1.
			currentAge++;

			// stop if the evolution was interrupted
			if (Thread.currentThread().isInterrupted()) {
				// Steps created before the interrupt stay in the project.
				return currentStep;
			}

			// compute the growth cycle of the plant for the current age
			System.out.println("Compute plant for step : " + i);

			refPlant.computeGrowthCycle(currentAge);
			System.out.println("Plant computing finished for step : " + i);

			// Creates new scene
			System.out.println("Start plant cloning for step : " + i);
			// Each scene gets its own copy, because refPlant keeps growing in later iterations.
			GLPlant clonedPlant = (GLPlant) DeepCopy.copy(refPlant);
			System.out.println("Plant cloning finished for step : " + i);
			GLScene newScene = new GLScene(clonedPlant);

			// Set the scene to be consistent with the computing age
			newScene.setDate(currentAge);

			// new Step with this newScene
			String reason = "Evolution for " + numberOfSteps + " steps";
			ProgressDispatcher.setValue(i);
			Step newStp = currentStep.getProject().processNewStep(currentStep, newScene, reason);
			currentStep = newStp;
		}
		return currentStep;
	}

	@Override
	public GLSettings getSettings() {
		// The constructor always installs a GLSettings, so this cast holds.
		return (GLSettings) settings;
	}

	/**
	 * @return the fitter
	 */
	public GLFitting getFitter() {
		// Null until computeInitialScene runs with a fitting option; an unfitted run keeps the
		// previous fitter.
		return fitter;
	}

}

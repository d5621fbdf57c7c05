/*
 * Grows one test plant step by step and records each state as a Capsis step. computeInitialScene
 * builds the plant and a geometry builder, grows the plant to the output step and wraps a deep
 * copy in the first scene. initializeModel then has processEvolution keep growing that same plant,
 * adding one step per output date up to the configured age. The plant and builder are held in
 * fields, so computeInitialScene must run before processEvolution.
 */
package jeeb.xplo.module.growthTest.model;

import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;
import capsis.kernel.MethodProvider;
import capsis.kernel.Project;
import capsis.kernel.Step;

import jeeb.lib.growth.Plant;
import jeeb.lib.growth.Resume;
import jeeb.lib.growth.TestGrowth;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.util.DeepCopy;
import jeeb.lib.util.ProgressDispatcher;

public class GTModel extends GModel {

	// Growth plant
	private Plant plant;
	private DefaultGeometryBuilder builder;

	public GTModel() throws Exception {
		setSettings (new GTInitialParameters());
	}

	protected MethodProvider createMethodProvider () {
		return null;
	}

	// initial scene
	public GTScene computeInitialScene() throws Exception {

		// building the initial plant
		plant = new Plant();

		TestGrowth.BudTest bud = new TestGrowth.BudTest();
		plant.setBud(bud);
		
		
		new Resume(plant.getTopology());

		// initialize
		plant.computeTo(getSettings().outputStep);

		// getting tree for capsis usage
		ArchiTree stepPlant = (ArchiTree) DeepCopy.copy(plant.getTopology());

		// buiding for viewing
		builder = new DefaultGeometryBuilder();
		// The builder is kept in a field, so these angles also apply to the geometry of every
		// later step.
		builder.defaultRotLocalXAngle = 180;
		builder.defaultRotBearerYAngle = 60;
		builder.computeGeometry(stepPlant);

		// packing scene
		GTScene scene = new GTScene(stepPlant);
		scene.setDate((int) getSettings().outputStep);

		return scene;
	}

	@Override
	public Step initializeModel (InitialParameters p) throws Exception {
		super.initializeModel(p); // default implementation

		GTScene sce = (GTScene) p.getInitScene();
		Step rootStep = sce.getStep();

		// On any failure the trace is printed and the root step is returned, leaving the project
		// with only its initial scene.
		try {
			Step step1 = processEvolution(rootStep, getSettings().age);
			Project project = rootStep.getProject();
			project.setVisibilityFrequency(1);
			return step1;
		} catch (Exception e) {
			e.printStackTrace();
			return rootStep;
		}
	}

	public Step processEvolution(Step stp, int timeToAdd) throws Exception {
		int originDate = stp.getScene().getDate();
		// The first date is one output step after the origin, and at least one unit later. With
		// outputStep 0.5 the cast yields the origin itself, so max gives origin + 1.
		int m_currentAge = Math.max(originDate + 1, (int) (originDate + getSettings().outputStep));

		Step currentStep = stp;
		GTScene refScene = (GTScene) currentStep.getScene();

		ProgressDispatcher.setMinMax(1, timeToAdd);


		// timeToAdd bounds the date, not the number of steps. With age 40, step 1 and origin 1,
		// the dates built are 2 to 40.
		for (int i = m_currentAge; i <= timeToAdd; i = Math.max(i + 1, (int) (i + getSettings().outputStep))) {
			if (Thread.currentThread().isInterrupted()) {
				return currentStep;
			}
			plant.computeTo(i);

			// getting tree for capsis usage
			ArchiTree stepPlant = (ArchiTree) DeepCopy.copy(plant.getTopology());

			builder.computeGeometry(stepPlant);

			GTScene scene = new GTScene(stepPlant);
			scene.setDate(i);

			String reason = "Evolution for " + timeToAdd + " steps";

			ProgressDispatcher.setValue(i);
			Step newStp = currentStep.getProject().processNewStep(currentStep, scene, reason);

			currentStep = newStp;
		}

		return currentStep;
	}



	@Override
	public GTInitialParameters getSettings() {
		return (GTInitialParameters) settings;
	}
}

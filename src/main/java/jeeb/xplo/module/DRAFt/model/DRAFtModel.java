package jeeb.xplo.module.DRAFt.model;

import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;
import capsis.kernel.MethodProvider;
import capsis.kernel.Step;

import jeeb.lib.util.DeepCopy;
import jeeb.lib.util.ProgressDispatcher;
import jeeb.workspace.dRAFt.DRAFt;
import jeeb.workspace.dRAFt.DRAFtParam;
import jeeb.workspace.dRAFt.DRAFtPlant;

/**
 * The DRAFt module: a DRAFt simulation run to the parameters' age, one step per output step (as
 * DRAFt.run does on the command line). The simulation is not continued later: the physiology
 * event is not kept with a copied plant, so the module has no evolution.
 */
public class DRAFtModel extends GModel {

	/**
	 * Not serialised. computeInitialScene sets it and initializeModel goes on with it, so that
	 * order is required.
	 */
	private transient DRAFt simulator;

	public DRAFtModel() throws Exception {
		setSettings(new DRAFtInitialParameters(new DRAFtParam()));
	}

	protected MethodProvider createMethodProvider() {
		return null;
	}

	/** Starts a simulation and runs it to the first output step. */
	public DRAFtScene computeInitialScene() {
		DRAFtParam p = getSettings().getParam();
		// The first output step is capped by the age: with step 5 and age 3 the only scene is at
		// 3.
		double step = Math.min(p.step, p.age);
		simulator = new DRAFt();
		simulator.init(p, p.age, step);
		simulator.runTo(step);
		// Deep copy, so the scene's plant stays as it is while the simulator runs further.
		DRAFtScene scene = new DRAFtScene((DRAFtPlant) DeepCopy.copy(simulator.getplant()));
		// Scene dates are truncated to int: 2.5 gives 2.
		scene.setDate((int) step);
		return scene;
	}

	/** Makes one step per output step after the initial one, the last one at the age. */
	@Override
	public Step initializeModel(InitialParameters ip) throws Exception {
		Step currentStep = super.initializeModel(ip);
		DRAFtParam p = getSettings().getParam();
		double step = Math.min(p.step, p.age);
		ProgressDispatcher.setMinMax(0, (int) p.age);
		// Starts at the second output step. t < age + step makes the last one fall at the age:
		// with age 10 and step 4, scenes at 4, 8, 10. step must be positive for t to advance.
		for (double t = step + step; t < p.age + step; t += step) {
			// An interrupt stops the run, keeping the steps made so far.
			if (Thread.currentThread().isInterrupted()) break;
			double date = Math.min(t, p.age);
			simulator.runTo(date);
			DRAFtScene scene = new DRAFtScene((DRAFtPlant) DeepCopy.copy(simulator.getplant()));
			scene.setDate((int) date);
			ProgressDispatcher.setValue((int) date);
			currentStep = currentStep.getProject().processNewStep(currentStep, scene, "Evolution to " + date);
		}
		// Every step is shown.
		currentStep.getProject().setVisibilityFrequency(1);
		return currentStep;
	}

	@Override
	public DRAFtInitialParameters getSettings() {
		return (DRAFtInitialParameters) settings;
	}
}

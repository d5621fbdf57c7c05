/*
 * Loads each module by its package name through ModelManager, edits its settings, builds the
 * initial scene and lets the module's relay initialize a project. It then checks the last step's
 * date and the number of steps from the root. In each test the settings are edited before
 * buildInitScene, and initializeModel runs after it. Both palm tests share a helper that checks
 * how the fronds bend.
 */
package jeeb.xplo.module;

import static org.junit.Assert.assertEquals;

import capsis.kernel.ModelManager;
import capsis.kernel.Step;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.archimede.geom.YoungModulus;
import jeeb.workspace.digR.RootSystem;
import jeeb.workspace.palms.Coconut;
import jeeb.workspace.palms.CoconutParameters;
import jeeb.workspace.palms.DatePalm;
import jeeb.xplo.module.DRAFt.model.DRAFtInitialParameters;
import jeeb.xplo.module.DRAFt.model.DRAFtModel;
import jeeb.xplo.module.DigR.model.DRInitialParameters;
import jeeb.xplo.module.DigR.model.DRModel;
import jeeb.xplo.module.DigR.model.DRScene;
import jeeb.xplo.module.growthTest.model.GTInitialParameters;
import jeeb.xplo.module.growthTest.model.GTModel;
import jeeb.xplo.module.palms.model.PalmModel;
import jeeb.xplo.module.palms.model.PalmScene;
import jeeb.xplo.module.sunflower.model.SFModel;
import jeeb.xplo.module.sunflower.model.SFSettings;

import org.junit.Test;

/** Each module loads from the module list and its relay makes a project from the settings. */
public class ModulesTest {

	@Test
	public void palms() throws Exception {
		PalmModel model = (PalmModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.palms");
		CoconutParameters ip = model.getSettings();
		ip.buildInitScene(model);
		Step step = model.getRelay().initializeModel(ip);
		Coconut palm = ((PalmScene) step.getScene()).getPlant(0);
		// The first component of the root carries 20 ramifications, which are the fronds the
		// helper walks.
		assertEquals(20, palm.getTree().getRoot().getFirstComponent().getRamificationsNumber());
		assertFrondsBendToTheirFinalAngle(palm.getTree());
	}

	/** The date palm is a library call with the coconut parameters; its fronds bend as the coconut's do. */
	@Test
	public void datePalm() throws Exception {
		DatePalm palm = new DatePalm();
		// The date palm is computed from default CoconutParameters, with no module loaded.
		palm.compute(new CoconutParameters());
		assertEquals(20, palm.getTree().getRoot().getFirstComponent().getRamificationsNumber());
		assertFrondsBendToTheirFinalAngle(palm.getTree());
	}

	/** Each frond's petiole ends at the rachis angle, and its rachis bends on to the final angle. */
	private static void assertFrondsBendToTheirFinalAngle(ArchiTree tree) {
		for (ArchiNode frond : tree.getRoot().getFirstComponent().getRamifications()) {
			// The petiole sum starts from the frond's bearer rotation about Y, and the rachis sum
			// starts at 0.
			double petiole = ((Number) frond.get(ArchiNode.defaultRotBearerYAttribute)).doubleValue(), angle = 0;
			// Linked components named with "pet" add their local Y rotation to the petiole sum,
			// and all the others add theirs to the rachis sum.
			for (ArchiNode n : frond.getLinkedComponents())
				if (n.getName().startsWith("pet")) petiole += ((Number) n.get(ArchiNode.defaultRotLocalYAttribute)).doubleValue();
				else angle += ((Number) n.get(ArchiNode.defaultRotLocalYAttribute)).doubleValue();
			// The petiole angle is converted to radians and passed to YoungModulus.finalAngle with
			// 20000, 100 and 0.5. The result, in degrees, must match the total of both sums within
			// 1 degree.
			assertEquals(Math.toDegrees(YoungModulus.finalAngle(20000, Math.toRadians(petiole), 100, 0.5)), petiole + angle, 1);
		}
	}

	@Test
	public void sunflower() throws Exception {
		SFModel model = (SFModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.sunflower");
		SFSettings ip = model.getSettings();
		ip.thermicalTime = 300;
		ip.buildInitScene(model);
		Step step = model.getRelay().initializeModel(ip);
		// the thermal time starts at 1
		assertEquals(301, step.getScene().getDate());
		// Two evolution steps move the date from 301 to 901, so each step adds 300. The root plus
		// these two steps makes three steps.
		Step last = model.processEvolution(step, 2);
		assertEquals(901, last.getScene().getDate());
		assertEquals(3, model.getProject().getStepsFromRoot(last).size());
	}

	@Test
	public void growthTest() throws Exception {
		GTModel model = (GTModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.growthTest");
		GTInitialParameters ip = model.getSettings();
		// Age 6 ends at date 6 after six steps counting the root.
		ip.age = 6;
		ip.buildInitScene(model);
		Step last = model.getRelay().initializeModel(ip);
		assertEquals(6, last.getScene().getDate());
		assertEquals(6, model.getProject().getStepsFromRoot(last).size());
	}

	/** An output step below 1 still moves on: one step a date. */
	@Test(timeout = 60000)
	public void growthTestOutputStepBelowOne() throws Exception {
		GTModel model = (GTModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.growthTest");
		GTInitialParameters ip = model.getSettings();
		ip.age = 6;
		// The expected count is 7, one more than with the default output step in growthTest. The
		// timeout ends the test if the steps stop advancing.
		ip.outputStep = 0.5;
		ip.buildInitScene(model);
		Step last = model.getRelay().initializeModel(ip);
		assertEquals(6, last.getScene().getDate());
		assertEquals(7, model.getProject().getStepsFromRoot(last).size());
	}

	@Test
	public void dRAFt() throws Exception {
		DRAFtModel model = (DRAFtModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.DRAFt");
		DRAFtInitialParameters ip = model.getSettings();
		// Age 5 with a step of 2 still ends at date 5, reached in three steps from the root.
		ip.getParam().age = 5;
		ip.getParam().step = 2;
		ip.buildInitScene(model);
		Step last = model.getRelay().initializeModel(ip);
		assertEquals(5, last.getScene().getDate());
		assertEquals(3, model.getProject().getStepsFromRoot(last).size());
	}

	/** DigR: one step per output step up to the age, then an evolution from a copy. */
	@Test
	public void digR() throws Exception {
		DRModel model = (DRModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.DigR");
		DRInitialParameters ip = model.getSettings();
		ip.getParam().age = 4;
		// Initialization stops at the age, date 4, and the later evolution moves the date by
		// evolutionTime, from 4 to 6.
		ip.getParam().evolutionTime = 2;
		ip.buildInitScene(model);
		Step last = model.getRelay().initializeModel(ip);
		assertEquals(4, last.getScene().getDate());
		assertEquals(4, model.getProject().getStepsFromRoot(last).size());
		RootSystem before = ((DRScene) last.getScene()).getPlant(0);
		// The length is stored as a number now, so the check after the evolution compares against
		// the value before it.
		double length = before.getRoot().getFirstComponent().getLength();

		// The evolution is run with the parameters held by the last scene.
		Step evolved = model.getRelay().processEvolution(last, ((DRScene) last.getScene()).getParam());
		assertEquals(6, evolved.getScene().getDate());
		RootSystem after = ((DRScene) evolved.getScene()).getPlant(0);
		assertEquals(length + 2, after.getRoot().getFirstComponent().getLength(), 1e-6);
	}
}

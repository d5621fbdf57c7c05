/*
 * Builds a sunflower project through ModelManager and checks its step tree. root computes the
 * initial scene with buildInitScene before initializeModel; newStep grows a son from a copy of its
 * father's scene with a new date. Tests cover branching, paths from the root, unique ids, the need
 * of an initial scene and the copy's detachment.
 */
package capsis.kernel;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import jeeb.xplo.module.sunflower.model.SFModel;
import jeeb.xplo.module.sunflower.model.SFSettings;

/** The step tree of a Project, on the sunflower module of the module list. */
public class ProjectTest {

	/**
	 * The son gets a distinct scene object, so the date set here is the son's.
	 */
	private static Step newStep (Step father, int date) throws Exception {
		GScene s = father.getScene ().getInterventionBase ();
		s.setDate (date);
		return father.getProject ().processNewStep (father, s, "test");
	}

	private static Step root () throws Exception {
		SFModel model = (SFModel) ModelManager.getInstance ().loadModel ("jeeb.xplo.module.sunflower");
		SFSettings ip = model.getSettings ();
		// buildInitScene puts these settings on the model and computes the initial scene that
		// initializeModel needs.
		ip.thermicalTime = 300;
		ip.buildInitScene (model);
		Step root = model.initializeModel (ip);
		assertSame (model.getProject (), root.getProject ());
		return root;
	}

	@Test
	public void stepTreeBranchesAndPathsFromRoot () throws Exception {
		Step root = root ();
		Step a = newStep (root, 1);
		Step b = newStep (a, 2);
		Step c = newStep (a, 3); // a branch beside b
		// Sons are listed in creation order: b, then c.
		assertEquals (Arrays.asList (b, c), a.getSons ());
		assertEquals (Arrays.asList (root, a, c), root.getProject ().getStepsFromRoot (c));
		assertEquals (Arrays.asList (root), root.getProject ().getStepsFromRoot (root));
		// ids are unique in the project
		assertEquals (4, new java.util.HashSet<Integer> (Arrays.asList (root.getId (), a.getId (), b.getId (), c.getId ())).size ());
	}

	@Test(expected = Exception.class)
	public void noInitialSceneNoProject () throws Exception {
		SFModel model = (SFModel) ModelManager.getInstance ().loadModel ("jeeb.xplo.module.sunflower");
		model.initializeModel (model.getSettings ()); // buildInitScene () not called
	}

	@Test
	public void interventionBaseIsADetachedCopy () throws Exception {
		Step root = root ();
		root.getScene ().setDate (5);
		GScene base = root.getScene ().getInterventionBase ();
		assertNotSame (root.getScene (), base);
		assertEquals (5, base.getDate ());
		// The copy has no step until processNewStep takes it.
		assertNull (base.getStep ());
	}

}

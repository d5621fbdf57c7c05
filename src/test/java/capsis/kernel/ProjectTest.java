package capsis.kernel;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import capsis.kernel.testmodule.model.TMModel;

/** The step tree of a Project. */
public class ProjectTest {

	private static Step newStep (Step father, int date) {
		TMModel.TMScene s = new TMModel.TMScene ();
		s.setDate (date);
		return father.getProject ().processNewStep (father, s, "test");
	}

	@Test
	public void stepTreeBranchesAndPathsFromRoot () throws Exception {
		TMModel model = new TMModel ();
		TMModel.TMSettings ip = (TMModel.TMSettings) model.getSettings ();
		ip.buildInitScene (model);
		Step root = model.initializeModel (ip);
		assertSame (model.getProject (), root.getProject ());

		Step a = newStep (root, 1);
		Step b = newStep (a, 2);
		Step c = newStep (a, 3); // a branch beside b
		assertEquals (Arrays.asList (b, c), a.getSons ());
		assertEquals (Arrays.asList (root, a, c), root.getProject ().getStepsFromRoot (c));
		assertEquals (Arrays.asList (root), root.getProject ().getStepsFromRoot (root));
		// ids are unique in the project
		assertEquals (4, new java.util.HashSet<Integer> (Arrays.asList (root.getId (), a.getId (), b.getId (), c.getId ())).size ());
	}

	@Test(expected = Exception.class)
	public void noInitialSceneNoProject () throws Exception {
		TMModel model = new TMModel ();
		model.initializeModel ((TMModel.TMSettings) model.getSettings ()); // buildInitScene () not called
	}

	@Test
	public void interventionBaseIsADetachedCopy () throws Exception {
		TMModel model = new TMModel ();
		TMModel.TMSettings ip = (TMModel.TMSettings) model.getSettings ();
		ip.buildInitScene (model);
		Step root = model.initializeModel (ip);
		root.getScene ().setDate (5);
		GScene base = root.getScene ().getInterventionBase ();
		assertNotSame (root.getScene (), base);
		assertEquals (5, base.getDate ());
		assertNull (base.getStep ());
	}

}

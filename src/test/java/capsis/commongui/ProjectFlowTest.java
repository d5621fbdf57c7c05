package capsis.commongui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import capsis.commongui.command.CommandManager;
import capsis.commongui.command.Evolution;
import capsis.commongui.command.InitializeTask;
import capsis.commongui.command.NewProject;
import capsis.commongui.command.ReinitialiseProject;
import capsis.commongui.projectmanager.Current;
import capsis.commongui.projectmanager.StepPopup;
import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;
import capsis.kernel.ModelManager;
import capsis.kernel.Project;
import capsis.kernel.Step;
import capsis.kernel.testmodule.gui.TMRelay;
import jeeb.lib.command.DuplicateStepCommand;
import jeeb.lib.util.task.TaskManager;

/** New project, evolution, step popup and duplication, through the module list and a test module. */
public class ProjectFlowTest {

	private static final String MODULE = "capsis.kernel.testmodule";

	@BeforeClass
	public static void registerSharedCommands () {
		// as the main frame does at start, before any module class loads
		CommandManager.getInstance ().addCommand (new ReinitialiseProject (null), CommandManager.Level.BASIC);
	}

	@After
	public void closeProjects () {
		for (Project p : new ArrayList<Project> (Current.getInstance ().getProjects ()))
			Current.getInstance ().removeProject (p);
		TMRelay.cancel = false;
	}

	@Test
	public void newProjectMakesItsRootStepCurrent () {
		assertEquals (0, new NewProject (null, MODULE).execute ());
		Step step = Current.getInstance ().getStep ();
		assertNotNull (step);
		assertNull (step.getFather ());
		assertSame (step, step.getScene ().getStep ());
		assertTrue (step.getProject ().getModel ().getRelay () instanceof TMRelay);
		assertEquals (1, Current.getInstance ().getProjects ().size ());
	}

	@Test
	public void initializeTaskMakesTheProjectCurrentAfterTheWorker () throws Exception {
		GModel model = ModelManager.getInstance ().loadModel (MODULE);
		InitialParameters ip = model.getRelay ().getInitialParameters ();
		InitializeTask task = new InitializeTask ("init", "test", ip, model, null);
		TaskManager.getInstance ().add (task);
		Step step = task.get ();
		for (int i = 0; i < 100 && Current.getInstance ().getStep () != step; i++) Thread.sleep (50);
		assertSame (step, Current.getInstance ().getStep ());
		assertSame (model, step.getProject ().getModel ());
	}

	@Test
	public void cancelledInitialDialogMakesNoProject () {
		TMRelay.cancel = true;
		assertEquals (1, new NewProject (null, MODULE).execute ());
		assertNull (Current.getInstance ().getStep ());
		assertTrue (Current.getInstance ().getProjects ().isEmpty ());
	}

	@Test
	public void evolutionAddsStepsAndMakesTheLastCurrent () {
		new NewProject (null, MODULE).execute ();
		Step root = Current.getInstance ().getStep ();
		assertEquals (0, new Evolution (null).execute ());
		Step last = Current.getInstance ().getStep ();
		assertEquals (3, last.getScene ().getDate ());
		assertEquals (4, root.getProject ().getStepsFromRoot (last).size ());
		TMRelay.cancel = true;
		assertEquals (1, new Evolution (null).execute ());
		assertSame (last, Current.getInstance ().getStep ());
	}

	@Test
	public void stepPopupOffersReinitialise () {
		new NewProject (null, MODULE).execute ();
		StepPopup popup = new StepPopup (Current.getInstance ().getStep ());
		boolean found = false;
		for (Component c : popup.getComponents ())
			found |= ((JMenuItem) c).getAction () instanceof ReinitialiseProject;
		assertTrue (found);
	}

	@Test
	public void reinitialiseReplacesTheProject () {
		new NewProject (null, MODULE).execute ();
		Project old = Current.getInstance ().getProject ();
		assertEquals (0, CommandManager.getInstance ().getCommand (ReinitialiseProject.class).execute ());
		assertNotSame (old, Current.getInstance ().getProject ());
		assertEquals (1, Current.getInstance ().getProjects ().size ());
	}

	@Test
	public void duplicateStepAddsACopyUnderTheCurrentStep () {
		new NewProject (null, MODULE).execute ();
		Step step = Current.getInstance ().getStep ();
		step.getScene ().setDate (7);
		assertEquals (0, new DuplicateStepCommand (null).execute ());
		Step dup = Current.getInstance ().getStep ();
		assertSame (step, dup.getFather ());
		assertNotSame (step.getScene (), dup.getScene ());
		assertEquals (7, dup.getScene ().getDate ());
		assertSame (dup, dup.getScene ().getStep ());
	}

}

/*
 * Runs the common GUI commands on the sunflower module without a user: NewProject, Evolution, the
 * step popup and ReinitialiseProject. validateNext answers each coming dialog ahead with OK or
 * cancel. As checked here, a command returns 0 when it goes through and 1 when its dialog is
 * cancelled, and results are read through the Current singleton. Projects left open are removed
 * after each test, so every test starts with none.
 */
package capsis.commongui;

import static jeeb.xplo.module.gl5.GL5ModuleTest.validateNext;
import static org.junit.Assert.*;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import capsis.commongui.command.CommandManager;
import capsis.commongui.command.Evolution;
import capsis.commongui.command.NewProject;
import capsis.commongui.command.ReinitialiseProject;
import capsis.commongui.projectmanager.Current;
import capsis.commongui.projectmanager.StepPopup;
import capsis.kernel.Project;
import capsis.kernel.Step;
import jeeb.lib.util.Settings;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.xplo.module.sunflower.gui.SFEvolutionDialog;
import jeeb.xplo.module.sunflower.gui.SFRelay;

/** New project, evolution, step popup and reinitialisation, through the sunflower module of the module list. */
public class ProjectFlowTest {

	private static final String MODULE = "jeeb.xplo.module.sunflower";

	@BeforeClass
	public static void registerSharedCommands () {
		// as the main frame does at start, before any module class loads
		CommandManager.getInstance ().addCommand (new ReinitialiseProject (null), CommandManager.Level.BASIC);
	}

	@After
	public void closeProjects () {
		// The loop walks a copy, so removing projects does not change the collection being
		// iterated.
		for (Project p : new ArrayList<Project> (Current.getInstance ().getProjects ()))
			Current.getInstance ().removeProject (p);
	}

	@Test
	public void newProjectMakesItsRootStepCurrent () {
		validateNext (SimpleAutoDialog.class, true);
		assertEquals (0, new NewProject (null, MODULE).execute ());
		Step step = Current.getInstance ().getStep ();
		assertNotNull (step);
		assertNull (step.getFather ());
		// The root step has no father, and its scene points back to it, so step and scene are
		// linked both ways.
		assertSame (step, step.getScene ().getStep ());
		assertTrue (step.getProject ().getModel ().getRelay () instanceof SFRelay);
		assertEquals (1, Current.getInstance ().getProjects ().size ());
	}

	@Test
	public void cancelledInitialDialogMakesNoProject () {
		validateNext (SimpleAutoDialog.class, false);
		assertEquals (1, new NewProject (null, MODULE).execute ());
		assertNull (Current.getInstance ().getStep ());
		assertTrue (Current.getInstance ().getProjects ().isEmpty ());
	}

	@Test
	public void evolutionAddsStepsAndMakesTheLastCurrent () {
		validateNext (SimpleAutoDialog.class, true);
		new NewProject (null, MODULE).execute ();
		Step root = Current.getInstance ().getStep ();
		// Evolution takes its number of steps from this property; 3 steps after the root give
		// dates 2001, 3001 and 4001.
		Settings.setProperty ("sunflower.evolution.numberOfSteps", "3");
		validateNext (SFEvolutionDialog.class, true);
		assertEquals (0, new Evolution (null).execute ());
		Step last = Current.getInstance ().getStep ();
		// each step adds the thermal time of the settings (1000) to the 1001 of the root
		assertEquals (4001, last.getScene ().getDate ());
		// The path from the root holds the root and the 3 new steps: 4.
		assertEquals (4, root.getProject ().getStepsFromRoot (last).size ());
		// A cancelled evolution returns 1, adds no step and leaves the last step current.
		validateNext (SFEvolutionDialog.class, false);
		assertEquals (1, new Evolution (null).execute ());
		assertSame (last, Current.getInstance ().getStep ());
	}

	@Test
	public void stepPopupOffersReinitialise () {
		validateNext (SimpleAutoDialog.class, true);
		new NewProject (null, MODULE).execute ();
		StepPopup popup = new StepPopup (Current.getInstance ().getStep ());
		boolean found = false;
		// Every popup component is cast to JMenuItem, so the popup must hold only menu items; the
		// flag records whether any carries a ReinitialiseProject action.
		for (Component c : popup.getComponents ())
			found |= ((JMenuItem) c).getAction () instanceof ReinitialiseProject;
		assertTrue (found);
	}

	@Test
	public void reinitialiseReplacesTheProject () {
		validateNext (SimpleAutoDialog.class, true);
		new NewProject (null, MODULE).execute ();
		Project old = Current.getInstance ().getProject ();
		// Reinitialising asks for the initial parameters again, so that dialog needs its own
		// queued answer.
		validateNext (SimpleAutoDialog.class, true);
		assertEquals (0, CommandManager.getInstance ().getCommand (ReinitialiseProject.class).execute ());
		assertNotSame (old, Current.getInstance ().getProject ());
		// The new project replaces the old one instead of joining it: still one project.
		assertEquals (1, Current.getInstance ().getProjects ().size ());
	}

}

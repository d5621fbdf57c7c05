/*
 * Tests commands looked up by class in the shared command manager, each run against the step
 * holding two imported plants, which the tests check is the current step. Commands that open modal
 * dialogs are started on the event thread with invokeLater, while the test thread finds each
 * dialog by title, sets its fields and presses its buttons. The command's return value is written
 * into a one-element array: -1 means still running, and 0 is the success the tests expect. After
 * each test every open project is closed, so no project carries over into the next test.
 */
package jeeb.lib.command;

import static jeeb.xplo.gui.ViewsFixture.find;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import capsis.commongui.command.CommandManager;
import capsis.commongui.projectmanager.Current;
import capsis.kernel.Project;
import capsis.kernel.Step;
import jeeb.lib.defaulttype.JeebScene;
import jeeb.lib.formats.OPFLoader;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.util.Translator;
import jeeb.simeo.gui.command.Export;
import jeeb.xplo.extension.export.AbaqusExport;
import jeeb.xplo.extension.export.ExportTest;
import jeeb.xplo.extension.export.OPFExport;
import jeeb.xplo.gui.MainFrame;

/**
 * The step commands the main frame registers (Tools menu, step popups) on two imported plants
 * whose step was duplicated once. Needs a display.
 */
public class CommandsTest {

	/**
	 * A fresh folder for each test, deleted afterwards; the plants are imported from it and
	 * exports are written into it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder ();

	private Step step;

	@Before
	public void importPlants () throws Exception {
		// The returned step is the one the commands act on; the tests check it is the current step
		// and the father of any duplicate.
		step = ExportTest.importTwoPlants (dir);
	}

	@After
	public void closeProjects () {
		// Loops over a copy, since removing projects through the same object would change the list
		// being walked.
		for (Project p : new ArrayList<Project> (Current.getInstance ().getProjects ())) Current.getInstance ().removeProject (p);
	}

	private static int run (Class<?> c) {
		// Runs the registered instance of that command class and returns its exit code.
		return CommandManager.getInstance ().getCommand (c).execute ();
	}

	@Test
	public void duplicateStepShowsACopyOfTheSceneInANewCurrentStep () {
		assertEquals (0, run (DuplicateStepCommand.class));
		Step dup = Current.getInstance ().getStep ();
		assertSame (step, dup.getFather ());
		assertNotSame (step.getScene (), dup.getScene ());
		ArchiModel m = MainFrame.getInstance ().getFacade ().getArchiModel ();
		// The two imported plants give two split scenes and 17 nodes in the architecture tree; the
		// reload check in the export test expects the same 17.
		assertEquals (2, m.getSplittedScene ().size ());
		assertEquals (17, m.getArchiTree ().getNodes ().size ());
	}

	@Test
	public void switchEditableTogglesTheCurrentSceneWithoutANewStep () {
		JeebScene scene = (JeebScene) step.getScene ();
		assertTrue (scene.isEditable ());
		ArchiModel m = MainFrame.getInstance ().getFacade ().getArchiModel ();
		assertTrue (m.isEditable ());
		assertEquals (0, run (SwitchEditableCommand.class));
		assertFalse (scene.isEditable ());
		assertFalse (m.isEditable ());
		assertSame (step, Current.getInstance ().getStep ());
		assertTrue (step.getSons ().isEmpty ());
		// A second run toggles editability back, so running the command twice restores the
		// starting state.
		assertEquals (0, run (SwitchEditableCommand.class));
		assertTrue (scene.isEditable () && m.isEditable ());
	}

	@Test
	public void exportCommandRunsTheChosenMatchingExportOnTheStep () throws Exception {
		final int[] result = {-1};
		// Posted rather than waited for, because the command opens modal dialogs that this thread
		// must answer.
		SwingUtilities.invokeLater (() -> result[0] = run (Export.class));
		// the chooser offers the exports matching the scene
		Dialog d = waitDialog (Translator.swap ("Export.name"));
		JComboBox<?> choices = find (d, JComboBox.class).get (0);
		List<Object> names = new ArrayList<Object> ();
		for (int i = 0; i < choices.getItemCount (); i++) names.add (choices.getItemAt (i));
		// Five exports match this scene, and OPF is one of them.
		assertEquals (5, names.size ());
		assertTrue (names.contains (OPFExport.NAME));
		SwingUtilities.invokeAndWait (() -> choices.setSelectedItem (OPFExport.NAME));
		// The chooser's OK button uses the look and feel's option pane text, not a translated
		// label.
		click (d, UIManager.getString ("OptionPane.okButtonText"));
		// the export's dialog, first tab (the scene in one file)
		d = waitDialog (OPFExport.NAME);
		String path = dir.getRoot ().getPath () + "/scene.opf";
		JTabbedPane tabs = find (d, JTabbedPane.class).get (0);
		JTextField field = find (d, JTextField.class).get (0);
		SwingUtilities.invokeAndWait (() -> {tabs.setSelectedIndex (0); field.setText (path);});
		click (d, Translator.swap ("Shared.ok"));
		// its report
		d = waitDialog (Translator.swap ("Shared.information"));
		// String.valueOf turns a null label text into "null", so labels without text fail the test
		// instead of throwing.
		assertTrue (find (d, JLabel.class).stream ().anyMatch (l -> String.valueOf (l.getText ()).startsWith ("Succes")));
		click (d, UIManager.getString ("OptionPane.okButtonText"));
		// Waits up to 100 × 50 ms, about 5 s, for the command to return and overwrite -1.
		for (int i = 0; i < 100 && result[0] == -1; i++) Thread.sleep (50);
		assertEquals (0, result[0]);
		assertEquals (17, new OPFLoader (path).load ().getNodes ().size ());
	}

	/** Abaqus export: OK refused for an empty scale is taken once the scale is typed, same plant name. */
	@Test
	public void abaqusExportTakesTheScaleTypedAfterARefusal () throws Exception {
		final int[] result = {-1};
		SwingUtilities.invokeLater (() -> result[0] = run (Export.class));
		Dialog d = waitDialog (Translator.swap ("Export.name"));
		JComboBox<?> choices = find (d, JComboBox.class).get (0);
		SwingUtilities.invokeAndWait (() -> choices.setSelectedItem (AbaqusExport.NAME));
		click (d, UIManager.getString ("OptionPane.okButtonText"));
		Dialog a = waitDialog (AbaqusExport.NAME);
		List<JTextField> fields = find (a, JTextField.class); // export path, plant name, scale
		SwingUtilities.invokeAndWait (() -> fields.get (0).setText (dir.getRoot ().getPath ()));
		for (String scale : new String[] {"", "6"}) {
			// The first pass leaves the scale empty, so OK is refused with an information dialog;
			// the second pass types 6, and the export runs and reports.
			SwingUtilities.invokeAndWait (() -> fields.get (2).setText (scale));
			// OK is posted with invokeLater because it may open a modal message, and invokeAndWait
			// would then block until that message closed.
			for (AbstractButton b : find (a, AbstractButton.class))
				if (Translator.swap ("Shared.ok").equals (b.getText ())) SwingUtilities.invokeLater (() -> b.doClick ());
			// the refusal, then the export's report
			click (waitDialog (Translator.swap ("Shared.information")), UIManager.getString ("OptionPane.okButtonText"));
		}
		for (int i = 0; i < 100 && result[0] == -1; i++) Thread.sleep (50);
		assertEquals (0, result[0]);
	}

	/** Waits for the newest shown dialog of that title. */
	private static Dialog waitDialog (String title) throws Exception {
		// Tries 100 times at 50 ms intervals, about 5 s, scanning from the end of the window
		// array, before failing.
		for (int i = 0; i < 100; i++) {
			Window[] ws = Window.getWindows ();
			for (int j = ws.length - 1; j >= 0; j--)
				if (ws[j] instanceof Dialog && ws[j].isShowing () && title.equals (((Dialog) ws[j]).getTitle ())) return (Dialog) ws[j];
			Thread.sleep (50);
		}
		throw new AssertionError ("no dialog");
	}

	private static void click (Container c, String text) throws Exception {
		// Presses the first button under the container whose text matches exactly, waits for the
		// press to finish, and fails if there is none.
		for (AbstractButton b : find (c, AbstractButton.class))
			if (text.equals (b.getText ())) {
				SwingUtilities.invokeAndWait (() -> b.doClick ());
				return;
			}
		throw new AssertionError ("no button " + text);
	}

}

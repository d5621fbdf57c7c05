/*
 * Runs the gl5 module through its relay and GUI on a display. Projects are built from edited
 * settings, evolved and shown through the main frame's facade, and the settings dialog and table
 * editors are built and used directly. Evolution options are set as Settings properties before
 * each evolution. validateNext starts its polling thread before the call that shows the evolution
 * dialog, so the thread is already waiting when the dialog appears.
 */
package jeeb.xplo.module.gl5;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.ModelManager;
import capsis.kernel.Step;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.workspace.gl5.kernel.GLPlantParameter;
import jeeb.workspace.gl5.kernel.GLSettingsAuto;
import jeeb.workspace.gl5.kernel.GLUtil;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.gl5.gui.GLAutomatonMicrostateMatrixEditor;
import jeeb.xplo.module.gl5.gui.GLEvolutionDialog;
import jeeb.xplo.module.gl5.gui.GLInfloParamEditor;
import jeeb.xplo.module.gl5.gui.GLPhyAgeNumberEditor;
import jeeb.xplo.module.gl5.gui.GLRelay;
import jeeb.xplo.module.gl5.model.GLModel;

import org.junit.Test;

/**
 * The gl5 module as the program runs it (needs a display, e.g. Xvfb): new project, its sketch,
 * evolution, the EFM_PNN application, fitting, the settings editors.
 */
public class GL5ModuleTest {

	/** Validates (valid) or cancels the next dialog of the given class that shows up. */
	public static void validateNext(final Class<? extends AmapDialog> c, final boolean valid) {
		// The thread polls up to 400 times, 50 ms apart, for about 20 seconds in all. It answers
		// the first showing window of the class, then stops; if none shows or it is interrupted,
		// it ends without acting.
		new Thread() {
			public void run() {
				for (int i = 0; i < 400; i++) {
					for (final Window w : Window.getWindows())
						if (c.isInstance(w) && w.isShowing()) {
							// Setting the dialog's validity is queued on the event dispatch
							// thread, where Swing components are to be changed.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {((AmapDialog) w).setValidDialog(valid);}
							});
							return;
						}
					try {Thread.sleep(50);} catch (InterruptedException e) {return;}
				}
			}
		}.start();
	}

	static int date(Step s) {
		return s.getScene().getDate();
	}

	@Test
	public void newProjectShowsItsStepsAndEvolves() throws Exception {
		GLModel model = (GLModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.gl5");
		GLRelay relay = (GLRelay) model.getRelay();
		GLSettingsAuto s = model.getSettings();
		// Starting with 3 growth units gives date 3; maxCUNb 8 matches the date the later
		// evolutions reach.
		s.cuNb = 3;
		s.maxCUNb = 8;
		s.buildInitScene(model);
		Step step = relay.initializeModel(s);
		assertEquals(3, date(step));
		assertEquals(3, step.getProject().getStepsFromRoot(step).size());
		assertNotNull(model.getGeomBuilder());
		Current.getInstance().setStep(step);
		assertTrue(MainFrame.getInstance().getFacade().updateSketch(step));

		// evolution: 2 steps of outputStep 1, then only the final step of 3 more
		Settings.setProperty("gl5.evolution.numberOfSteps", "2");
		Settings.setProperty("gl5.evolution.finalStepOnly", false);
		validateNext(GLEvolutionDialog.class, true);
		// Two steps with an output step of 1 go from date 3 to date 5, so five steps lead from the
		// root.
		Step last = relay.processEvolution(step, relay.getEvolutionParameters(step));
		assertEquals(5, date(last));
		assertEquals(5, last.getProject().getStepsFromRoot(last).size());

		Settings.setProperty("gl5.evolution.numberOfSteps", "3");
		Settings.setProperty("gl5.evolution.finalStepOnly", true);
		validateNext(GLEvolutionDialog.class, true);
		// Three more dates reach 8, but with finalStepOnly set only one step is added, so the
		// count goes from 5 to 6.
		last = relay.processEvolution(last, relay.getEvolutionParameters(last));
		assertEquals(8, date(last));
		assertEquals(6, last.getProject().getStepsFromRoot(last).size());
		Current.getInstance().setStep(last);
		assertTrue(MainFrame.getInstance().getFacade().updateSketch(last));
	}

	@Test
	public void biomassModeProjectEvolves() throws Exception {
		GLModel model = (GLModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.gl5");
		GLSettingsAuto s = model.getSettings();
		s.biomassMode = GLPlantParameter.GLBiomassMode.BiomassNormal;
		// Each physiological age index from 0 to maxPhyAge - 1 gets one leaf per metamer before
		// the scene is built.
		for (int i = 0; i < s.maxPhyAge; i++) s.automaton.leafNbInMetamer.set(i, 1);
		s.cuNb = 4;
		s.buildInitScene(model);
		Step step = model.getRelay().initializeModel(s);
		assertEquals(4, date(step));
	}

	@Test
	public void blackPineProjectOnItsEfmFile() throws Exception {
		GLModel model = (GLModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.gl5");
		GLSettingsAuto s = model.getSettings();
		s.modelType = GLUtil.GLModelType.EFM_PNN;
		// The EFM file path is relative to the working directory.
		s.specificFileName = new String("data/GL5/blackpine_efm.txt");
		s.cuNb = 4;
		s.buildInitScene(model);
		Step step = model.getRelay().initializeModel(s);
		assertEquals(4, date(step));
		Current.getInstance().setStep(step);
		assertTrue(MainFrame.getInstance().getFacade().updateSketch(step));
	}

	/** The settings dialog builds with its editors; the matrix editors edit the settings' lists. */
	@Test
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void settingsDialogAndItsEditors() throws Exception {
		GLSettingsAuto s = new GLSettingsAuto();
		// Building and disposing the auto dialog checks that it can be built from default
		// settings.
		new SimpleAutoDialog<GLSettingsAuto>(s, true).dispose();

		GLInfloParamEditor inflo = new GLInfloParamEditor();
		inflo.setValue((ArrayList) s.automaton.InfloG0);
		JTable table = (JTable) ((JScrollPane) inflo.getEditorComponent()).getViewport().getView();
		// The table has one column more than there are inflorescence organ types.
		assertEquals(1 + GLUtil.GLInfloOrganType.length, table.getColumnCount());
		// Cell row 1, column 2 maps to InfloG0 entry 1, index 1, because the table's columns are
		// shifted by one from the list indices.
		table.setValueAt(2.5, 1, 2);
		assertEquals(2.5, s.automaton.InfloG0.get(1).get(1), 0);
		// The editor edits the settings' own list in place and hands back that same object.
		assertSame(s.automaton.InfloG0, inflo.getValue());

		GLAutomatonMicrostateMatrixEditor micro = new GLAutomatonMicrostateMatrixEditor();
		micro.setValue(s.automaton.microStates);
		table = (JTable) ((JScrollPane) micro.getEditorComponent()).getViewport().getView();
		assertEquals(s.maxPhyAge, table.getRowCount());
		// The microstate table has one row per physiological age and two more columns than that
		// count.
		assertEquals(s.maxPhyAge + 2, table.getColumnCount());

		GLPhyAgeNumberEditor phyAges = new GLPhyAgeNumberEditor();
		// Repeated calls return the same editor component.
		assertSame(phyAges.getEditorComponent(), phyAges.getEditorComponent());
	}
}

package jeeb.xplo.module.gl5;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.ModelManager;
import capsis.kernel.Step;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.workspace.gl5.kernel.GLFittingTargetManager;
import jeeb.workspace.gl5.kernel.GLFittingTargetManager.GLTargetDataType;
import jeeb.workspace.gl5.kernel.GLPlantAgent;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The gl5 module as the program runs it (needs a display, e.g. Xvfb): new project, its sketch,
 * evolution, the EFM_PNN application, fitting, the settings editors.
 */
public class GL5ModuleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Validates the next dialog of the given class that shows up. */
	static void validateNext(final Class<? extends AmapDialog> c) {
		new Thread() {
			public void run() {
				for (int i = 0; i < 400; i++) {
					for (final Window w : Window.getWindows())
						if (c.isInstance(w) && w.isShowing()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {((AmapDialog) w).setValidDialog(true);}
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
		validateNext(GLEvolutionDialog.class);
		Step last = relay.processEvolution(step, relay.getEvolutionParameters(step));
		assertEquals(5, date(last));
		assertEquals(5, last.getProject().getStepsFromRoot(last).size());

		Settings.setProperty("gl5.evolution.numberOfSteps", "3");
		Settings.setProperty("gl5.evolution.finalStepOnly", true);
		validateNext(GLEvolutionDialog.class);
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
		s.specificFileName = new String("data/GL5/blackpine_efm.txt");
		s.cuNb = 4;
		s.buildInitScene(model);
		Step step = model.getRelay().initializeModel(s);
		assertEquals(4, date(step));
		Current.getInstance().setStep(step);
		assertTrue(MainFrame.getInstance().getFacade().updateSketch(step));
	}

	/** Fitting enabled: the GLS fitting brings the resistance back to that of a made target. */
	@Test
	public void fittingRunsBeforeThePlantIsBuilt() throws Exception {
		GLModel model = (GLModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.gl5");
		GLSettingsAuto s = model.getSettings();
		s.biomassMode = GLPlantParameter.GLBiomassMode.BiomassNormal;
		for (int i = 0; i < s.maxPhyAge; i++) s.automaton.leafNbInMetamer.set(i, 1);
		s.enableFitting = true;
		s.fittingConfiguration.fittingParameter.paramR = true;
		s.fittingConfiguration.fitGlobalFlag = true;
		s.fittingConfiguration.fitPhyFlag = false;
		GLFittingTargetManager.setTargetFlag(s.fittingConfiguration.getTargetFlags());
		GLPlantParameter.settingParameter(s);
		File target = tmp.newFile();
		FileWriter w = new FileWriter(target);
		w.write("GC 3 4 5\nPLANT 0 0 0 0\nBLADE 0 0 0 0\n");
		w.close();
		GLFittingTargetManager m = new GLFittingTargetManager();
		LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> data = new LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>>();
		m.loadTargetFile(target.getPath(), data);
		GLPlantAgent agent = new GLPlantAgent(s);
		agent.initialize(false);
		agent.getTargetOf(m, data);
		w = new FileWriter(target);
		w.write("GC 3 4 5\n");
		for (GLTargetDataType t : data.keySet()) {
			double[] v = data.get(t).get(0);
			w.write(t + " 0 " + v[0] + " " + v[1] + " " + v[2] + "\n");
		}
		w.close();

		s.resistance = 12;
		s.fittingConfiguration.targetFile = target.getPath();
		s.cuNb = 3;
		s.buildInitScene(model);
		assertEquals(10, GLPlantParameter.getInstance().resistance, 0.1);
		assertEquals(3, date(model.getRelay().initializeModel(s)));
	}

	/** The settings dialog builds with its editors; the matrix editors edit the settings' lists. */
	@Test
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void settingsDialogAndItsEditors() throws Exception {
		GLSettingsAuto s = new GLSettingsAuto();
		new SimpleAutoDialog<GLSettingsAuto>(s, true).dispose();

		GLInfloParamEditor inflo = new GLInfloParamEditor();
		inflo.setValue((ArrayList) s.automaton.InfloG0);
		JTable table = (JTable) ((JScrollPane) inflo.getEditorComponent()).getViewport().getView();
		assertEquals(1 + GLUtil.GLInfloOrganType.length, table.getColumnCount());
		table.setValueAt(2.5, 1, 2);
		assertEquals(2.5, s.automaton.InfloG0.get(1).get(1), 0);
		assertSame(s.automaton.InfloG0, inflo.getValue());

		GLAutomatonMicrostateMatrixEditor micro = new GLAutomatonMicrostateMatrixEditor();
		micro.setValue(s.automaton.microStates);
		table = (JTable) ((JScrollPane) micro.getEditorComponent()).getViewport().getView();
		assertEquals(s.maxPhyAge, table.getRowCount());
		assertEquals(s.maxPhyAge + 2, table.getColumnCount());

		GLPhyAgeNumberEditor phyAges = new GLPhyAgeNumberEditor();
		assertSame(phyAges.getEditorComponent(), phyAges.getEditorComponent());
	}
}

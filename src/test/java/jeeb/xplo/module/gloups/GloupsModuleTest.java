/*
 * Runs the gloups module through its GUI on a display. newProject sets the init properties, starts
 * a thread that presses OK in each expected dialog, then has the relay produce initial parameters
 * and the first step, which is made current and shown. The evolution test evolves that step in the
 * same way. The GLS test writes a target file, rewrites it with simulated compartment values, and
 * fits only the resistance before checking the result.
 */
package jeeb.xplo.module.gloups;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.InitialParameters;
import capsis.kernel.ModelManager;
import capsis.kernel.Step;

import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.workspace.gloups.kernel.GLFittingTargetManager;
import jeeb.workspace.gloups.kernel.GLFittingTargetManager.GLTargetDataType;
import jeeb.workspace.gloups.kernel.GLParameterParser;
import jeeb.workspace.gloups.kernel.GLPlant;
import jeeb.workspace.gloups.kernel.GLPlantParameter;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.gloups.gui.GLEvolutionDialog;
import jeeb.xplo.module.gloups.gui.GLInitialDialog;
import jeeb.xplo.module.gloups.gui.GLRelay;
import jeeb.xplo.module.gloups.gui.GloupsGLSFitterDialog;
import jeeb.xplo.module.gloups.model.GLModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The gloups module as the program runs it (needs a display, e.g. Xvfb): the initial dialog,
 * the plant in the 3D view, evolution, GLS fitting and its chart.
 */
public class GloupsModuleTest {

	/**
	 * The path is made absolute because the loaded settings' paramFileName is compared to this
	 * exact string.
	 */
	static final String PARAM = new File("data/GLOUPS/ParaFile/glcucumber_para.xml").getAbsolutePath();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Searches nested containers depth first and returns the first button whose text equals the
	 * given text, or null if there is none.
	 */
	private static JButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
			if (k instanceof Container) {
				JButton b = find((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** Presses OK in the next dialog of each class, in turn, as they show up. */
	static void pressOk(final Class<?>... dialogs) {
		// Dialog classes are handled in the order given. For each one, the thread polls up to 400
		// times, 50 ms apart, takes the last showing match, and clicks OK up to 100 times, 200 ms
		// apart, until the dialog closes. A class that never shows costs about 20 seconds before
		// the next one is tried.
		new Thread() {
			public void run() {
				for (Class<?> c : dialogs)
					for (int i = 0; i < 400; i++) {
						Window shown = null;
						for (Window w : Window.getWindows()) if (c.isInstance(w) && w.isShowing()) shown = w;
						if (shown != null) {
							// clicks again until the dialog is gone (a click before it is ready is lost)
							for (int j = 0; j < 100 && shown.isShowing(); j++) {
								// The OK button is looked up again on each try, by its translated
								// label.
								final JButton ok = find((Container) shown, Translator.swap("Shared.ok"));
								if (ok != null) SwingUtilities.invokeLater(new Runnable() {
									// Checking isShowing on the event thread skips the click if
									// the dialog closed after the lookup.
									public void run() {if (ok.isShowing()) ok.doClick();}
								});
								try {Thread.sleep(200);} catch (InterruptedException e) {return;}
							}
							break;
						}
						try {Thread.sleep(50);} catch (InterruptedException e) {return;}
					}
			}
		}.start();
	}

	private Step newProject(GLModel model, String fitting) throws Exception {
		Settings.setProperty("gloups.file.path", PARAM);
		Settings.setProperty("gloups.init.startAge", "3");
		Settings.setProperty("gloups.init.randomSeed", "1");
		Settings.setProperty("gloups.init.fitting", fitting);
		GLRelay relay = (GLRelay) model.getRelay();
		// GLS fitting brings up the fitter dialog after the initial dialog, so both are given in
		// that order.
		if (fitting.equals("GLS")) pressOk(GLInitialDialog.class, GloupsGLSFitterDialog.class);
		else pressOk(GLInitialDialog.class);
		// The thread started above answers the relay's dialogs, and a null result fails the test
		// here.
		InitialParameters ip = relay.getInitialParameters();
		assertNotNull(ip);
		Step step = relay.initializeModel(ip);
		Current.getInstance().setStep(step);
		assertTrue(MainFrame.getInstance().getFacade().updateSketch(step));
		return step;
	}

	@Test
	public void newProjectShowsThePlantAndEvolves() throws Exception {
		GLModel model = (GLModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.gloups");
		Step step = newProject(model, "none");
		assertEquals(3, step.getScene().getDate());
		assertEquals(PARAM, model.getSettings().paramFileName);

		Settings.setProperty("gloups.evolution.numberOfSteps", "2");
		pressOk(GLEvolutionDialog.class);
		GLRelay relay = (GLRelay) model.getRelay();
		// Two evolution steps from date 3 reach date 5, so five steps lead from the root.
		Step last = relay.processEvolution(step, relay.getEvolutionParameters(step));
		assertEquals(5, last.getScene().getDate());
		assertEquals(5, last.getProject().getStepsFromRoot(last).size());
	}

	@Test
	public void glsFittingRunsAndItsChartIsDocked() throws Exception {
		// a target of the compartments simulated with the sample's resistance (30)
		assertTrue(new GLParameterParser(PARAM).load());
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		// The first file has zero QB and QI values. Once loaded, getTargetOf fills data with the
		// compartment values simulated from the loaded parameters.
		w.write("GC 8 12\nGU 8 12\nQB 0 0\nQI 0 0\n");
		w.close();
		GLFittingTargetManager m = new GLFittingTargetManager();
		HashMap<GLTargetDataType, double[]> data = new HashMap<GLTargetDataType, double[]>();
		m.loadTargetFile(f.getPath(), data);
		new GLPlant().getTargetOf(m, data);
		w = new FileWriter(f);
		// The file is rewritten with the simulated QB and QI pairs, while GC and GU stay at 8 and
		// 12.
		w.write("GC 8 12\nGU 8 12\nQB " + data.get(GLTargetDataType.QB)[0] + " " + data.get(GLTargetDataType.QB)[1]
				+ "\nQI " + data.get(GLTargetDataType.QI)[0] + " " + data.get(GLTargetDataType.QI)[1] + "\n");
		w.close();

		// Among these parameters only R is set to be fitted; every other one is set to false.
		for (String p : new String[] {"R", "Sp", "Qo", "Bb", "Pp", "Bp", "Pi", "Bi", "Pf", "Bf", "Pm", "Bm", "Pc", "Pr", "Br", "Ab", "Ai"})
			Settings.setProperty("GloupsFitter.fit" + p, p.equals("R"));
		Settings.setProperty("GloupsFitter.fitComp", true);
		Settings.setProperty("GloupsFitter.fitShift", true); // starts 10% away from 30
		Settings.setProperty("GloupsFitter.iterationNb", "4");
		GLModel model = (GLModel) ModelManager.getInstance().loadModel("jeeb.xplo.module.gloups");
		// The target file is set on the settings before the project is made, so the GLS fitting
		// can read it.
		model.getSettings().setTargetFilename(f.getPath());
		newProject(model, "GLS");
		assertTrue(model.getSettings().leastSquare);
		// The fitted resistance must return to within 0.3 of 30.
		assertEquals(30, GLPlantParameter.getInstance().resistance, 0.3);
		// The fitter gives exactly one QB value for GC 12.
		assertEquals(1, model.getFitter().getDataByGC(false, GLTargetDataType.QB, 12).length);
	}
}

package jeeb.workspace.gl5.kernel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.workspace.gloups.kernel.GLValueLimitation;
import jeeb.workspace.gl5.kernel.GLFittingTargetManager.GLTargetDataType;
import jeeb.xplo.module.gl5.model.GLPlant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The gl5 kernel on small plants of the default settings: automaton, sinks, biomass, the target
 * file reader and the GLS fitting.
 */
public class GL5KernelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int count(GLArchiTree tree, GLType type) {
		int n = 0;
		for (Item i : tree.getNodes()) if (i.getType() == type) n++;
		return n;
	}

	/** Default settings with one leaf a metamer, in biomass mode. */
	private static GLSettingsAuto biomassSettings() {
		GLSettingsAuto gs = new GLSettingsAuto();
		gs.biomassMode = GLPlantParameter.GLBiomassMode.BiomassNormal;
		for (int i = 0; i < gs.maxPhyAge; i++) gs.automaton.leafNbInMetamer.set(i, 1);
		return gs;
	}

	private File write(String text) throws Exception {
		return Files.writeString(tmp.newFile().toPath(), text).toFile();
	}

	/** The default settings (model type GEN): each axis bears one branch of the next phyAge a cycle. */
	@Test
	public void automatonOfTheDefaultSettings() throws Exception {
		GLSettingsAuto gs = new GLSettingsAuto();
		GLPlantParameter.settingParameter(gs);
		GLPlantAgent agent = new GLPlantAgent(gs);
		agent.initialize(false);
		agent.computeGrowth(null, gs.maxCUNb, null);
		int[] metamers = {1, 3, 7, 15, 30}, axes = {1, 2, 4, 8, 16};
		for (int age = 1; age <= gs.maxCUNb; age++) {
			GLArchiTree tree = agent.getTreeAtAge(age);
			assertEquals(metamers[age - 1], count(tree, GLType.Metamer));
			assertEquals(axes[age - 1], count(tree, GLType.Axis));
		}
	}

	/** Every metamer is drawn and each branch leaves the top of its bearer at its insertion angle. */
	@Test
	public void geometrySpreadsTheBranchesAtTheirInsertionAngle() throws Exception {
		GLSettingsAuto gs = new GLSettingsAuto();
		GLPlantParameter.settingParameter(gs);
		GLPlant plant = new GLPlant(gs);
		ArchiTree tree = new GLGeometry(gs).computeGeometry(plant.getTreeAtAge(gs.maxCUNb), gs.maxCUNb,
				plant.getPlantAgent().getPlantSpecific());
		int branches = 0;
		for (ArchiNode n : tree.getNodes()) {
			if (n.getType() == GLType.Internode) assertNotNull(n.getGeometry());
			ArchiNode bearer = n.getLinkedBearer();
			if (n.getType() != GLType.Axis || bearer == null || bearer.getType() != GLType.Metamer
					|| n.getFirstComponent().getType() != GLType.Metamer) continue;
			SimpleGeometry b = bearer.getGeometry(), g = n.getFirstComponent().getFirstComponent().getGeometry();
			Vector4f top = b.getTopPosition(), base = g.getPosition();
			assertEquals(0, new Vector3f(top.x - base.x, top.y - base.y, top.z - base.z).length(), 1e-5);
			assertEquals(60, Math.toDegrees(b.getDirection(true).angle(g.getDirection(true))), 0.1);
			branches++;
		}
		assertEquals(14, branches); // the 15th ends in an empty metamer
	}

	@Test
	public void sinkFollowsTheBetaLawScaledToTheSinkFactor() {
		GLSettingsAuto gs = biomassSettings();
		gs.leaf.bladeSinkFactorByPhyAge.set(0, 2.0);
		GLPlantParameter.settingParameter(gs);
		GLSink.computeSink();
		int expansion = GLPlantParameter.getInstance().expansionDuration.get(GLType.Blade).getIntegerValue(1);
		double max = 0;
		for (int age = 1; age <= expansion; age++) max = Math.max(max, GLSink.getSinkAt(GLType.Blade, 1, 1, age, 1));
		assertEquals(2.0, max, 1e-9);
	}

	/** Biomass grows at every age asked for, not only at the first one (the root has its sink). */
	@Test
	public void biomassModeGrowsEveryAge() throws Exception {
		GLSettingsAuto gs = biomassSettings();
		GLPlantParameter.settingParameter(gs);
		GLPlant plant = new GLPlant(gs);
		double previous = gs.seedBiomass;
		for (int age = 1; age <= gs.maxCUNb; age++) {
			GLArchiTree tree = (GLArchiTree) plant.getTreeAtAge(age);
			assertTrue(tree.getGlobalBiomass() > previous);
			previous = tree.getGlobalBiomass();
		}
	}

	@Test
	public void targetFileReaderGivesSizesAndRanges() throws Exception {
		GLFittingTargetManager.setTargetFlag(new boolean[] {true, false, true});
		File f = write("# made\nGC 3 5\nPLANT 0 1.5 4\nA_BLADE 1 1 2\nM_BLADE 1 2 3 : 0.1 0.2  0.3 0.4 99\n");
		GLFittingTargetManager m = new GLFittingTargetManager();
		LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> data = new LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>>();
		m.loadTargetFile(f.getPath(), data);
		assertArrayEquals(new int[] {3, 5}, m.getTargetGC());
		assertEquals(5, m.getMaxAge());
		assertFalse(m.isKeySelected(GLTargetDataType.A_BLADE)); // axis targets not enabled
		assertEquals(7, m.getTargetSize());
		assertArrayEquals(new int[] {2, 5}, m.computeIndexRangeOf(GLTargetDataType.M_BLADE, 1, 5));
		assertArrayEquals(new int[] {1, 2}, m.computeIndexRangeOf(GLTargetDataType.PLANT, 0, 5));
		assertEquals(99, data.get(GLTargetDataType.M_BLADE).get(1)[4], 0);
		try {
			m.loadTargetFile(write("GC 3 5\nPLANT 0 1.5\n").getPath(), data);
			fail("one value is missing");
		} catch (ParseException e) {}
	}

	/** The values the plant of gs simulates for the series of the target file text. */
	private LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> simulatedTarget(GLSettingsAuto gs, String text) throws Exception {
		GLPlantParameter.settingParameter(gs);
		GLFittingTargetManager m = new GLFittingTargetManager();
		LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> data = new LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>>();
		m.loadTargetFile(write(text).getPath(), data);
		GLPlantAgent agent = new GLPlantAgent(gs);
		agent.initialize(false);
		agent.getTargetOf(m, data);
		return data;
	}

	/** A phytomer target of depth 1 on an axis of 5 metamers reads the tip one. */
	@Test
	public void phytomerTargetShallowerThanTheAxis() throws Exception {
		GLFittingTargetManager.setTargetFlag(new boolean[] {true, false, true});
		GLSettingsAuto gs = biomassSettings();
		LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> data = simulatedTarget(gs, "GC 5\nM_BLADE 1 1 : 0\n");
		assertTrue(data.get(GLTargetDataType.M_BLADE).get(1)[0] > 0);
	}

	/** A target file of the plant of gs at cycles 3, 4 and 5. */
	private File madeTarget(GLSettingsAuto gs) throws Exception {
		LinkedHashMap<GLTargetDataType, TreeMap<Integer, double[]>> data = simulatedTarget(gs, "GC 3 4 5\nPLANT 0 0 0 0\nBLADE 0 0 0 0\nINTERNODE 0 0 0 0\n");
		StringBuilder s = new StringBuilder("GC 3 4 5\n");
		for (GLTargetDataType t : data.keySet()) {
			s.append(t).append(" 0");
			for (double v : data.get(t).get(0)) s.append(' ').append(v);
			s.append('\n');
		}
		return write(s.toString());
	}

	/**
	 * PSO fitting of the seed biomass alone (not the first parameter): it stays in its own range,
	 * and each further fit on the same fitter starts afresh.
	 */
	@Test
	public void psoKeepsToTheRangeOfTheFittedParameterAndStartsAfresh() throws Exception {
		GLSettingsAuto gs = biomassSettings();
		gs.enableFitting = true;
		gs.fittingConfiguration.fittingParameter.paramSeed = true;
		GLFittingTargetManager.setTargetFlag(new boolean[] {true, false, false});
		GLPSOFitting.paramRange.clear();
		for (int i = 0; i < 20; i++) GLPSOFitting.paramRange.add(new GLValueLimitation(0, 1000));
		GLPSOFitting.paramRange.set(2, new GLValueLimitation(0.5, 2));
		double[] seeds = {3, 1.9, 0.6};
		File[] targets = new File[seeds.length];
		for (int k = 0; k < seeds.length; k++) {
			gs.seedBiomass = seeds[k];
			targets[k] = madeTarget(gs);
		}
		gs.seedBiomass = 1.2;
		GLPlantParameter.settingParameter(gs);
		GLPSOFitting fitter = new GLPSOFitting(20, gs);
		for (int k = 0; k < seeds.length; k++) {
			fitter.Fitting(targets[k].getPath(), 30);
			assertEquals(Math.min(seeds[k], 2), GLPlantParameter.getInstance().seedBiomass, 0.02);
		}
	}

	/** GLS fitting of the resistance on a target simulated with resistance 10. */
	@Test
	public void glsFindsBackTheResistanceOfAMadeTarget() throws Exception {
		GLSettingsAuto gs = biomassSettings();
		gs.enableFitting = true;
		gs.fittingConfiguration.fittingParameter.paramR = true;
		GLFittingTargetManager.setTargetFlag(new boolean[] {true, false, false});
		File target = madeTarget(gs);

		gs.resistance = 13;
		GLPlantParameter.settingParameter(gs);
		GLGLSFitting fitter = new GLGLSFitting(gs);
		fitter.Fitting(target.getPath(), 5);
		assertEquals(10, GLPlantParameter.getInstance().resistance, 0.1);
	}
}

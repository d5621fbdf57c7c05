/*
 * Checks palm tree growth driven by the sample CSV parameter file. grow loads the sample into a
 * PTParameter, puts the simulation mode and structure complexity on it, hands it to a new PTPlant,
 * then calls init and development up to the given age; count counts the root's descendants of one
 * type. The growth tests compare those counts between modes, the parameter test reads known values
 * back and expects a named failure when one row is dropped, and the last test seeds its Random so
 * computeTransformation gives a repeatable value.
 */
package jeeb.workspace.palmtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.xplo.module.palmtree.model.PTInitialParameters.SimulationMode;
import jeeb.xplo.module.palmtree.model.PTInitialParameters.StructureComplexity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PTPlantTest {

	static final String SAMPLE = "data/palmtree/palmtree.csv";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Mode and complexity are written into the parameter object before setParameter hands it over,
	 * and init runs before development to the requested age.
	 */
	private PTPlant grow(SimulationMode mode, StructureComplexity complexity, float age) throws Exception {
		PTPlant p = new PTPlant("palm");
		PTParameter param = new PTParameter(SAMPLE);
		param.palmTreeParameter.palm_simulationMode = mode;
		param.palmTreeParameter.palm_structure_complexity = complexity;
		p.setParameter(param);
		p.init();
		p.development(age);
		return p;
	}

	private static int count(PTPlant p, ArchiType t) {
		return p.getArchiTree().getRoot().getDescendants(new EqualTypeCondition(t)).size();
	}

	/** A palm tree grows from the sample file: 30 metamers, fronds within their life span, then stumps. */
	@Test
	public void growsFromSampleFile() throws Exception {
		PTPlant p = grow(SimulationMode.STRUCTURAL, StructureComplexity.WHOLE_PALM_TREE, 30);
		assertEquals(30, count(p, PTPlant.INTERNODE));
		assertEquals(20, count(p, PTPlant.FROND));
		assertEquals(5, count(p, PTPlant.STUMP));
		assertEquals(1, count(p, PTPlant.ARROW));
		assertTrue(count(p, PTPlant.PINNAE1) > 0 && count(p, PTPlant.PINNAE3) > 0);
	}

	/** Step by step: arrows at age 1, a frond from age 2, a stump past the frond life span, then nothing. */
	@Test
	public void functionalModeFollowsTheAges() throws Exception {
		// Same file and age as the structural run, yet one frond fewer (19 against 20), while
		// internodes, stumps and the arrow agree.
		PTPlant p = grow(SimulationMode.FONCTIONNAL, StructureComplexity.WHOLE_PALM_TREE, 30);
		assertEquals(30, count(p, PTPlant.INTERNODE));
		assertEquals(19, count(p, PTPlant.FROND));
		assertEquals(5, count(p, PTPlant.STUMP));
		assertEquals(1, count(p, PTPlant.ARROW));
	}

	/** The tip of a frond may bear no pinnae (type 0 past the last control point). */
	@Test(timeout = 60000)
	public void frondTipWithoutPinnae() throws Exception {
		PTPlant p = new PTPlant("palm");
		PTParameter param = new PTParameter(SAMPLE);
		// Pinnae type follows control points at positions 5, 30 and 70 with values 1, 2 and 0, so
		// the frond tip gets type 0; the 60-second timeout fails the test if development never
		// finishes.
		param.pinnaeParameter.pinnae_localisation_mean_type = new PiecewiseFunction(new Point2D.Double[] {
				new Point2D.Double(5, 1), new Point2D.Double(30, 2), new Point2D.Double(70, 0)}, false);
		p.setParameter(param);
		p.init();
		p.development(20);
		assertTrue(count(p, PTPlant.PINNAE2) > 0);
	}

	@Test
	public void wholeFrond() throws Exception {
		PTPlant p = grow(SimulationMode.STRUCTURAL, StructureComplexity.WHOLE_FROND, 20);
		assertEquals(1, count(p, PTPlant.FROND));
		assertTrue(count(p, PTPlant.PINNAE2) > 0);
	}

	@Test
	public void readsTheParameterFile() throws Exception {
		PTParameter param = new PTParameter(SAMPLE);
		assertEquals("SamplePalm", param.palmTreeParameter.palm_tree_name);
		assertEquals(10, param.palmTreeParameter.palm_geometry_length_unit, 0);
		assertEquals(6.5, param.stemParameter.stem_internode_length.evaluate(25), 1e-9);
		assertEquals(2, (int) param.pinnaeParameter.pinnae_localisation_mean_type.evaluate(50));

		// Builds a copy of the sample without any line holding the tab-delimited
		// StemGrowthDirection_1 field, so that one parameter is absent.
		List<String> lines = new ArrayList<String>();
		for (String l : Files.readAllLines(new File(SAMPLE).toPath()))
			if (!l.contains("\tStemGrowthDirection_1\t")) lines.add(l);
		File f = tmp.newFile("missing.csv");
		Files.write(f.toPath(), lines);
		// fail() throws an AssertionError, which is not an Exception, so a file that loads anyway
		// escapes this catch and fails the test.
		try {
			new PTParameter(f.getPath());
			fail();
		} catch (Exception e) {
			assertEquals("Parameter missing error.", e.getMessage());
		}
	}

	/** The standard deviation of a transformation angle is drawn. */
	@Test
	public void transformationDrawsItsDeviation() {
		ArchiNode axis = new ArchiNode(PTPlant.FROND);
		for (int i = 0; i < 10; i++) axis.addComponent(new ArchiNode(PTPlant.NERVURE_ELEMENT));
		PiecewiseFunction angles = new PiecewiseFunction(new Point2D.Double[] {new Point2D.Double(0, 0), new Point2D.Double(100, 50)});
		// With no deviation function and Random(1), the first nervure element gets exactly -5
		// under key A.
		PTUtil.computeTransformation(axis, angles, null, "A", 100, 10, 1, new Random(1));
		assertEquals(-5, (Double) axis.getFirstComponent().get("A"), 1e-9);
		// Same seed but now a deviation function: the value moves away from -5, showing that a
		// draw was applied.
		PTUtil.computeTransformation(axis, angles, new PiecewiseFunction(0, 20), "A", 100, 10, 1, new Random(1));
		assertNotEquals(-5, (Double) axis.getFirstComponent().get("A"), 1e-3);
	}
}

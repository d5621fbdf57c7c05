/*
 * Tests of the gloups kernel that share one parameter singleton, GLPlantParameter.getInstance().
 * Before each test the sample file is loaded into it again and every paraFlag is cleared, so each
 * test starts from the file's values with no parameter selected, and the fitting tests switch on
 * only the flag they fit. The growth and geometry tests build a GLPlant and inspect its topology
 * nodes. The fitting tests first simulate a target file from the loaded parameters, then move one
 * parameter away and check that the fit brings it back. GLPSOFitting.paramRange is static, so the
 * test that refills it leaves its ranges to any later test.
 */
package jeeb.workspace.gloups.kernel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.HashMap;

import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.workspace.gloups.kernel.GLFittingTargetManager.GLTargetDataType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The gloups kernel on the sample parameter file: growth, sinks, the target file reader and the
 * fittings.
 */
public class GloupsKernelTest {

	/**
	 * A relative path, resolved by java.io.File against the working directory, so the tests have
	 * to run from the project root.
	 */
	static final String PARAM = "data/GLOUPS/ParaFile/glcucumber_para.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void load() {
		// Reloading before every test undoes what earlier tests changed on the singleton, such as
		// resistance, sinkFactor and paraFlag.
		assertTrue(new GLParameterParser(PARAM).load());
		// With every flag off, a fitting test fits only the parameters it switches on itself.
		java.util.Arrays.fill(GLPlantParameter.getInstance().paraFlag, false);
	}

	/**
	 * Writes the text to a fresh file in the temporary folder, which the rule deletes after the
	 * test.
	 */
	private File write(String text) throws Exception {
		return Files.writeString(tmp.newFile().toPath(), text).toFile();
	}

	@Test
	public void plantGrowsOneMetamerPerCycleWithFruitsAtTheirRanks() throws Exception {
		GLPlant plant = new GLPlant();
		plant.growth(10);
		// Ten cycles give ten growth units, one per cycle.
		assertEquals(10, plant.getTopoBuilder().getGUNumber());
		int female = 0;
		double fruitRadius = 0;
		for (Item i : plant.getTopoBuilder().getTopology().getNodes())
			if (i instanceof GLFruit) {
				female++;
				// The largest radius is kept so the later check can see that at least one fruit
				// has grown.
				fruitRadius = Math.max(fruitRadius, ((GLFruit) i).getFruitRadium());
			}
		assertEquals(2, female); // ranks 6 and 9
		assertTrue(fruitRadius > 0);
		// Geometry is computed last to check that it runs without an exception on a plant that
		// bears fruits.
		plant.computeGeometry();
	}

	@Test
	public void bladesArePlacedAtTheirLengthsInLineWithTheirPetioles() throws Exception {
		GLPlant plant = new GLPlant();
		plant.growth(7);
		plant.computeGeometry();
		for (Item i : plant.getTopoBuilder().getTopology().getNodes())
			if (i instanceof GLBlade) {
				GLBlade blade = (GLBlade) i;
				// The blade is scaled as a square of its area: an area of 4 gives a length of 2.
				assertEquals(Math.sqrt(blade.getCurrentArea()), blade.getGeometry().getLength(), 1e-5);
				// The organ before the blade in its axis is its petiole, whose direction the blade
				// must share within 1e-5.
				javax.vecmath.Vector3f petiole = blade.getPredecessorInAxis().getGeometry().getDirection(true);
				assertTrue(petiole.epsilonEquals(blade.getGeometry().getDirection(true), 1e-5f));
			}
	}

	@Test
	public void leavesAndFruitsStartAtTheTopOfTheirInternodes() throws Exception {
		GLPlant plant = new GLPlant();
		plant.growth(7);
		plant.computeGeometry();
		int borne = 0;
		// Starting from Float.MAX_VALUE lets Math.min find the lowest internode base; the plant
		// stands on z = 0.
		float stemBase = Float.MAX_VALUE;
		for (Item i : plant.getTopoBuilder().getTopology().getNodes())
			if (i instanceof GLInternode) stemBase = Math.min(stemBase, ((GLInternode) i).getGeometry().getPosition().z);
			else if (i instanceof GLLeaf || i instanceof GLFruit) {
				// The bearer of a leaf or a fruit is the internode whose top is the reference
				// point.
				SimpleGeometry internode = ((GLOrgan) i).getLinkedBearer().getGeometry();
				Vector4f start = ((GLOrgan) i).getGeometry().getPosition();
				start.sub(internode.getTopPosition());
				assertTrue(start.length() < 0.4); // shifted a little along the stem
				borne++;
			}
		assertEquals(8, borne);
		assertEquals(0, stemBase, 0);
	}

	@Test
	public void aPlantKeepsItsParametersWhenAnotherFileIsLoaded() throws Exception {
		GLPlant plant = new GLPlant();
		plant.growth(7);
		// The copy differs from the sample only where "6 9 12 15" becomes "1 2 3 4 5", the list
		// that the assertion below reads as the fruit ranks.
		File other = write(Files.readString(new File(PARAM).toPath()).replace("6 9 12 15", "1 2 3 4 5"));
		assertTrue(new GLParameterParser(other.getPath()).load());
		// These two cycles are grown after the other file is loaded; a plant that read the new
		// ranks would end with a different fruit count.
		plant.computeGrowthCycle(8);
		plant.computeGrowthCycle(9);
		int female = 0;
		for (Item i : plant.getTopoBuilder().getTopology().getNodes())
			if (i instanceof GLFruit) female++;
		assertEquals(2, female); // ranks 6 and 9 of its own file
	}

	@Test
	public void sinkFollowsTheBetaLawScaledToTheSinkFactor() {
		// Called first so that getSinkAt reads the sinks of the parameters that were just loaded.
		GLSink.computeSink();
		// blade: expansion time 6 at GC 1, peak = strength 1.0, nothing after expansion
		double max = 0;
		// Organ 0 is the blade. The largest sink over its six expansion ages must equal its
		// strength of 1.0.
		for (int age = 1; age <= 6; age++) max = Math.max(max, GLSink.getSinkAt(0, 1, age));
		assertEquals(1.0, max, 1e-9);
		assertEquals(0, GLSink.getSinkAt(0, 1, 7), 0);
		// female fruit: no sink before the delay of 2 cycles
		assertEquals(0, GLSink.getSinkAt(3, 1, 2), 0);
		// Age 3 is the first age after the two-cycle delay of the female fruit, organ 3.
		assertTrue(GLSink.getSinkAt(3, 1, 3) > 0);
	}

	@Test
	public void insertionAngleGoesLinearlyFromFirstToLastCycle() {
		MultiStepValue a = GLPlantParameter.getInstance().insertionAngleParameter.get(GLType.Leaf);
		assertEquals(30, a.getvalue(1), 1e-9);
		assertEquals(70, a.getvalue(20), 1e-9);
		// The line from 30 at cycle 1 to 70 at cycle 20 gives 30 + 40 * 9 / 19, about 48.95, at
		// cycle 10. The tolerance of 2.2 covers the difference from 50.
		assertEquals(50, a.getvalue(10), 2.2);
	}

	@Test
	public void internodeExpansionTimeChangesAtItsStep() {
		MultiStepValue t = GLPlantParameter.getInstance().expansionTime.get(GLType.Internode);
		assertEquals(6, t.getIntegerValue(9)); // constant: base 6, 8 from step 10
		assertEquals(8, t.getIntegerValue(10));
	}

	@Test
	public void targetFileReaderGivesSizesAndRanges() throws Exception {
		// The line starting with # is a comment. GC lists the ages 3 and 5, and each series
		// follows its key; the double space inside WB must still give five values.
		File f = write("# sample\nGC 3 5\nGU 2 3\nQB 1.5 4\nWB 0.1 0.2  0.3 0.4 0.5\n");
		GLFittingTargetManager m = new GLFittingTargetManager();
		HashMap<GLTargetDataType, double[]> data = new HashMap<GLTargetDataType, double[]>();
		m.loadTargetFile(f.getPath(), data);
		assertTrue(m.isStandardTarget());
		assertEquals(5, m.getMaxAge());
		assertTrue(m.isKeySelected(GLTargetDataType.QB));
		assertFalse(m.isKeySelected(GLTargetDataType.QP)); // absent: not fitted, zero data
		// An absent key still gets zero data, with one entry for each of the two GC ages.
		assertEquals(2, data.get(GLTargetDataType.QP).length);
		assertEquals(7, m.computeTargetSize());
		assertArrayEquals(new int[] {2, 5}, m.computeIndexRangeOf(GLTargetDataType.WB, 5));
		assertArrayEquals(new int[] {1, 2}, m.computeIndexRangeOf(GLTargetDataType.QB, 5));

		File pilote = write("TYPE PILOTE\nMAXAGE 3\nMASS 1 2 3\nYEILD 7\n");
		// The same manager is reused. Loading the second file switches it to the pilote format,
		// and MAXAGE takes the place of the GC line.
		m.loadTargetFile(pilote.getPath(), data);
		assertTrue(m.isPiloteTarget());
		assertEquals(4, m.computeTargetSize());
		assertArrayEquals(new int[] {1, 2}, m.computeIndexRangeOf(GLTargetDataType.MASS, 2));

		try {
			// QB gives one value for two GC ages, so the reader has to throw ParseException; fail
			// catches a reader that accepts it.
			m.loadTargetFile(write("GC 3 5\nGU 2 3\nQB 1.5\n").getPath(), data);
			fail("one value is missing");
		} catch (ParseException e) {}
	}

	/** A target file of the compartments simulated with the current parameters. */
	private File simulatedTarget() throws Exception {
		// A template with zero values only names the ages (8 and 12) and the four compartments;
		// the simulated values replace the zeros.
		File f = write("GC 8 12\nGU 8 12\nQB 0 0\nQI 0 0\nQF 0 0\nQR 0 0\n");
		GLFittingTargetManager m = new GLFittingTargetManager();
		HashMap<GLTargetDataType, double[]> data = new HashMap<GLTargetDataType, double[]>();
		m.loadTargetFile(f.getPath(), data);
		// The data is allocated before getTargetOf writes the simulated values into it.
		m.allocateTargetMapData(data);
		new GLPlant().getTargetOf(m, data);
		StringBuilder s = new StringBuilder("GC 8 12\nGU 8 12\n");
		// Index 0 and index 1 of each series are written back as the values at cycles 8 and 12.
		for (GLTargetDataType t : new GLTargetDataType[] {GLTargetDataType.QB, GLTargetDataType.QI, GLTargetDataType.QF, GLTargetDataType.QR})
			s.append(t).append(' ').append(data.get(t)[0]).append(' ').append(data.get(t)[1]).append('\n');
		return write(s.toString());
	}

	@Test
	public void glsFindsBackTheResistanceOfAMadeTarget() throws Exception {
		File target = simulatedTarget();
		// The target was simulated from the loaded resistance, which the assertions below expect
		// to be 30. Starting the fit from 36 makes it move back.
		GLPlantParameter.getInstance().resistance = 36;
		GLPlantParameter.getInstance().paraFlag[0] = true;
		GLGLSFitting fitter = new GLGLSFitting();
		fitter.setFitWithComp(true);
		fitter.Fitting(target.getPath(), 4);
		assertEquals(30, GLPlantParameter.getInstance().resistance, 0.3);
		// The first fitted value belongs to the single flagged parameter, the resistance.
		assertEquals(30, fitter.getMatrixPara()[0], 0.3);
		// the chart data: target against simulated compartments at GC 12
		assertEquals(fitter.getDataByGC(true, GLTargetDataType.QB, 12)[0], fitter.getDataByGC(false, GLTargetDataType.QB, 12)[0], 1e-2);
	}

	@Test
	public void psoKeepsParticlesInTheirRanges() throws Exception {
		File target = simulatedTarget();
		// The list is static: it is cleared and refilled with 20 equal ranges, so whatever
		// parameter index is flagged is bounded to 20..40.
		GLPSOFitting.paramRange.clear();
		for (int i = 0; i < 20; i++) GLPSOFitting.paramRange.add(new GLValueLimitation(20, 40));
		GLPlantParameter.getInstance().paraFlag[0] = true;
		GLPSOFitting fitter = new GLPSOFitting(4);
		fitter.Fitting(target.getPath(), 2);
		double r = fitter.getMatrixPara()[0];
		assertTrue("resistance " + r, r >= 20 && r <= 40);
		assertEquals(r, GLPlantParameter.getInstance().resistance, 0); // the plant takes the best position
	}

	@Test
	public void parameterFileIsWrittenBackWithTheFittedValues() throws Exception {
		// The parser is kept so that write can produce the same file layout with the singleton's
		// current values.
		GLParameterParser parser = new GLParameterParser(PARAM);
		assertTrue(parser.load());
		GLPlantParameter.getInstance().resistance = 42;
		GLPlantParameter.getInstance().sinkFactor.put(GLType.Internode, 0.7);
		File copy = tmp.newFile("fitted.xml");
		// The file is written to a copy, so the sample file the other tests load keeps its values.
		parser.write(copy.getPath());
		assertTrue(new GLParameterParser(copy.getPath()).load());
		assertEquals(42, GLPlantParameter.getInstance().resistance, 0);
		assertEquals(0.7, GLPlantParameter.getInstance().sinkFactor.get(GLType.Internode), 0);
	}

	@Test
	public void measuredBladeMeshHasAUnitArea() {
		// Loads the blade mesh b13.txt, with the constructor argument 2f.
		jeeb.lib.structure.mesh.Mesh mesh = new MeasuredMesh(MeasuredMesh.txtPath + "/b13.txt", 2f).computeMesh();
		javax.vecmath.Point3f[] p = mesh.getPoints();
		double area = 0;
		// The area of each face is half the length of the cross product of two of its edges. The
		// corners (0,0,0), (1,0,0) and (0,1,0) give a cross product of length 1 and an area of
		// 0.5. Only the first three indices of a path are read.
		for (int[] f : mesh.getPaths()) {
			javax.vecmath.Vector3f a = new javax.vecmath.Vector3f(), b = new javax.vecmath.Vector3f(), n = new javax.vecmath.Vector3f();
			a.sub(p[f[1]], p[f[0]]);
			b.sub(p[f[2]], p[f[0]]);
			n.cross(a, b);
			area += n.length() / 2;
		}
		// At least 11 faces, so the unit area is not met by a single triangle.
		assertTrue(mesh.getPaths().length > 10);
		assertEquals(1, area, 0.1);
	}
}

package jeeb.workspace.digR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.vecmath.Vector3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.util.DeepCopy;
import jeeb.workspace.digR.DigRParam.MyCoupleDoubleDouble;
import jeeb.workspace.digR.DigRParam.MyCoupleDoubleInteger;

import org.junit.Test;

public class DigRTest {

	/** DigR grows the default root system to an age: a primary root of speed × age, with laterals at 60°. */
	@Test
	public void growsToAge() {
		DigRParam p = new DigRParam();
		DigR d = new DigR();
		d.init(p, 5, 1);
		d.runTo(5);
		RootSystem rs = d.getRootSystem();
		Root primary = (Root) rs.getRoot().getFirstComponent();
		// Default parameters give a primary root 5 long after 5 units of time.
		assertEquals(5, primary.getLength(), 1e-6);
		// one lateral (type 1) per unit of length, born as the tip passes
		assertEquals(6, rs.getRoots().size());
		assertEquals(1, ((Root) rs.getRoots().get(1)).get("type"));

		// Geometry has to be computed before directions can be read.
		new DefaultGeometryBuilder().computeGeometry(rs);
		Vector3f down = primary.getFirstComponent().getGeometry().getDirection(true);
		// The primary root grows straight down.
		assertEquals(-1, down.z, 1e-4);
		Root lateral = rs.getRoots().get(1);
		Vector3f l = lateral.getFirstComponent().getGeometry().getDirection(true);
		assertEquals(60, Math.toDegrees(down.angle(l)), 0.01);
	}

	/** After a copy, the reiterations of the copied roots and of new ones stay capped by maxReit. */
	@Test
	public void reiterationCapAfterCopy() {
		DigRParam p = new DigRParam();
		// Type 0 may reiterate at most once.
		p.rootTypes.get(0).MaxReit = 1;
		DigR d = new DigR();
		d.init(p, 6, 1);
		d.runTo(3);
		RootSystem copy = (RootSystem) DeepCopy.copy(d.getRootSystem());
		d.setRootSystem(copy);
		// The parameters are set again after the root system is swapped for its copy.
		d.setParam(p);
		d.runTo(7);
		int reiterations = 0;
		for (Root r : copy.getRoots()) {
			int chain = 0;
			// The chain counts how many bearers in a row share the type of the root.
			for (Root b = r; b.getLinkedBearer() != null && b.getLinkedBearer().getComplex().get("type").equals(b.get("type")); b = (Root) b.getLinkedBearer().getComplex())
				chain++;
			assertTrue("reiteration chain " + chain, chain <= 1);
			reiterations += chain;
		}
		// Requiring more than 3 reiterations keeps the cap check from passing on a run where none
		// happened.
		assertTrue(reiterations > 3);
	}

	/** Linear between points, held at the edge values outside, a step function without interpolation. */
	@Test
	public void paramToolInterpolation() {
		ArrayList<MyCoupleDoubleDouble> l = new ArrayList<MyCoupleDoubleDouble>();
		l.add(new MyCoupleDoubleDouble(0, 1));
		l.add(new MyCoupleDoubleDouble(10, 3));
		// 5 lies halfway between (0, 1) and (10, 3), giving 2. Without interpolation the value of
		// the point at or below is kept, and outside the range the edge values hold.
		assertEquals(2, DigRParamTool.value(5, l, true), 1e-9);
		assertEquals(1, DigRParamTool.value(5, l, false), 1e-9);
		assertEquals(3, DigRParamTool.value(10, l, false), 1e-9);
		assertEquals(1, DigRParamTool.value(-4, l, true), 1e-9);
		assertEquals(3, DigRParamTool.value(40, l, true), 1e-9);
		ArrayList<MyCoupleDoubleInteger> li = new ArrayList<MyCoupleDoubleInteger>();
		li.add(new MyCoupleDoubleInteger(0, 1));
		li.add(new MyCoupleDoubleInteger(4, 4));
		// 1 + 3 x 3 / 4 = 3.25, returned as the int 3.
		assertEquals(3, DigRParamTool.value_2(3.0, li, true));
		assertEquals(1, DigRParamTool.value_2(3.0, li, false));
	}

	/** The segments of a root carry the diameter growth of its type. */
	@Test
	public void diameterIncrease() {
		DigRParam p = new DigRParam();
		// The diameter of type 0 grows by a ratio of 3 over a time of 2.
		p.rootTypes.get(0).diameterIncreaseRatio.get(0).val = 3;
		p.rootTypes.get(0).diameterIncreaseTime.get(0).val = 2;
		DigR d = new DigR();
		d.init(p, 4, 1);
		d.runTo(4);
		ArrayList<ArchiNode> segments = new ArrayList<ArchiNode>(d.getRootSystem().getRoots().get(0).getLinkedComponents());
		// born at 1 (age 3): full increase; born at 4 (age 0): initial diameter
		assertEquals(3, segments.get(0).getWidth(), 1e-9);
		// The last segment, born at time 4, keeps the initial width of 1.
		assertEquals(1, segments.get(segments.size() - 1).getWidth(), 1e-9);
	}
}

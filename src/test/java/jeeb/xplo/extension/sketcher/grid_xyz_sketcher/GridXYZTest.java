package jeeb.xplo.extension.sketcher.grid_xyz_sketcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.Test;

import jeeb.lib.dataseteditor.exceptions.numerics.NumericExceptionCause;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.extension.SketcherManager;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZSketcherPanel;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.CENTERING_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.Grid;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZ;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.SHIFT_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisLocation;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisOrigin;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.exception.IllegalCellCountException;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.exception.IllegalCellSizeException;
import jeeb.xplo.gui.ViewsFixture;

/**
 * The XYZ grids: a GridXYZ item reaches its sketcher through its BuiltinType, the sketcher draws
 * the lines and scale marks of each plane, the panel changes the grids, and the cell count and
 * size rules.
 */
public class GridXYZTest {

	/**
	 * Runs computeGrid for one plane. Each segment comes out as six doubles, x1 y1 z1 x2 y2 z2.
	 * Each scale mark also adds an entry to labels.
	 */
	private static List<double[]> lines (GridXYZ g, GridType t, List<Object[]> labels) {
		List<double[]> l = new ArrayList<double[]> ();
		GridXYZSketcher.computeGrid (g, t, l, labels);
		return l;
	}

	@Test
	public void gridXYZItemGetsItsSketcherAndPanel () throws Exception {
		ArchiModel m = new ArchiModel (null);
		// The list names only MeshSketcher2. The GridXYZSketcher checked below therefore comes
		// through the item's own type, not through this list.
		SketcherManager sm = new SketcherManager (m, null, Arrays.asList ("jeeb.xplo.extension.sketcher.MeshSketcher2"));
		GridXYZ g = new GridXYZ ();
		m.addItems (null, Collections.singleton (g));
		// Adding the grid item gives exactly one sketcher, and the grid is its only item.
		assertEquals (1, sm.getSketchers ().size ());
		Sketcher s = sm.getSketchers ().get (0);
		assertTrue (s instanceof GridXYZSketcher);
		assertEquals (Arrays.asList (g), new ArrayList<Object> (s.getItems ()));

		// the panel edits the grids: the cell count of the Global tab goes to the three planes
		GridXYZSketcherPanel p = (GridXYZSketcherPanel) s.getInstantPanel ();
		assertSame (g, p.getGridXYZ ());
		// Four tabs: Global plus one per plane.
		assertEquals (4, p.getJTabbedPane ().getTabCount ());
		// The cell count is taken to be the first spinner of the Global tab, so adding a spinner
		// before it breaks this test.
		JSpinner count = ViewsFixture.find (p.getGridXYZ_TAB_Global (), JSpinner.class).get (0);
		count.setValue (7);
		// 7 cells give 8 lines each way plus 7 marks per axis: 2 * 8 + 7 + 7 = 30 segments, in
		// every plane.
		for (GridType t : GridType.values ()) assertEquals (2 * 8 + 7 + 7, lines (g, t, new ArrayList<Object[]> ()).size ());
		// in a plane tab, the visibility hides that plane only
		ViewsFixture.find (p.getGridXYZ_TAB_XZ (), javax.swing.JCheckBox.class).get (0).doClick ();
		assertFalse (g.getXZ ().isVisible ());
		// A hidden plane yields no segments at all, marks included.
		assertTrue (lines (g, GridType.XZ, new ArrayList<Object[]> ()).isEmpty ());
		assertTrue (g.getXY ().isVisible ());
	}

	@Test
	public void linesAndScaleMarks () {
		// Cells of 10 put the edges at -15 and 15 on each axis.
		GridXYZ g = new GridXYZ (); // 3 cells of 10 centred on the origin, marks every cell
		List<Object[]> labels = new ArrayList<Object[]> ();
		List<double[]> l = lines (g, GridType.XY, labels);
		// 4 + 4 grid lines, then 3 abscissa and 3 ordinate marks (at -10, 0, 10 from the centre)
		assertEquals (8 + 6, l.size ());
		// Labels come abscissa first, then ordinate, each in increasing order.
		assertEquals (Arrays.asList ("-10", "0", "10", "-10", "0", "10"), texts (labels));
		for (double[] s : l) assertEquals (0, s[2], 1e-9); // the XY plane at z = 0
		// the first abscissa mark: at x = -10 under the bottom edge (y = -15), pointing outward
		assertArrayEquals (new double[] {-10, -15, 0, -10, -17.5, 0}, l.get (8));

		// origin at the minimum bound, every 2 cells, marks at the top edge
		g.getXY ().getAbscissa ().setAxisOrigin (AxisOrigin.MINIMUM_BOUND);
		// Marks fall at the origin plus multiples of step * cell size, within the bounds. From
		// -15, every 20 gives -15 and 5, labelled "0" and "20" as distances from the origin. 25 is
		// outside the grid.
		g.getXY ().getAbscissa ().setAxisStep (2);
		g.getXY ().getAbscissa ().setAxisLocation (AxisLocation.TOP);
		// With the ordinate hidden, segment 8 is again the first abscissa mark, and labels hold
		// abscissa marks only.
		g.getXY ().getOrdinate ().setVisible (false);
		labels.clear ();
		l = lines (g, GridType.XY, labels);
		assertEquals (Arrays.asList ("0", "20"), texts (labels));
		// The top edge is at y = 15, and the 2.5-long mark points outward to 17.5.
		assertArrayEquals (new double[] {-15, 15, 0, -15, 17.5, 0}, l.get (8));

		// the XZ plane lies at y = 0, or on the minimum bound of the grids (y = -15)
		for (double[] s : lines (g, GridType.XZ, labels)) assertEquals (0, s[1], 1e-9);
		g.setShiftMode (SHIFT_MODE.MINIMUM);
		for (double[] s : lines (g, GridType.XZ, labels)) assertEquals (-15, s[1], 1e-9);
	}

	/**
	 * The label text is read from index 1 of each entry.
	 */
	private static List<String> texts (List<Object[]> labels) {
		List<String> r = new ArrayList<String> ();
		for (Object[] o : labels) r.add ((String) o[1]);
		return r;
	}

	/**
	 * Coordinates come from float arithmetic, hence the 1e-6 tolerance.
	 */
	private static void assertArrayEquals (double[] a, double[] b) {
		org.junit.Assert.assertArrayEquals (a, b, 1e-6);
	}

	@Test
	public void cellCountAndSizeRules () {
		// Both bounds are accepted: counts 0 and 999, sizes 0 and 1000.
		Grid g = new Grid ();
		g.setCellCount (0);
		g.setCellCount (999);
		g.setCellSize (0);
		g.setCellSize (1000);
		try {
			g.setCellCount (-1);
			fail ();
		} catch (IllegalCellCountException e) {
			assertEquals (NumericExceptionCause.NEGATIVE, e.getNumericExceptionCause ());
		}
		try {
			g.setCellCount (1000);
			fail ();
		} catch (IllegalCellCountException e) {
			assertEquals (NumericExceptionCause.GREAT_THAN_MAXIMUM_BOUND, e.getNumericExceptionCause ());
		}
		try {
			g.setCellSize (-0.5f);
			fail ();
		} catch (IllegalCellSizeException e) {
			assertEquals (NumericExceptionCause.NEGATIVE, e.getNumericExceptionCause ());
		}
		try {
			g.setCellSize (1000.5f);
			fail ();
		} catch (IllegalCellSizeException e) {
			assertEquals (NumericExceptionCause.GREAT_THAN_MAXIMUM_BOUND, e.getNumericExceptionCause ());
		}
		// Rejected values leave the last accepted ones in place.
		assertEquals (999, g.getCellCount ());
		assertEquals (1000f, g.getCellSize (), 0);
		// an axis step stays within 1 and its maximum
		g.getAbscissa ().setAxisStep (0);
		assertEquals (1, g.getAbscissa ().getAxisStep ());
		// An out-of-range step is clamped, not thrown: here 0 becomes 1 and 500 becomes 100.
		g.getAbscissa ().setAxisStep (500);
		assertEquals (100, g.getAbscissa ().getAxisStep ());
	}

	@Test
	public void centerOnSelection () {
		ArchiModel m = new ArchiModel (null);
		GridXYZ g = new GridXYZ ();
		assertFalse (GridXYZSketcherUtils.centerOnSelection (m, g)); // nothing selected
		ArchiNode n = new ArchiNode (ArchiType.INTERNODE);
		MeshGeometry geo = new MeshGeometry ();
		javax.vecmath.Matrix4f t = new javax.vecmath.Matrix4f ();
		t.setIdentity ();
		// Column 0 maps x to (0, 0, 10). Column 3 is the translation (4, 2, 0), so the centre is
		// (4, 2, 0) + (0, 0, 5) = (4, 2, 5).
		t.setColumn (0, 0, 0, 10, 0); // 10 long, upward
		t.setColumn (3, 4, 2, 0, 1);
		geo.setTransformation (t);
		n.setGeometry (geo);
		m.changeSelection (null, Arrays.asList (n), null);
		assertTrue (GridXYZSketcherUtils.centerOnSelection (m, g));
		assertTrue (g.isCenterOn (4, 2, 5));
		// Centring on the selection also sets the planes' centring mode (checked here on XZ).
		assertEquals (CENTERING_MODE.SELECTION, g.getXZ ().getCentringMODE ());
		assertFalse (GridXYZSketcherUtils.centerOnSelection (m, g)); // already there
	}

}

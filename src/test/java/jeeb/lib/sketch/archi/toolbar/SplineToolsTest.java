package jeeb.lib.sketch.archi.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3f;
import javax.vecmath.Vector4f;

import org.junit.Before;
import org.junit.Test;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.gui.SelectionHit;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.NurbsGeometry;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.SmallTree;
import jeeb.lib.structure.geometry.nurbs.Nurbs;
import jeeb.xplo.extension.importer.ImportTest;
import jeeb.xplo.extension.importer.OPFImport;
import jeeb.xplo.gui.MainFrame;

/**
 * The tools of the 3D view toolbar: an axis drawn by clicks adds nodes whose tops are the clicked
 * points, a dragged NURBS control point follows the mouse. The view's matrices are identities
 * on a 100 x 100 viewport, so the window point (x, y) is the world point (x / 50 - 1, 1 - y / 50).
 * Needs a display (the Panel3D).
 */
public class SplineToolsTest {

	private ArchiModel model;
	private Panel3D panel;
	private List<String> events = new ArrayList<String> ();

	@Before
	public void view () {
		model = new ArchiModel (null);
		panel = identities (new Panel3D (model, new ArrayList<String> ()));
		model.addSketchListener (new SketchListener () {
			public void sketchHappening (SketchEvent e) {
				events.add (e.getType ());
			}
		});
	}

	private static Panel3D identities (Panel3D panel) {
		// The viewport x, y, width and height are written into the panel's own array.
		System.arraycopy (new int[] {0, 0, 100, 100}, 0, panel.getViewport (), 0, 4);
		for (double[] m : new double[][] {panel.getProjection (), panel.getModelview ()})
			for (int i = 0; i < 16; i++) m[i] = i % 5 == 0 ? 1 : 0;
		return panel;
	}

	private MouseEvent mouse (int id, int x, int y, int clicks) {
		// No modifiers, not a popup trigger, always the first button.
		return new MouseEvent (panel, id, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1);
	}

	@Test
	public void axisDrawnByClicks () {
		SmallTree t = new SmallTree ();
		model.setGeometryBuilder (new DefaultGeometryBuilder ());
		model.initializeArchitecture (t.tree);
		model.getGeometryBuilder ().computeGeometry (t.tree);
		int n = t.tree.getNodes ().size ();
		SplineControlPointDraw tool = new SplineControlPointDraw (panel.getHandler ());
		// The tool acts on processSelection after each mouse event, so the same hit on i2 is fed
		// every time.
		List<SelectionHit> onI2 = Arrays.asList (new SelectionHit (t.i2, null, 0.5));

		// hovering selects the internode under the mouse
		tool.mouseMoved (mouse (MouseEvent.MOUSE_MOVED, 50, 50, 0));
		tool.processSelection (onI2, null);
		assertEquals (Arrays.asList (t.i2), new ArrayList<Object> (model.getSelection ()));

		// first click: i2 is split and the split node bears a new axis
		tool.mousePressed (mouse (MouseEvent.MOUSE_PRESSED, 50, 50, 1));
		tool.processSelection (onI2, null);
		// Two nodes more: the split internode and the axis it bears.
		assertEquals (n + 2, t.tree.getNodes ().size ());
		ArchiNode split = t.i2.getPredecessorInAxis ();
		assertSame (ArchiType.INTERNODE, split.getType ());
		ArchiNode axis = split.getRamifications ().get (0);
		assertSame (ArchiType.AXIS, axis.getType ());

		// next clicks: internodes of the new axis, ending at the clicked points (at i2's depth)
		tool.mousePressed (mouse (MouseEvent.MOUSE_PRESSED, 75, 25, 1));
		tool.processSelection (onI2, null);
		tool.mousePressed (mouse (MouseEvent.MOUSE_PRESSED, 90, 10, 1));
		tool.processSelection (onI2, null);
		// Two clicks add two internodes to the new axis.
		assertEquals (n + 4, t.tree.getNodes ().size ());
		List<ArchiNode> c = new ArrayList<ArchiNode> (axis.getLinkedComponents ());
		assertEquals (2, c.size ());
		// (75, 25) gives 75 / 50 - 1 = 0.5 and 1 - 25 / 50 = 0.5; (90, 10) gives 0.8 and 0.8.
		assertTop (c.get (0), 0.5f, 0.5f, 10);
		assertTop (c.get (1), 0.8f, 0.8f, 10);
		assertEquals ("items.added", events.get (events.size () - 1));

		// a double click ends the axis: the next click starts a new one
		tool.mousePressed (mouse (MouseEvent.MOUSE_PRESSED, 90, 10, 2));
		assertNull (tool.lastPosition);
	}

	@Test
	public void axisDrawnOnAnImportedPlant () throws Exception {
		ArchiModel m = ImportTest.importFiles (new OPFImport (), new File ("data/opf/mod_Koriba_7.opf"));
		// The main frame's panel is given the same identity matrices so the pixel-to-world mapping
		// holds.
		panel = identities (MainFrame.getInstance ().getFacade ().getPanel3D ());
		Map<ArchiNode, SimpleGeometry> read = new HashMap<ArchiNode, SimpleGeometry> ();
		// The geometries read from the file are kept to be compared by identity after drawing.
		for (ArchiNode n : m.getArchiTree ().getNodes ()) if (n.getGeometry () != null) read.put (n, n.getGeometry ());
		// The root's second linked component serves as the bearer.
		ArchiNode bearer = new ArrayList<ArchiNode> (m.getArchiTree ().getRoot ().getLinkedComponents ()).get (1);
		List<SelectionHit> onBearer = Arrays.asList (new SelectionHit (bearer, null, 0.5));
		SplineControlPointDraw tool = new SplineControlPointDraw (panel.getHandler ());

		// the file's internodes (scale 2) are bearers
		tool.mouseMoved (mouse (MouseEvent.MOUSE_MOVED, 50, 50, 0));
		tool.processSelection (onBearer, null);
		assertEquals (Arrays.asList (bearer), new ArrayList<Object> (m.getSelection ()));

		// an axis of two clicks keeps the geometry read from the file
		tool.mousePressed (mouse (MouseEvent.MOUSE_PRESSED, 50, 50, 1));
		tool.processSelection (onBearer, null);
		tool.mousePressed (mouse (MouseEvent.MOUSE_PRESSED, 75, 25, 1));
		tool.processSelection (onBearer, null);
		// No node read from the file gets a new geometry object.
		for (ArchiNode n : read.keySet ()) assertSame (read.get (n), n.getGeometry ());
	}

	private static void assertTop (ArchiNode node, float x, float y, float z) {
		Vector4f top = node.getGeometry ().getTopPosition ();
		org.junit.Assert.assertArrayEquals (new float[] {x, y, z}, new float[] {top.x, top.y, top.z}, 1e-4f);
	}

	@Test
	public void draggedControlPointMoves () {
		Nurbs nurbs = new Nurbs ();
		// Three control points on the x axis at 0, 0.2 and 0.4.
		for (float x : new float[] {0, 0.2f, 0.4f}) nurbs.addGlobalTrajectoryControlPoint (new Point3f (x, 0, 0));
		ArchiNode node = new ArchiNode (ArchiType.INTERNODE);
		node.setGeometry (new NurbsGeometry (nurbs));
		model.changeSelection (null, Collections.singleton (node), null);
		SplineControlPointMove tool = new SplineControlPointMove (panel.getHandler ());

		// a release before any pick does nothing wrong
		tool.mouseReleased (mouse (MouseEvent.MOUSE_RELEASED, 0, 0, 1));

		// the press picks the nearest control point, the drag moves it under the mouse
		tool.mousePressed (mouse (MouseEvent.MOUSE_PRESSED, 61, 50, 1));
		tool.processSelection (new ArrayList<SelectionHit> (), null);
		// Only the drag's events are checked.
		events.clear ();
		// (70, 40) is world point (0.4, 0.2), where the middle control point ends.
		tool.mouseDragged (mouse (MouseEvent.MOUSE_DRAGGED, 70, 40, 1));
		tool.processSelection (new ArrayList<SelectionHit> (), null);
		assertEquals (Arrays.asList (new Point3f (0, 0, 0), new Point3f (0.4f, 0.2f, 0), new Point3f (0.4f, 0, 0)), nurbs.getControlPoints ());
		assertEquals (Arrays.asList ("items.updated"), events);
	}

}

/*
 * Imports plants into the MainFrame singleton and inspects the MeshSketcher2 objects held by the
 * SketcherManager of its Panel3D. importPlant writes a SmallTree with computed geometry to an OPF
 * file and imports it. t.in then maps the SmallTree's nodes to those of the model's tree, and
 * sketcherOf finds the sketcher of a type. All tests share the facade's ArchiModel and Panel3D
 * through the singleton, and closeProjects clears the Current projects after each one.
 */
package jeeb.xplo.extension.sketcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLProfile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.Project;
import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.gui.SelectionHit;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.SmallTree;
import jeeb.xplo.extension.importer.ImportTest;
import jeeb.xplo.extension.importer.OPFImport;
import jeeb.xplo.gui.MainFrame;

/**
 * The 3D view of an imported plant: one mesh sketcher per type, selection changes reach them, a
 * pick selects the nearest node and an empty pick clears the selection. Needs a display.
 */
public class MeshSketcher2Test {

	/**
	 * A fresh folder per test, removed by JUnit afterwards; importPlant writes p.opf into it, so
	 * repeated imports across tests never clash on the file name.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder ();

	@After
	public void closeProjects () {
		// Walks a copy of the project list, so removeProject does not alter the collection the
		// loop is reading.
		for (Project p : new ArrayList<Project> (Current.getInstance ().getProjects ())) Current.getInstance ().removeProject (p);
	}

	private SmallTree importPlant () throws Exception {
		SmallTree t = new SmallTree ();
		// Geometry is computed before save, so the file is written from nodes that already have
		// it.
		new DefaultGeometryBuilder ().computeGeometry (t.tree);
		File f = dir.newFile ("p.opf");
		new OPFWriterV2 (f.getPath ()).save (t.tree);
		ImportTest.importFiles (new OPFImport (), f);
		return t;
	}

	/**
	 * Returns the first sketcher whose sketch type equals type, cast to MeshSketcher2, or null if
	 * the panel has none for it.
	 */
	private MeshSketcher2 sketcherOf (ArchiType type) {
		for (Sketcher s : MainFrame.getInstance ().getFacade ().getPanel3D ().getSketcherManager ().getSketchers ())
			if (s.getSketchType ().equals (type)) return (MeshSketcher2) s;
		return null;
	}

	@Test
	public void selectionChangeReachesTheSketcher () throws Exception {
		SmallTree t = importPlant ();
		ArchiModel m = MainFrame.getInstance ().getFacade ().getArchiModel ();
		List<ArchiType> types = new ArrayList<ArchiType> ();
		for (Sketcher s : MainFrame.getInstance ().getFacade ().getPanel3D ().getSketcherManager ().getSketchers ()) types.add ((ArchiType) s.getSketchType ());
		// Compared as sets: sketcher order is free, and exactly these three types must have one.
		assertEquals (new HashSet<ArchiType> (Arrays.asList (ArchiType.PLANT, ArchiType.AXIS, ArchiType.INTERNODE)), new HashSet<ArchiType> (types));

		MeshSketcher2 s = sketcherOf (ArchiType.INTERNODE);
		// Cleared first, so the check below passes only if the selection change sets it again.
		s.selectionPending = false;
		ArchiNode node = t.in (m.getArchiTree (), t.i2);
		m.getUndoManager ().undoableChangeSelection (null, Arrays.asList (node), m.getSelection ());
		assertTrue (s.selectionPending);
		assertEquals (Arrays.asList (node), new ArrayList<Object> (s.getSelection ()));
	}

	@Test
	public void pickSelectsTheNearestNodeAndEmptyPickClears () throws Exception {
		SmallTree t = importPlant ();
		ArchiModel m = MainFrame.getInstance ().getFacade ().getArchiModel ();
		Panel3D p = MainFrame.getInstance ().getFacade ().getPanel3D ();
		ArchiNode near = t.in (m.getArchiTree (), t.i3), far = t.in (m.getArchiTree (), t.i1);
		MeshSketcher2 s = sketcherOf (ArchiType.INTERNODE);

		// Two hits on the same sketcher, near at 0.2 and far at 0.6; the lower value must win,
		// leaving near (i3) alone selected.
		p.processSelection (Arrays.asList (new SelectionHit (near, s, 0.2), new SelectionHit (far, s, 0.6)), null);
		assertEquals (Arrays.asList (near), m.getSelectedNodes ());

		p.processSelection (new ArrayList<SelectionHit> (), null);
		assertTrue (m.getSelection ().isEmpty ());
		// both are undoable
		m.getUndoManager ().undo ();
		// One undo brings near back, so the clearing was an undoable step of its own, and the
		// sketcher's selection follows it.
		assertEquals (Arrays.asList (near), m.getSelectedNodes ());
		assertFalse (s.getSelection ().isEmpty ());
	}

	@Test
	public void defaultColourLeavesThePlantsMaterial () throws Exception {
		ArchiModel m = ImportTest.importFiles (new OPFImport (), new File ("data/opf/mod_Koriba_7.opf"));
		ArchiNode trunk = m.getArchiTree ().getRoot ().getFirstComponent ();
		MeshSketcher2 s = sketcherOf (trunk.getType ());
		GLProfile gl2 = GLProfile.get (GLProfile.GL2);
		// An 8 by 8 offscreen GL2 drawable; display runs once before makeCurrent, and the context
		// stays current while draw3D runs.
		GLAutoDrawable d = GLDrawableFactory.getFactory (gl2).createOffscreenAutoDrawable (null, new GLCapabilities (gl2), null, 8, 8);
		d.display ();
		d.getContext ().makeCurrent ();
		// the Sketchers tab's colour switch: the default colour, then the node's colour again
		for (MeshSketcher2.MaterialMode mode : new MeshSketcher2.MaterialMode[] {MeshSketcher2.MaterialMode.MATERIAL_DEFAULT_COLOR, MeshSketcher2.MaterialMode.MATERIAL_NODE_COLOR}) {
			s.materialOption = mode;
			s.reset ();
			s.draw3D (d);
		}
		d.getContext ().release ();
		// After one draw in the default colour and one in the node colour, the trunk mesh's
		// diffuse must still hold these four values, with no tolerance.
		assertArrayEquals (new float[] {0.45f, 0.3f, 0.15f, 1}, ((MeshGeometry) trunk.getGeometry ()).getMesh ().getMaterial ().getDiffuse (), 0);
	}

}

/*
 * Builds a fixture model and a geometry editor tab on it, then changes the selection and
 * editability through the model and checks which editor the tab's scroll pane holds. The view is
 * read from the first JScrollPane found in the tab, so each check sees the tab's reaction to the
 * model call just before it.
 */
package jeeb.xplo.gui.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.vecmath.Point3f;

import org.junit.Test;

import jeeb.lib.structure.NurbsGeometry;
import jeeb.lib.structure.geometry.nurbs.Nurbs;
import jeeb.xplo.gui.ViewsFixture;

/**
 * The geometry editor follows the selection: an editor for a single node, by geometry kind.
 */
public class GeometryEditorTabTest {

	@Test
	public void editorOfTheSingleSelectedNode () {
		ViewsFixture f = new ViewsFixture ();
		f.model.notifyStructureChanged (null, true);
		GeometryEditorTab tab = new GeometryEditorTab (f.model, null);
		JScrollPane scroll = ViewsFixture.find (tab, JScrollPane.class).get (0);
		f.model.changeSelection (null, Arrays.asList (f.t.i1), null);
		// not editable: no editor
		assertFalse (scroll.getViewport ().getView () instanceof DefaultGeometryEditor);
		// Editing is turned on while i1 stays selected, and the editor appears with no new
		// selection change.
		f.model.setEditable (null, true);
		assertTrue (scroll.getViewport ().getView () instanceof DefaultGeometryEditor);
		assertFalse (scroll.getViewport ().getView () instanceof TubeNurbsGeometryEditor);
		// With i2 selected alone, the default editor is gone.
		f.model.changeSelection (null, Arrays.asList (f.t.i2), null);
		assertFalse (scroll.getViewport ().getView () instanceof DefaultGeometryEditor);

		// A NURBS with two trajectory control points is set on j1, so selecting j1 should bring up
		// the tube NURBS editor.
		Nurbs n = new Nurbs ();
		n.addGlobalTrajectoryControlPoint (new Point3f (0, 0, 0));
		n.addGlobalTrajectoryControlPoint (new Point3f (0, 0, 1));
		f.t.j1.setGeometry (new NurbsGeometry (n));
		// The current selection is passed as the previous one.
		f.model.changeSelection (null, Arrays.asList (f.t.j1), f.model.getSelection ());
		assertTrue (scroll.getViewport ().getView () instanceof TubeNurbsGeometryEditor);
	}

}

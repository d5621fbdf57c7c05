/*
 * Tests of the architecture browser, built on a ViewsFixture scene whose model and named nodes
 * (plant, trunk, internodes, branch) every test reads. ArchiTreeTableModel turns the scene into a
 * tree of rows, and ArchiTreeTable shows it with one column for each attribute key. The popup
 * listener and the attribute panels change the model's columns and attributes. Cell edits pass
 * through the model's undo manager.
 */
package jeeb.xplo.gui.view.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.Test;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.ArchiTypeProperties;
import jeeb.lib.structure.NodeAttribute;
import jeeb.workspace.gl5.kernel.GLPlantParameter;
import jeeb.workspace.gl5.kernel.GLSettingsAuto;
import jeeb.xplo.gui.ViewsFixture;
import jeeb.xplo.module.gl5.model.GLPlant;

/**
 * The architecture browser: the tree of the nodes, columns shown and hidden, attributes added
 * and edited (undoable).
 */
public class ArchiBrowserTest {

	/**
	 * JUnit makes a new instance for each test method, so the fixture, the model and the table are
	 * built fresh each time and edits don't carry over.
	 */
	private ViewsFixture f = new ViewsFixture ();
	private ArchiTreeTableModel treeModel = new ArchiTreeTableModel (f.model);
	private ArchiTreeTable table = new ArchiTreeTable (treeModel);

	@Test
	public void treeListsComponentsThenRamificationsWithTheirAxes () {
		assertEquals (Arrays.asList (f.t.trunk), treeModel.getSons (f.t.plant));
		// i2 bears the branch: the branch comes after i2's components (none)
		assertEquals (Arrays.asList (f.t.branch), treeModel.getSons (f.t.i2));
		assertEquals (Arrays.asList (f.t.plant, f.t.trunk, f.t.i2), Arrays.asList (treeModel.getPath (f.t.i2)));
		// One column more than there are attribute keys.
		assertEquals (f.model.getAttributeKeys ().size () + 1, table.getColumnCount ());
	}

	/**
	 * Counts a node and all its descendants through getSons: the rows of the fully expanded tree.
	 */
	private int rows (ArchiNode n) {
		int r = 1;
		for (ArchiNode s : treeModel.getSons (n)) r += rows (s);
		return r;
	}

	/** A gl5 plant of 4 growth cycles shows its 39 nodes. */
	@Test
	public void treeListsEveryNodeOfAGl5Plant () throws Exception {
		GLSettingsAuto gs = new GLSettingsAuto ();
		// The settings go into the parameter singleton before the plant that reads them is built.
		GLPlantParameter.settingParameter (gs);
		ArchiTree tree = new GLPlant (gs).getTreeAtAge (4);
		// The same model takes a new root, so the fixture scene is no longer shown.
		treeModel.setRoot (tree);
		assertEquals (39, rows (tree.getRoot ()));
	}

	@Test
	public void headerPopupHidesAndShowsColumns () {
		TreeTableHeaderPopupListener l = new TreeTableHeaderPopupListener (f.model, table);
		int n = table.getColumnCount ();
		String name = table.getColumnName (1);
		// Hides column 1 and keeps its name, to check below where the column comes back.
		l.hideColumnActionPerformed (1);
		assertEquals (n - 1, table.getColumnCount ());
		l.createPopupMenu (1);
		// the popup offers to show the hidden column again
		l.showColumnActionPerformed (1);
		assertEquals (n, table.getColumnCount ());
		// A column that is shown again is added at the end, not at its old place.
		assertEquals (name, table.getColumnName (n - 1));
	}

	@Test
	public void newAttributePanelGivesAFormat () {
		CustomAttributePanel p = new CustomAttributePanel (f.model, "");
		// ViewsFixture.find returns the combo boxes in the panel's order; the second one is the
		// format.
		JComboBox format = ViewsFixture.find (p, JComboBox.class).get (1);
		assertNotNull (format.getSelectedItem ());
		p.attributeName.setText ("mass");
		// A non-empty name is needed before the panel accepts the attribute.
		assertTrue (p.isCorrect ());
		p.addAttributeToModel ();
		assertEquals (format.getSelectedItem (), f.model.getAttributeType ("mass"));
		assertTrue (f.model.getAttributeKeys ().contains ("mass"));
	}

	/** Editing the geometric Length, stored in millimeters, keeps that format. */
	@Test
	public void geometricAttributeKeepsItsFormat () {
		// The Length attribute is registered as Millimeter before the panel opens, so the panel
		// has to preselect that format.
		f.model.addAttribute (ArchiNode.defaultLengthAttribute, NodeAttribute.AttributeType.Millimeter);
		GeometryAttributePanel p = new GeometryAttributePanel (f.model, ArchiNode.defaultLengthAttribute);
		assertEquals (NodeAttribute.AttributeType.Millimeter, ViewsFixture.find (p, JComboBox.class).get (1).getSelectedItem ());
	}

	/** An attribute that the node's type marks read-only can't be edited in the table. */
	@Test
	public void readOnlyAttributeOfTheTypeIsNotEditable () {
		ArchiType type = (ArchiType) f.t.i1.getType ();
		String key = treeModel.getColumnName (1);
		assertTrue (treeModel.isCellEditable (f.t.i1, 1));
		// Marks the column's key as read-only on the node's type, which disables editing of that
		// cell.
		type.setProperties (new ArchiTypeProperties (key));
		try {
			assertFalse (treeModel.isCellEditable (f.t.i1, 1));
		} finally {
			// Set back to null even when the assertion fails, so the type doesn't stay read-only.
			type.setProperties (null);
		}
	}

	@Test
	public void cellEditIsUndoable () {
		// Column 1 holds the attribute whose key is read back just below; before the edit i1 has
		// 10.0 there.
		treeModel.setValueAt (3.5, f.t.i1, 1);
		String key = treeModel.getColumnName (1);
		assertEquals (3.5, ((Number) f.t.i1.get (key)).doubleValue (), 0);
		// Undo restores the value that was there before the edit.
		f.model.getUndoManager ().undo ();
		assertEquals (10.0, ((Number) f.t.i1.get (key)).doubleValue (), 0);
		// an empty value removes the attribute
		treeModel.setValueAt ("", f.t.i1, 1);
		assertNull (f.t.i1.get (key));
	}

	@Test
	public void editAndRemoveAttributeThroughTheModel () {
		// Renames Length to len; the node keeps its value under the new key.
		new CustomAttributePanel (f.model, "Length").editAttributeToModel ("Length", "len",
				NodeAttribute.AttributeType.values ()[0]);
		assertFalse (f.model.getAttributeKeys ().contains ("Length"));
		assertEquals (10.0, ((Number) f.t.i1.get ("len")).doubleValue (), 0);
		// Removing the column's attribute also clears the value on the node.
		new TreeTableHeaderPopupListener (f.model, table).removeAttributeActionPerformed ("len", 1);
		assertNull (f.t.i1.get ("len"));
	}

}

/*
 * Drives SelectTypeDialog and SelectTraverseFunctionDialog on a fresh SmallTree model per test,
 * pressing their buttons by translated label. It also calls TraversalFunction.getTraversalNodes
 * directly, on the SmallTree nodes and on the trunk of a gl5 plant. In the SmallTree, the trunk
 * holds i1, i2 and i3, and the branch, borne by i2, holds j1 and j2.
 */
package jeeb.xplo.gui.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.Test;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Translator;
import jeeb.workspace.gl5.kernel.GLPlantParameter;
import jeeb.workspace.gl5.kernel.GLSettingsAuto;
import jeeb.workspace.gl5.kernel.GLType;
import jeeb.xplo.gui.ViewsFixture;
import jeeb.xplo.kernel.TraversalFunction;
import jeeb.xplo.kernel.TraversalFunction.EnumTraversalFunction;
import jeeb.xplo.module.gl5.model.GLPlant;

/**
 * Selection by type (replace, add, refine) and by traversal function, and the traversal
 * functions themselves.
 */
public class SelectionTest {

	/**
	 * JUnit builds a new instance per test, so each test starts from an untouched tree.
	 */
	private ViewsFixture f = new ViewsFixture ();

	private static void click (AmapDialog d, String key) {
		for (JButton b : ViewsFixture.find (d.getContentPane (), JButton.class))
			if (b.getText ().equals (Translator.swap (key))) b.doClick ();
	}

	private static HashSet<Object> set (Object... o) {return new HashSet<Object> (Arrays.asList (o));}

	/**
	 * Ticks only the box whose text equals type and unticks all others, so each apply uses one
	 * type.
	 */
	private void tick (SelectTypeDialog d, String type) {
		for (JCheckBox c : ViewsFixture.find (d.getContentPane (), JCheckBox.class)) c.setSelected (c.getText ().equals (type));
	}

	@Test
	public void selectByType () {
		SelectTypeDialog d = new SelectTypeDialog (null, f.model);
		tick (d, "Axis");
		click (d, "Shared.apply");
		assertEquals (set (f.t.trunk, f.t.branch), new HashSet<Object> (f.model.getSelection ()));
		tick (d, "Plant");
		// Add: the plant joins the axes already selected.
		ViewsFixture.find (d.getContentPane (), JRadioButton.class).get (1).setSelected (true); // add
		click (d, "Shared.apply");
		assertEquals (set (f.t.plant, f.t.trunk, f.t.branch), new HashSet<Object> (f.model.getSelection ()));
		tick (d, "Axis");
		// Refine with Axis keeps the selected nodes that are axes, which drops the plant.
		ViewsFixture.find (d.getContentPane (), JRadioButton.class).get (2).setSelected (true); // refine
		click (d, "Shared.apply");
		assertEquals (set (f.t.trunk, f.t.branch), new HashSet<Object> (f.model.getSelection ()));
		f.model.getUndoManager ().undo ();
		// Undoing the refine restores the three nodes.
		assertEquals (3, f.model.getSelection ().size ());
		click (d, "Shared.close");
	}

	@Test
	public void selectByTraversalFunction () {
		f.model.changeSelection (null, Arrays.asList (f.t.i2), null);
		SelectTraverseFunctionDialog d = new SelectTraverseFunctionDialog (null, f.model);
		ViewsFixture.find (d.getContentPane (), JComboBox.class).get (0).setSelectedItem (EnumTraversalFunction.RAMIFICATIONS);
		click (d, "Shared.apply");
		assertEquals (set (f.t.branch), new HashSet<Object> (f.model.getSelection ()));
		click (d, "Shared.close");
	}

	private Collection<ArchiNode> of (ArchiNode n, EnumTraversalFunction t) {
		Collection<ArchiNode> c = TraversalFunction.getTraversalNodes (n, t);
		// null is passed on as is, so a test can tell nothing reached from an empty set.
		return c == null ? null : new HashSet<ArchiNode> (c);
	}

	@Test
	public void traversalFunctions () {
		assertEquals (set (f.t.trunk), of (f.t.i2, EnumTraversalFunction.COMPLEX));
		assertEquals (set (f.t.i1, f.t.i2, f.t.i3), of (f.t.trunk, EnumTraversalFunction.COMPONENTS));
		assertEquals (set (f.t.i1, f.t.i2, f.t.i3, f.t.j1, f.t.j2), of (f.t.plant, EnumTraversalFunction.BASE_COMPONENTS));
		assertEquals (set (f.t.branch), of (f.t.i2, EnumTraversalFunction.RAMIFICATIONS));
		// The descendants of i2 are what it bears, not its successor i3.
		assertEquals (set (f.t.branch, f.t.j1, f.t.j2), of (f.t.i2, EnumTraversalFunction.DESCENDANTS));
		assertEquals (set (f.t.i1, f.t.i2, f.t.i3), of (f.t.i2, EnumTraversalFunction.AXIS));
		assertEquals (set (f.t.i2), of (f.t.i3, EnumTraversalFunction.PREDECESSOR));
		assertEquals (set (f.t.i3), of (f.t.i2, EnumTraversalFunction.SUCCESSOR));
		assertEquals (set (f.t.i2), of (f.t.branch, EnumTraversalFunction.BEARER));
		// nothing reached: null
		assertNull (of (f.t.i3, EnumTraversalFunction.SUCCESSOR));
		// An internode has no components, so COMPONENTS gives null too.
		assertNull (of (f.t.i1, EnumTraversalFunction.COMPONENTS));
	}

	/** The trunk of a gl5 plant of 4 growth cycles has 4 metamers. */
	@Test
	public void componentsOfAGl5Trunk () throws Exception {
		GLSettingsAuto gs = new GLSettingsAuto ();
		// settingParameter fills the settings before the plant is built from them.
		GLPlantParameter.settingParameter (gs);
		// The first Axis node of the tree at age 4 is taken as the trunk.
		ArchiNode trunk = new GLPlant (gs).getTreeAtAge (4).getNodes (GLType.Axis).iterator ().next ();
		assertEquals (4, of (trunk, EnumTraversalFunction.COMPONENTS).size ());
	}

}

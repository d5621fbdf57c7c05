/*
 * Drives the sequence extractor and the geometry builder view through Swing components found by
 * type, and reads the results back from those components and from the fixture's nodes. The
 * extractor's combo boxes are used by position: the first picks the group, the second picks the
 * component and the third picks the attribute.
 */
package jeeb.xplo.gui.view;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.TypeComboBoxModel;
import jeeb.xplo.gui.ViewsFixture;

/**
 * The sequence extractor (values of the components per group) and the geometry builder defaults.
 */
public class SequenceAndBuilderTest {

	private ViewsFixture f = new ViewsFixture ();

	/**
	 * Looks through the extractor's buttons for the one labelled with the translated compute text.
	 * It returns null when none matches, and the caller's doClick would then throw a
	 * NullPointerException.
	 */
	private static JButton compute (SequenceExtractor s) {
		for (JButton b : ViewsFixture.find (s, JButton.class))
			if (b.getText ().equals (Translator.swap ("SequenceExtractor.computeSequence"))) return b;
		return null;
	}

	@Test
	public void sequencesOfComponentsPerGroup () {
		SequenceExtractor s = new SequenceExtractor (f.model);
		// Giving j2 a length of 4.0 makes the second group's values differ, 10.0 then 4.0, so the
		// row order can be checked.
		f.t.j2.set ("Length", 4.0);
		List<JComboBox> c = ViewsFixture.find (s, JComboBox.class);
		// by scale: axes (2) decomposed into internodes (6)
		c.get (0).setSelectedItem ((short) 2);
		assertEquals ((short) 6, c.get (1).getItemAt (c.get (1).getItemCount () - 1));
		c.get (1).setSelectedItem ((short) 6);
		c.get (2).setSelectedItem ("Length");
		compute (s).doClick ();
		JList list = ViewsFixture.find (s, JList.class).get (0);
		assertEquals (2, list.getModel ().getSize ());
		// Selecting the second group fills the table, and its first row holds that group's
		// component values in order.
		list.setSelectedIndex (1);
		JTable t = ViewsFixture.find (s, JTable.class).get (0);
		assertEquals (Arrays.asList (10.0, 4.0), Arrays.asList (t.getValueAt (0, 0), t.getValueAt (0, 1)));
		// by type: the same groups
		ViewsFixture.find (s, JCheckBox.class).get (0).doClick ();
		c.get (0).setSelectedItem (ArchiType.AXIS);
		c.get (1).setSelectedItem (ArchiType.INTERNODE);
		compute (s).doClick ();
		assertEquals (2, ViewsFixture.find (s, JList.class).get (0).getModel ().getSize ());
	}

	@Test
	public void builderDefaultsApplyToTheChosenGroup () {
		GeometryBuilderView g = new GeometryBuilderView (f.model);
		g.setVisible (true);
		JComboBox types = null;
		// The last combo box whose model is a TypeComboBoxModel is kept, and it stays null if none
		// is found.
		for (JComboBox c : ViewsFixture.find (g, JComboBox.class)) if (c.getModel () instanceof TypeComboBoxModel) types = c;
		types.setSelectedItem (ArchiType.AXIS);
		JTextField length = ViewsFixture.find (g, JTextField.class).get (0);
		// For axes the first text field shows 10.0 as the default length.
		assertEquals ("10.0", length.getText ());
		length.setText ("3");
		// Posting the action event applies the typed value as pressing Enter would.
		length.postActionEvent ();
		// The trunk and the branch take 3.0 while i1 keeps 10.0, so only the chosen group is
		// changed.
		for (ArchiNode n : Arrays.asList (f.t.trunk, f.t.branch)) assertEquals (3.0, (Double) n.get (ArchiNode.defaultLengthAttribute), 1e-6);
		assertEquals (10.0, (Double) f.t.i1.get (ArchiNode.defaultLengthAttribute), 0);
		// the chosen group stays after the view's own notification
		assertEquals (ArchiType.AXIS, types.getSelectedItem ());
		// Text that is not a number leaves the trunk's length at 3.0.
		length.setText ("x");
		length.postActionEvent ();
		assertEquals (3.0, (Double) f.t.trunk.get (ArchiNode.defaultLengthAttribute), 1e-6);
	}

}

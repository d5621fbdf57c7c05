/*
 * Builds a SimpleAutoDialog over an annotated bean and edits its Swing widgets, found by type in
 * component order. It then checks two things: apply rejects a value over its max and leaves the
 * bean untouched, and the Ok button writes every edited value back. Only fields carrying @Editor
 * get a widget.
 */
package jeeb.lib.util.autoui;

import static jeeb.xplo.gui.ViewsFixture.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;

import org.junit.Test;

/**
 * SimpleAutoDialog writes the edited values back to the object on Ok; a wrong value writes
 * nothing and names the field.
 */
public class SimpleAutoDialogTest {

	enum Mode {A, B}

	/**
	 * count is package-private but still gets an editor; the fields fall into two groups, the
	 * second named "2-Other.Box".
	 */
	@AutoUI(title = "Test")
	public static class Bean {
		@Editor(group = "1-General")
		int count = 1;
		@Editor(group = "1-General", max = 10)
		public double size = 2;
		@Editor(group = "2-Other.Box")
		public boolean flag;
		@Editor(group = "2-Other.Box")
		public Mode mode = Mode.A;
		public int notEdited = 5;
	}

	private static void click (SimpleAutoDialog<?> d, String text) {
		for (AbstractButton b : find (d.getContentPane (), AbstractButton.class))
			if (text.equals (b.getText ())) b.doClick ();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void okWritesTheValuesBack () throws Exception {
		Bean bean = new Bean ();
		SimpleAutoDialog<Bean> d = new SimpleAutoDialog<Bean> (bean, false);
		List<JTextField> fields = find (d.getContentPane (), JTextField.class);
		// The text fields follow declaration order, count then size. The boolean becomes a check
		// box and the enum a combo box.
		assertEquals (2, fields.size ()); // count, size; notEdited has no @Editor
		fields.get (0).setText ("4");
		// 11 breaks size's max of 10.
		fields.get (1).setText ("11"); // over max
		find (d.getContentPane (), JCheckBox.class).get (0).setSelected (true);
		find (d.getContentPane (), JComboBox.class).get (0).setSelectedItem (Mode.B);

		AutoUIPanel panel = find (d.getContentPane (), AutoUIPanel.class).get (0);
		try {
			// apply checks every field before writing any, so count stays 1 even though "4" was
			// valid. The message starts with the failing field's name.
			panel.apply ();
			fail ();
		} catch (Exception e) {
			assertTrue (e.getMessage (), e.getMessage ().startsWith ("size : "));
		}
		assertEquals (1, bean.count); // nothing written

		fields.get (1).setText ("7.5");
		// Clicks each button whose text is the translated "Shared.ok" label, which validates the
		// dialog and writes the values back.
		click (d, Translator.swap ("Shared.ok"));
		assertTrue (d.isValidDialog ());
		assertEquals (4, bean.count);
		assertEquals (7.5, bean.size, 0);
		assertTrue (bean.flag);
		assertEquals (Mode.B, bean.mode);
		assertEquals (bean, d.getEditedObject ());
	}

}

/*
 * Builds an AddTopologyPanel on the model of a fixture whose top window is a plain JFrame. It
 * drives the panel through that frame's Ctrl key bindings and its own add button, then checks the
 * tree and the undo stack.
 */
package jeeb.xplo.gui.adder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.Test;

import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.ViewsFixture;

/**
 * Add topology: nodes added under the selected ones by the pattern (keypad keys of the main
 * window choose type and pattern), undoable.
 */
public class AddTopologyPanelTest {

	private JFrame frame = new JFrame ();
	private ViewsFixture f = new ViewsFixture (frame);
	private AddTopologyPanel p = new AddTopologyPanel (f.model);

	private void key (int code) {
		// Runs the action bound to Ctrl plus the key on the frame's root pane directly, without
		// dispatching a key event.
		frame.getRootPane ().getActionForKeyStroke (KeyStroke.getKeyStroke (code, InputEvent.CTRL_DOWN_MASK))
				.actionPerformed (new ActionEvent (frame, 0, null));
	}

	private void add (String count) {
		// The third text field holds the node count; every button labelled with the translated add
		// text is clicked.
		ViewsFixture.find (p, JTextField.class).get (2).setText (count);
		for (JButton b : ViewsFixture.find (p, JButton.class))
			if (b.getText ().equals (Translator.swap ("AddTopologyPanel.add"))) b.doClick ();
	}

	@Test
	public void ramificationsAndDecompositionUnderTheSelection () {
		f.model.changeSelection (null, Arrays.asList (f.t.i3), null);
		int n = f.model.getScene ().getNodes ().size ();
		// Ctrl plus keypad + picks the ramification relation in the second combo box.
		key (KeyEvent.VK_ADD);
		assertEquals (RELATION_TYPES.RAMIFICATION, ViewsFixture.find (p, JComboBox.class).get (1).getSelectedItem ());
		add ("2");
		assertEquals (2, f.t.i3.getRamifications ().size ());
		assertEquals (ArchiType.AXIS, f.t.i3.getRamifications ().get (0).getType ());
		assertEquals (n + 2, f.model.getScene ().getNodes ().size ());
		// A single undo takes back both added nodes.
		f.model.getUndoManager ().undo ();
		assertEquals (n, f.model.getScene ().getNodes ().size ());
		assertTrue (f.t.i3.getRamifications ().isEmpty ());

		f.model.changeSelection (null, Arrays.asList (f.t.branch), f.model.getSelection ());
		key (KeyEvent.VK_DIVIDE);
		add ("1");
		// The branch held j1 and j2, so one added component gives 3.
		assertEquals (3, f.t.branch.getLinkedComponentsNumber ());
		key (KeyEvent.VK_MULTIPLY);
		assertEquals (RELATION_TYPES.SUCCESSION, ViewsFixture.find (p, JComboBox.class).get (1).getSelectedItem ());
	}

}

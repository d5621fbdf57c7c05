package jeeb.lib.util;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * AmapDialog is the base dialog of the program. The answer of the user is recorded by
 * setValidDialog (), which also closes the dialog. Escape cancels; Ctrl+Z and Ctrl+Y call hooks.
 */
public class AmapDialog extends JDialog {

	private boolean validDialog;

	public AmapDialog () {
		super ();
		init ();
	}

	public AmapDialog (Frame owner) {
		super (owner);
		init ();
	}

	public AmapDialog (Dialog owner) {
		super (owner);
		init ();
	}

	private void init () {
		// Closing by the window button disposes the dialog and leaves validDialog false, which
		// reads as cancelled.
		setDefaultCloseOperation (DISPOSE_ON_CLOSE);
		// WHEN_IN_FOCUSED_WINDOW makes the keys work whichever child has the focus. The last
		// argument selects the hook: 0 escape, 1 Ctrl+Z, 2 Ctrl+Y.
		bind (KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0), "escape", 0);
		bind (KeyStroke.getKeyStroke (KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "ctrlZ", 1);
		bind (KeyStroke.getKeyStroke (KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "ctrlY", 2);
	}

	private void bind (KeyStroke k, String name, final int which) {
		getRootPane ().getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (k, name);
		getRootPane ().getActionMap ().put (name, new AbstractAction () {
			public void actionPerformed (ActionEvent e) {
				// The hooks are called when the key is pressed, so overrides in subclasses apply.
				if (which == 0) escapePressed ();
				else if (which == 1) ctrlZPressed ();
				else ctrlYPressed ();
			}
		});
	}

	/** Escape closes the dialog as cancelled. Subclasses may override. */
	protected void escapePressed () {
		setValidDialog (false);
	}

	protected void ctrlZPressed () {}

	protected void ctrlYPressed () {}

	/** Records the answer of the user and closes the dialog. */
	public void setValidDialog (boolean validDialog) {
		// Set before dispose, so isValidDialog gives the answer once the dialog is closed.
		this.validDialog = validDialog;
		setVisible (false);
		dispose ();
	}

	public boolean isValidDialog () {
		return validDialog;
	}

	/**
	 * Enter presses this button.
	 */
	public void setDefaultButton (JButton b) {
		getRootPane ().setDefaultButton (b);
	}

	/** The size of the dialog is kept in Settings under the given key and restored when shown. */
	public void activateSizeMemorization (final String key) {
		int w = Settings.getProperty (key + ".width", -1);
		int h = Settings.getProperty (key + ".height", -1);
		// Only positive saved sizes are used; -1 means none saved. It is a preferred size, so it
		// takes effect when the dialog is packed.
		if (w > 0 && h > 0) setPreferredSize (new Dimension (w, h));
		// Each call adds another listener, so call this once for each dialog.
		addComponentListener (new ComponentAdapter () {
			public void componentResized (ComponentEvent e) {
				Settings.setProperty (key + ".width", getWidth ());
				Settings.setProperty (key + ".height", getHeight ());
			}
		});
	}

}

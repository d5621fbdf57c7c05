package jeeb.lib.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * InstantPanel configures an InstantConfigurable as soon as the user acts on it. Subclasses copy
 * their fields into the configurable in isCorrect () and call super.actionPerformed (e).
 */
public class InstantPanel extends JPanel implements ActionListener {

	protected InstantConfigurable caller;

	public InstantPanel (InstantConfigurable caller) {
		this.caller = caller;
	}

	/** Checks the user's entries and applies them; false if they are wrong. */
	public boolean isCorrect () {
		// Accepts everything; subclasses override it to check and copy their entries.
		return true;
	}

	/** Applies the entries (e may be null), then tells the configurable if it listens. */
	public void actionPerformed (ActionEvent e) {
		// The caller is told only when the entries are correct and it is itself an ActionListener.
		if (isCorrect () && caller instanceof ActionListener) ((ActionListener) caller).actionPerformed (e);
	}

}

package jeeb.lib.util;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * ColumnPanel lays its components out in a column, top to bottom.
 */
public class ColumnPanel extends JPanel {

	private int gap = 2;

	public ColumnPanel () {
		setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
	}

	/** A titled column panel. */
	public ColumnPanel (String title) {
		// this () sets the vertical BoxLayout first; the border is added on top of it.
		this ();
		setBorder (BorderFactory.createTitledBorder (title));
	}

	/** A column panel with the given margin around it and gap between struts. */
	public ColumnPanel (int margin, int gap) {
		this ();
		this.gap = gap;
		setBorder (BorderFactory.createEmptyBorder (margin, margin, margin, margin));
	}

	/** A small gap (keeps the components up when the panel grows). */
	public void addStrut0 () {
		// gap is 2 unless set by the (margin, gap) constructor.
		add (Box.createVerticalStrut (gap));
	}

	/** Sets an empty margin around the panel. */
	public void setMargin (int margin) {
		setBorder (BorderFactory.createEmptyBorder (margin, margin, margin, margin));
	}

	/** A gap between two lines of components. */
	public void newLine () {
		// At least 4 pixels, or the gap if it is larger.
		add (Box.createVerticalStrut (Math.max (gap, 4)));
	}

	public void addGlue () {
		// Takes up the spare height, so the components added before it stay at the top.
		add (Box.createVerticalGlue ());
	}

}

package jeeb.lib.util;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * LinePanel lays its components out on a line, left to right.
 */
public class LinePanel extends JPanel {

	private int gap = 2;

	public LinePanel () {
		setLayout (new BoxLayout (this, BoxLayout.X_AXIS));
	}

	/** A titled line panel. */
	public LinePanel (String title) {
		this ();
		setBorder (BorderFactory.createTitledBorder (title));
	}

	/** A line panel with the given margin around it and gap between struts. */
	public LinePanel (int margin, int gap) {
		// this () sets the horizontal BoxLayout first.
		this ();
		this.gap = gap;
		setBorder (BorderFactory.createEmptyBorder (margin, margin, margin, margin));
	}

	/** Pushes the next components to the right end. */
	public void addGlue () {
		add (Box.createHorizontalGlue ());
	}

	/** A small gap. */
	public void addStrut0 () {
		add (Box.createHorizontalStrut (gap));
	}

	/** A larger gap. */
	public void addStrut1 () {
		// Always 8 pixels, whatever the gap.
		add (Box.createHorizontalStrut (8));
	}

	/** A line with the component on the left and glue after it. */
	public static LinePanel addWithGlue (JComponent c) {
		LinePanel l = new LinePanel ();
		l.add (c);
		// The glue takes the spare width, so the component stays at the left.
		l.addGlue ();
		return l;
	}

	/** A line with a main title (bold, larger). */
	public static LinePanel getTitle1 (String title) {
		// Two points larger than the label font.
		return title (title, 2f);
	}

	/** A line with a secondary title (bold). */
	public static LinePanel getTitle2 (String title) {
		// Same size as the label font, only bold.
		return title (title, 0f);
	}

	private static LinePanel title (String title, float grow) {
		JLabel label = new JLabel (title);
		Font f = label.getFont ();
		label.setFont (f.deriveFont (Font.BOLD, f.getSize2D () + grow));
		LinePanel l = addWithGlue (label);
		// 4 pixels above and below and 2 on the sides set the title off from the lines around it.
		l.setBorder (BorderFactory.createEmptyBorder (4, 2, 4, 2));
		return l;
	}

}

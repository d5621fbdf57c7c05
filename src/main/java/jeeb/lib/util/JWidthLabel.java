package jeeb.lib.util;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * JWidthLabel is a label with a fixed minimal width, to align the fields after it.
 */
public class JWidthLabel extends JLabel {

	private int width;

	public JWidthLabel (String text, int width) {
		super (text);
		this.width = width;
	}

	@Override
	public Dimension getPreferredSize () {
		Dimension d = super.getPreferredSize ();
		// width is a floor: a longer text makes the label wider.
		return new Dimension (Math.max (width, d.width), d.height);
	}

	@Override
	public Dimension getMinimumSize () {
		// Minimum and maximum equal the preferred size, so box layouts neither stretch nor shrink
		// the label.
		return getPreferredSize ();
	}

	@Override
	public Dimension getMaximumSize () {
		return getPreferredSize ();
	}

}

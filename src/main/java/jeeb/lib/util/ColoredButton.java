package jeeb.lib.util;

import java.awt.Color;

import javax.swing.JButton;

/**
 * ColoredButton is a button showing a color (e.g. to choose it).
 */
public class ColoredButton extends JButton {

	public ColoredButton (String text) {
		super (text);
	}

	public void colorize (Color c) {
		setBackground (c);
		// Without opaque, the look and feel may not paint the background color.
		setOpaque (true);
	}

}

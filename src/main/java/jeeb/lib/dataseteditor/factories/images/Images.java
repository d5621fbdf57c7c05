package jeeb.lib.dataseteditor.factories.images;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

/**
 * Images drawn at run time (text icons, colour swatches).
 */
public class Images {

	/**
	 * Renders <code>text</code> into a new transparent image, with the font of <code>g</code> (a
	 * default font when g is null) and the baseline at (x, y). Never returns null.
	 */
	public static Image getImage(String text, Graphics g, int x, int y) {
		Font font = g != null ? g.getFont() : null;
		if (font == null) {
			font = new Font(Font.DIALOG, Font.PLAIN, 12);
		}
		// This 1x1 image only provides a graphics context, so the font can be measured before the
		// real size is known.
		BufferedImage tmp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = tmp.createGraphics();
		FontMetrics fm = g2.getFontMetrics(font);
		g2.dispose();
		// Sizes stay at least 1 because BufferedImage rejects zero. Example: x 2 and a 40 px
		// string give width 43.
		int w = Math.max(1, x + fm.stringWidth(text) + 1);
		// The height reaches the descent below baseline y but is never less than one line height.
		int h = Math.max(1, Math.max(y + fm.getDescent(), fm.getHeight()));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(font);
		// The text colour is taken from g, or black when g or its colour is null.
		g2.setColor(g != null && g.getColor() != null ? g.getColor() : Color.BLACK);
		g2.drawString(text, x, y);
		g2.dispose();
		return img;
	}

	/**
	 * A w x h swatch filled with <code>c</code>, with a black one pixel border if asked.
	 */
	public static Image getImageColor(int w, int h, Color c, boolean border) {
		// BufferedImage throws when w or h is not positive.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(c);
		g2.fillRect(0, 0, w, h);
		if (border) {
			g2.setColor(Color.BLACK);
			// drawRect covers w + 1 by h + 1 pixels, hence the - 1 to keep the border inside.
			g2.drawRect(0, 0, w - 1, h - 1);
		}
		g2.dispose();
		return img;
	}

	private Images() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

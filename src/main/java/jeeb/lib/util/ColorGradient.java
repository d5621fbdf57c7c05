/*
 * Maps a float value to a color: the value's place in [min, max] is scaled onto the palette, and
 * each channel is linearly interpolated between the two neighbouring entries. setGradientColor
 * swaps the palette, which starts as the rainbow one, for later getColor calls.
 */
package jeeb.lib.util;

import java.awt.Color;

/**
 * ColorGradient gives a color for a value between min and max, interpolated along a palette.
 */
public class ColorGradient {

	public static final Color[] GRADIENT_RAINBOW = {new Color (181, 32, 255), Color.BLUE, Color.GREEN, Color.YELLOW, Color.ORANGE, Color.RED};
	public static final Color[] GRADIENT_HEAT = {Color.BLACK, new Color (105, 0, 0), new Color (192, 23, 0), new Color (255, 150, 38), Color.WHITE};
	public static final Color[] GRADIENT_HOT = {Color.BLACK, Color.RED, Color.ORANGE, Color.YELLOW, Color.WHITE};
	public static final Color[] GRADIENT_GREEN_YELLOW_ORANGE_RED = {Color.GREEN, Color.YELLOW, Color.ORANGE, Color.RED};
	public static final Color[] GRADIENT_BLUE_TO_RED = {Color.BLUE, Color.RED};
	public static final Color[] GRADIENT_BLACK_TO_WHITE = {Color.BLACK, Color.WHITE};
	public static final Color[] GRADIENT_ROY = {Color.RED, Color.ORANGE, Color.YELLOW};
	public static final Color[] GRADIENT_RED_TO_GREEN = {Color.RED, Color.GREEN};
	public static final Color[] GRADIENT_WHITE_TO_RED = {Color.WHITE, Color.RED};
	public static final Color[] GRADIENT_MAROON_TO_GOLD = {new Color (160, 0, 0), new Color (255, 215, 0)};

	private float min;
	private float max;
	private Color[] colors = GRADIENT_RAINBOW;

	public ColorGradient (float min, float max) {
		this.min = min;
		this.max = max;
	}

	public void setGradientColor (Color[] colors) {
		// A null or empty palette is ignored, so colors always keeps at least one entry for
		// getColor.
		if (colors != null && colors.length > 0) this.colors = colors;
	}

	/** The color of v; values out of [min, max] get the end colors. */
	public Color getColor (float v) {
		// One color, or an empty or inverted range, leaves nothing to interpolate, and this also
		// avoids dividing by zero below.
		if (colors.length == 1 || max <= min) return colors[0];
		// t runs from 0 to length-1: with min 0, max 10, v 5 and six colors, t = 0.5 * 5 = 2.5, so
		// i = 2 and f = 0.5.
		float t = Math.max (0f, Math.min (1f, (v - min) / (max - min))) * (colors.length - 1);
		// At v >= max, t equals length-1, so the cap keeps i+1 in bounds and gives f = 1, which is
		// the last color.
		int i = Math.min ((int) t, colors.length - 2);
		float f = t - i;
		Color a = colors[i], b = colors[i + 1];
		return new Color (Math.round (a.getRed () + f * (b.getRed () - a.getRed ())),
				Math.round (a.getGreen () + f * (b.getGreen () - a.getGreen ())),
				Math.round (a.getBlue () + f * (b.getBlue () - a.getBlue ())));
	}

}

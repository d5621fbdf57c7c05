package jeeb.lib.sketch.util;

import java.awt.Color;

/**
 * A Color that also gives its components as floats, the way GL wants them.
 */
public class SmartColor extends Color {

	public SmartColor (Color c) {
		// Keeps alpha. The three-int constructor below makes an opaque colour.
		super (c.getRed (), c.getGreen (), c.getBlue (), c.getAlpha ());
	}

	public SmartColor (int r, int g, int b) {
		super (r, g, b);
	}

	public float getRedf () {
		// For example, 255 gives 1.0 and 128 gives about 0.502.
		return getRed () / 255f;
	}

	public float getGreenf () {
		return getGreen () / 255f;
	}

	public float getBluef () {
		return getBlue () / 255f;
	}

	/** {r, g, b, a} in [0, 1]. */
	public float[] getColor4f () {
		// A null argument makes Color allocate a new four-element array.
		return getComponents (null);
	}

}

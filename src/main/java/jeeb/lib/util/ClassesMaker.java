package jeeb.lib.util;

/**
 * ClassesMaker cuts [min, max] into n classes of the same width.
 */
public class ClassesMaker {

	private double min;
	private double width;
	private int n;

	public ClassesMaker (double min, double max, int n) {
		this.min = min;
		// A zero or negative n becomes one class. E.g. [0, 10] with n = 4 gives width 2.5.
		this.n = Math.max (1, n);
		this.width = (max - min) / this.n;
	}

	/** The class of v in [0, n-1]; values out of the range go to the first or last class. */
	public int whichClass (double v) {
		// When max <= min there is no width, and every value goes to class 0.
		if (width <= 0) return 0;
		// With the example above, v = 5 gives class 2, and v = 10 gives 4, which is clamped to 3
		// below.
		int c = (int) Math.floor ((v - min) / width);
		return Math.max (0, Math.min (n - 1, c));
	}

	public double getClassCenter (int c) {
		return min + (c + 0.5) * width;
	}

}

/*
 * Holds integer coordinates i and j, a float value and an optional Organ. compareTo sorts by val
 * descending, so larger values come first, just as PixMir does.
 */
package jeeb.workspace.archimede.old;

public class Pixel implements Comparable {
	public int i, j;
	public float val;
	public Organ organ;

	public Pixel() {

	}

	public Pixel(int i, int j, float f) {
		this.i = i;
		this.j = j;
		val = f;
	}

	public Pixel(int i, int j, float f, Organ organ) {
		this.i = i;
		this.j = j;
		val = f;
		this.organ = organ;
	}

	public void setOrgan(Organ organ) {
		this.organ = organ;
	}

	public int compareTo(Object o) throws ClassCastException {
		Pixel pix = (Pixel) o;
		if (pix.val > val)
			return 1;
		if (pix.val < val)
			return -1;
		return 0;
	}
}

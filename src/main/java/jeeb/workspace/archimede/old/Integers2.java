package jeeb.workspace.archimede.old;

/**
 * Two integer indices (pixel i, j or a min-max pair).
 */
public class Integers2 {
	private int i, j;

	/**
	 * The pair is fixed at construction, since there are no setters.
	 */
	public Integers2(int i, int j) {
		this.i = i;
		this.j = j;
	}

	public int getI() {
		return i;
	}

	public int getJ() {
		return j;
	}
}

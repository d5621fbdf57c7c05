/*
 * Holds three public integer indices with getters; toString prints them as "(i, j, k)".
 */
package jeeb.workspace.archimede.old;

/**
 * Three integer indices (voxel i, j, k).
 */
public class TripletInt {
	public int i, j, k;

	/**
	 * Leaves i, j and k at 0 until the public fields are assigned.
	 */
	public TripletInt() {}

	public TripletInt(int i, int j, int k) {
		this.i = i;
		this.j = j;
		this.k = k;
	}

	public int getI() {
		return i;
	}

	public int getJ() {
		return j;
	}

	public int getK() {
		return k;
	}

	@Override
	public String toString() {
		return "(" + i + ", " + j + ", " + k + ")";
	}
}

/*
 * Pairs a float value with its Organ; compareTo orders by val descending, e.g. val 3 against 5
 * gives 1, so sorting puts larger values first.
 */
package jeeb.workspace.archimede.old;

public class PixMir implements Comparable {
    float val;
    Organ organ;

    public PixMir(float val, Organ organ) {
        this.val = val;
        this.organ = organ;
    }

    public PixMir() {
        val = 0;
        organ = null;
    }

    public int compareTo(Object o) throws ClassCastException {
        PixMir pix = (PixMir) o;
        if (pix.val > val)
            return 1;
        if (pix.val < val)
            return -1;
        return 0;
    }
}

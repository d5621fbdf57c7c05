/*
 * Keeps PixMir entries in descending val order by inserting each before the first stored entry
 * with a smaller val.
 */
package jeeb.workspace.archimede.old;

import java.util.ArrayList;

public class PixMirList {

    ArrayList<PixMir> pixList;

    public PixMirList() {
        pixList = new ArrayList<PixMir>();
    }

    /**
     * Equal values go after existing ones; e.g. inserting 4 into [5,4,2] gives [5,4,4,2].
     */
    public void insertPix(PixMir pm) {
        for (int index = 0; index < pixList.size(); index++) {
            if (pm.val > pixList.get(index).val) {
                pixList.add(index, pm);
                return;
            }
        }
        pixList.add(pixList.size(), pm);
    }
}

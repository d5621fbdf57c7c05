package jeeb.workspace.digR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;

/**
 * The tree grown by DigR: a PLANT root whose first component is the primary Root.
 */
public class RootSystem extends ArchiTree implements Serializable {

	/** Every Root of the system. */
	public List<Root> getRoots() {
		List<Root> l = new ArrayList<Root>();
		// An empty tree gives an empty list.
		if (getRoot() == null) return l;
		try {
			for (ArchiNode n : getRoot().getDescendants()) {
				if (n instanceof Root) l.add((Root) n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
}

package jeeb.lib.growth;

import java.util.Map;
import java.util.TreeMap;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;

/**
 * A summary of a topology: the number of nodes of each type, printed when built.
 */
public class Resume {

	private Map<String, Integer> counts = new TreeMap<String, Integer>();

	public Resume(ArchiTree tree) {
		if (tree.getRoot() != null) {
			for (ArchiNode n : tree.getRoot().getDescendants()) {
				// Nodes without a type are counted under "?"; the TreeMap prints the types in name
				// order.
				String k = n.getType() == null ? "?" : n.getType().getName();
				Integer c = counts.get(k);
				counts.put(k, c == null ? 1 : c + 1);
			}
		}
		// Building a Resume always prints it.
		System.out.println(this);
	}

	@Override
	public String toString() {
		return "Resume " + counts;
	}
}

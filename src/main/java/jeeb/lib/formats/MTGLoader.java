/*
 * Rebuilds an ArchiTree from a tab-separated MTG text in one pass: section header lines switch the
 * state, class rows become types keyed by symbol, feature rows name the trailing columns, and each
 * MTG row adds one node, placed by its indentation depth and relation against the last node seen
 * at each depth.
 */
package jeeb.lib.formats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.NodeAttribute;

/**
 * Reads an MTG file as MTGWriter writes it: classes (symbol, scale, name), features (INT, REAL,
 * ALPHA) and the MTG lines, whose relation and indentation give the topology.
 */
public class MTGLoader {

	private String fileName;

	public MTGLoader(String fileName) {
		this.fileName = fileName;
	}

	public ArchiTree load() {
		Map<String, ArchiType> types = new HashMap<String, ArchiType>();
		List<String[]> features = new ArrayList<String[]>();
		ArchiTree tree = new ArchiTree();
		List<ArchiNode> last = new ArrayList<ArchiNode>();
		// Count of leading topology columns; feature f is read at column columns + f.
		int columns = 0;
		String section = "";
		try (BufferedReader r = new BufferedReader(new FileReader(fileName))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				// The -1 limit keeps trailing empty fields, so the columns stay aligned even when
				// the last features are blank.
				String[] t = line.split("\t", -1);
				if (line.matches("[A-Z]+:.*")) {
					section = line.substring(0, line.indexOf(':'));
					continue;
				}
				if (section.equals("CLASSES") && !t[0].equals("SYMBOL") && !t[0].equals("$"))
					types.put(t[0], new ArchiType(t.length > 5 ? t[5] : t[0], Short.parseShort(t[1])));
				else if (section.equals("FEATURES") && !t[0].equals("NAME")) features.add(t);
				else if (section.equals("MTG")) {
					if (t[0].equals("ENTITY-CODE")) {
						// Example: ENTITY-CODE, two empty fields and three feature names give 6
						// fields, so columns is 3.
						columns = t.length - features.size();
						continue;
					}
					int depth = 0;
					while (t[depth].isEmpty()) depth++;
					String code = t[depth];
					char relation = code.charAt(0);
					int i = 1;
					while (!Character.isDigit(code.charAt(i))) i++;
					// a new id, unique in the scene: the files of the plants of one scene repeat each other's ids
					ArchiNode n = new ArchiNode(types.get(code.substring(1, i)));
					for (int f = 0; f < features.size(); f++) {
						String v = columns + f < t.length ? t[columns + f] : "";
						if (v.isEmpty()) continue;
						String type = features.get(f)[1];
						n.set(features.get(f)[0], type.equals("INT") ? Integer.valueOf(v)
								: type.equals("REAL") ? (Object) Double.valueOf(v) : NodeAttribute.valueFromString(v));
					}
					while (last.size() > depth + 1) last.remove(last.size() - 1);
					// Once the list is cut to depth + 1 entries, a successor follows the last node
					// at its own depth; other rows hang from the last node one level up, or become
					// the root at depth 0.
					if (relation == '<') last.get(depth).addSuccessor(n);
					else if (depth == 0) tree.setRoot(n);
					else if (relation == '+') tree.addRamification(last.get(depth - 1), n);
					else tree.addComponent(last.get(depth - 1), n);
					// Replacing the entry makes later rows at this depth refer to the new node.
					if (last.size() > depth) last.set(depth, n);
					else last.add(n);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not read " + fileName, e);
		}
		return tree;
	}
}

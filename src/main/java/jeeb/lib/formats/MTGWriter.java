package jeeb.lib.formats;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.NodeAttribute;

/**
 * Writes a tree as an MTG text file (read back by MTGLoader). Each type gets a one-letter class
 * symbol, listed with its scale and type name; the features are the numeric and text attributes.
 * In the MTG section each node is a line "relation symbol id" (/ component, + ramification: one
 * tab deeper than the line of its complex or bearer; &lt; successor: as deep as the line of its
 * predecessor), followed by its feature values in fixed columns.
 */
public class MTGWriter {

	private String fileName;

	public MTGWriter(String fileName) {
		this.fileName = fileName;
	}

	public void save(ArchiTree tree) {
		Map<ArchiType, Character> symbols = new LinkedHashMap<ArchiType, Character>();
		String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		for (ArchiType t : tree.getTypes())
			if (symbols.size() < letters.length()) symbols.put(t, letters.charAt(symbols.size()));
		Map<String, String> features = new LinkedHashMap<String, String>();
		for (ArchiNode n : tree.getNodes())
			for (NodeAttribute a : n.getAllAttributeValues()) {
				Object v = a.getValue();
				String type = v instanceof Integer || v instanceof Short || v instanceof Long ? "INT"
						: v instanceof Number ? "REAL" : v instanceof String || v instanceof Boolean ? "ALPHA" : null;
				// Values that are neither numbers, text nor booleans are skipped. Keys with
				// whitespace are skipped too, since they would break the tab columns.
				if (type == null || a.getKey().matches(".*\\s.*")) continue;
				// A key seen with two types becomes ALPHA for good, e.g. INT then REAL gives
				// ALPHA.
				if (!type.equals(features.get(a.getKey()))) features.put(a.getKey(), features.containsKey(a.getKey()) ? "ALPHA" : type);
			}
		List<String[]> lines = new ArrayList<String[]>();
		// Each collected row holds the depth, the entity code and the node id.
		if (tree.getRoot() != null) collect(tree.getRoot(), "/", 0, lines, symbols);
		int depth = 0;
		// The deepest indentation fixes the column where the features start.
		for (String[] l : lines) depth = Math.max(depth, Integer.parseInt(l[0]));
		try (PrintWriter w = new PrintWriter(new File(fileName), "UTF-8")) {
			// The embedded "\n" leaves a blank line after the header.
			w.println("CODE:\tFORM-A\n");
			w.println("CLASSES:");
			w.println("SYMBOL\tSCALE\tDECOMPOSITION\tINDEXATION\tDEFINITION\tNAME");
			// MTGLoader skips the "$" class.
			w.println("$\t0\tFREE\tFREE\tIMPLICIT\t$");
			for (Map.Entry<ArchiType, Character> e : symbols.entrySet())
				w.println(e.getValue() + "\t" + e.getKey().getScale() + "\tFREE\tFREE\tIMPLICIT\t" + e.getKey().getName());
			w.println("\nDESCRIPTION:\nLEFT\tRIGHT\tRELTYPE\tMAX\n");
			w.println("FEATURES:\nNAME\tTYPE");
			for (Map.Entry<String, String> e : features.entrySet()) w.println(e.getKey() + "\t" + e.getValue());
			w.println("\nMTG:");
			StringBuilder b = new StringBuilder("ENTITY-CODE");
			// One tab per depth level, so the features line up with the node lines. The loader
			// derives the feature column from this header.
			for (int i = 0; i < depth; i++) b.append('\t');
			for (String f : features.keySet()) b.append('\t').append(f);
			w.println(b);
			for (String[] l : lines) {
				int d = Integer.parseInt(l[0]);
				b.setLength(0);
				for (int i = 0; i < d; i++) b.append('\t');
				b.append(l[1]);
				// Pad to the full depth, e.g. depth 3 and d = 1 add 2 tabs, so every value sits in
				// its feature's column.
				for (int i = d; i < depth; i++) b.append('\t');
				ArchiNode n = tree.getNode(Integer.parseInt(l[2]));
				for (String f : features.keySet()) {
					Object v = n.get(f);
					// A node without the attribute leaves an empty cell.
					b.append('\t').append(v == null ? "" : v);
				}
				w.println(b);
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not write " + fileName, e);
		}
	}

	private static void collect(ArchiNode n, String relation, int depth, List<String[]> lines, Map<ArchiType, Character> symbols) {
		// The complex is taken from the first node and bounds the whole successor chain.
		ArchiNode complex = n.getComplex();
		for (; n != null; relation = "<") {
			lines.add(new String[] {"" + depth, relation + symbols.get(n.getType()) + n.getItemId(), "" + n.getItemId()});
			if (n.getLinkedComponents() != null) for (ArchiNode c : n.getLinkedComponents()) {
				// Components whose predecessor lies in this same complex are reached through that
				// predecessor's successor chain, so they are not started again.
				if (c.getLinkedPredecessor() == null || c.getLinkedPredecessor().getComplex() != n) collect(c, "/", depth + 1, lines, symbols);
			}
			for (ArchiNode r : n.getLinkedRamifications()) collect(r, "+", depth + 1, lines, symbols);
			n = n.getLinkedSuccessor();
			if (depth == 0 && n != null && n.getComplex() != null) n = null; // the root's successor is in a complex outside the tree
			if (depth > 0 && n != null && n.getComplex() != complex) n = null; // the chain goes on under the next complex
		}
	}
}

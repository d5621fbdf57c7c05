package jeeb.lib.formats;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector4f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.SimpleGeometry;

/**
 * Writes the nodes of one scale of a tree as an Abaqus input (.inp): a beam element (B31) from the
 * base to the top of each node, with a circular section of the node's width as diameter. Ends that
 * coincide share one Abaqus node.
 */
public class AbaqusWriter {

	private String fileName;
	private int scale = -1;

	public AbaqusWriter(String fileName) {
		this.fileName = fileName;
	}

	/** The scale of the nodes written; by default the finest scale of the tree. */
	public void setScale(int scale) {
		this.scale = scale;
	}

	public void save(ArchiTree tree) {
		int s = scale;
		// A negative scale means the largest scale of any node. With no nodes, s stays -1 and only
		// the header and the material are written.
		if (s < 0) for (ArchiNode n : tree.getNodes()) s = Math.max(s, n.getScale());
		Map<String, Integer> points = new LinkedHashMap<String, Integer>();
		List<int[]> elements = new ArrayList<int[]>();
		List<ArchiNode> nodes = new ArrayList<ArchiNode>();
		for (ArchiNode n : tree.getNodes()) {
			SimpleGeometry g = n.getGeometry();
			// Nodes at other scales, or without geometry, get no element.
			if (n.getScale() != s || g == null) continue;
			// The element number and its ELSET name come from the node's item id. Both ends go
			// through point(), so coincident ends share one Abaqus node.
			elements.add(new int[] {n.getItemId(), point(points, g.getPosition()), point(points, g.getTopPosition())});
			// nodes stays parallel to elements, so index i gives the node of element i.
			nodes.add(n);
		}
		try (PrintWriter w = new PrintWriter(new File(fileName), "UTF-8")) {
			w.println("*HEADING");
			w.println(new File(fileName).getName() + " scale " + s);
			w.println("*NODE");
			// Abaqus node numbers come first, then the coordinate text that was used as the key.
			for (Map.Entry<String, Integer> p : points.entrySet()) w.println(p.getValue() + ", " + p.getKey());
			for (int i = 0; i < elements.size(); i++) {
				int[] e = elements.get(i);
				w.println("*ELEMENT, TYPE=B31, ELSET=E" + e[0]);
				w.println(e[0] + ", " + e[1] + ", " + e[2]);
				w.println("*BEAM SECTION, ELSET=E" + e[0] + ", MATERIAL=WOOD, SECTION=CIRC");
				// The width is the diameter, and the CIRC section line takes a radius: a width of
				// 0.1 gives 0.05.
				w.println(nodes.get(i).getWidth() / 2);
			}
			w.println("*MATERIAL, NAME=WOOD");
		} catch (IOException e) {
			// The writer has already been closed by try-with-resources when this is thrown.
			throw new RuntimeException("Could not write " + fileName, e);
		}
	}

	private static int point(Map<String, Integer> points, Vector4f p) {
		// Ends match only when their float coordinates print the same text. The same text is
		// written in the NODE block.
		String key = p.x + ", " + p.y + ", " + p.z;
		Integer i = points.get(key);
		// Numbers start at 1 and follow first-seen order, which the LinkedHashMap keeps for the
		// NODE block.
		if (i == null) points.put(key, i = points.size() + 1);
		return i;
	}
}

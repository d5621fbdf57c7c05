package jeeb.lib.structure;

import java.util.ArrayList;

/**
 * A three-scale plant for the tests: plant / trunk (i1 &lt; i2 &lt; i3), and a branch (j1 &lt; j2)
 * borne by i2.
 */
public class SmallTree {
	public ArchiTree tree = new ArchiTree();
	public ArchiNode plant = new ArchiNode(ArchiType.PLANT), trunk = new ArchiNode(ArchiType.AXIS), branch = new ArchiNode(ArchiType.AXIS);
	public ArchiNode i1 = new ArchiNode(ArchiType.INTERNODE), i2 = new ArchiNode(ArchiType.INTERNODE), i3 = new ArchiNode(ArchiType.INTERNODE);
	public ArchiNode j1 = new ArchiNode(ArchiType.INTERNODE), j2 = new ArchiNode(ArchiType.INTERNODE);

	public SmallTree() {
		tree.setRoot(plant);
		tree.addComponent(plant, trunk);
		for (ArchiNode n : new ArchiNode[] {i1, i2, i3}) tree.addComponent(trunk, n);
		tree.addRamification(i2, branch);
		tree.addComponent(branch, j1);
		tree.addComponent(branch, j2);
		// Runs after every node is attached, so the plant, both axes and all five internodes get
		// length 10 and width 1.
		for (ArchiNode n : tree.getNodes()) {
			n.setLength(10.0);
			n.setWidth(1.0);
		}
	}

	/** The node at the place of n in a tree read from a file of this one (files keep no ids). */
	public ArchiNode in(ArchiTree read, ArchiNode n) {
		// Matches by position, so both trees must list their nodes in the same order; an n not in
		// this tree gives index -1 and get throws.
		return new ArrayList<ArchiNode>(read.getNodes()).get(new ArrayList<ArchiNode>(tree.getNodes()).indexOf(n));
	}
}

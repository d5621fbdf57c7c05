/*
 * Checks ArchiNode navigation, editing, typed attributes and serialization against the SmallTree
 * fixture. In that fixture a plant holds a trunk (i1, i2, i3), and i2 bears a branch (j1, j2).
 * Each test builds its own SmallTree, so the edits made in one test never reach another.
 */
package jeeb.lib.structure;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

import jeeb.lib.structure.conditions.EqualScaleCondition;
import jeeb.lib.structure.conditions.EqualTypeCondition;

public class ArchiNodeTest {

	@Test
	public void topologyOfThreeScales() throws Exception {
		SmallTree t = new SmallTree();
		assertEquals(Arrays.asList(t.i1, t.i2, t.i3), t.trunk.getLinkedComponents());
		assertSame(t.trunk, t.i2.getComplex());
		// getComplex(1) goes one scale further up, from trunk to plant. j1 also reaches the plant,
		// even though branch.getComplex() on the next line is null.
		assertSame(t.plant, t.i2.getComplex(1));
		assertNull(t.branch.getComplex());
		assertSame(t.plant, t.j1.getComplex(1));
		assertEquals(Arrays.asList(t.i1, t.i2, t.i3), t.trunk.getAllComponents());
		assertSame(t.i2, t.i1.getLinkedSuccessor());
		assertSame(t.i3, t.i2.getSuccessorInAxis());
		// getPredecessorInAxis(2) steps back two nodes: i3 to i2 to i1.
		assertSame(t.i1, t.i3.getPredecessorInAxis(2));
		// j1 is first in its axis, so it has no predecessor; the bearer i2 is not returned here.
		assertNull(t.j1.getPredecessorInAxis());
		// the branch and all its internodes are borne by i2
		assertSame(t.i2, t.branch.getBearer());
		assertSame(t.i2, t.j2.getBearer());
		assertNull(t.i3.getBearer());
		// The trunk is order 1 and the branch it bears is order 2; getBearerAtOrder(1) gives j2's
		// bearer on the order-1 axis.
		assertEquals(1, t.i3.getOrder());
		assertEquals(2, t.j2.getOrder());
		assertSame(t.i2, t.j2.getBearerAtOrder(1));
		// Positions count from zero: i3 is third in the trunk, so 2; j2 is second in the branch,
		// so 1.
		assertEquals(2, t.i3.getPositionInAxis());
		assertEquals(1, t.j2.getPositionInComplex());
		assertEquals(Arrays.asList(t.branch), t.trunk.getRamifications());
		assertEquals(Arrays.asList(t.branch), t.i2.getLinkedRamifications());
		assertTrue(t.i1.getRamifications().isEmpty());
		assertSame(t.plant, t.j2.getRoot());
		assertSame(t.trunk, t.j2.getRoot(2));
		// getNodes is depth first in insertion order, so a ramification and its internodes come
		// right after their bearer i2 and before i3.
		assertEquals(Arrays.asList(t.plant, t.trunk, t.i1, t.i2, t.branch, t.j1, t.j2, t.i3), t.tree.getNodes());
		// The path starts at j2 itself, goes back along its axis and through the bearer i2, then
		// along the trunk to i1, then up the complexes.
		assertEquals(Arrays.asList(t.j2, t.j1, t.i2, t.i1, t.trunk, t.plant), t.j2.getPathToRoot(null));
		assertEquals(2, t.plant.getDescendants(new EqualScaleCondition(2)).size());
		assertEquals(5, t.tree.getNodes(ArchiType.INTERNODE).size());
		// The five base components are the five internodes at the finest scale.
		assertEquals(5, t.plant.getBaseComponents().size());
		// A node with no components gives null here, not an empty list.
		assertNull(t.i1.getLinkedComponents());
		assertNotNull(t.i1.printNodes(""));
	}

	@Test
	public void editingKeepsTheAxisLinked() {
		SmallTree t = new SmallTree();
		ArchiNode n = new ArchiNode(ArchiType.INTERNODE);
		// n goes between i1 and i2, both in the trunk's component list and in the successor links.
		t.i2.insertPredecessor(n);
		assertEquals(Arrays.asList(t.i1, n, t.i2, t.i3), t.trunk.getLinkedComponents());
		assertSame(n, t.i1.getLinkedSuccessor());
		// Removing n relinks i1 to i2, and the branch keeps i2 as its bearer.
		n.selfRemove();
		assertSame(t.i2, t.i1.getLinkedSuccessor());
		assertSame(t.i2, t.j1.getBearer());
		// the first node of a borne axis hands its place on the bearer to its successor
		ArchiNode x = new ArchiNode(ArchiType.INTERNODE), y = new ArchiNode(ArchiType.INTERNODE);
		t.tree.addRamification(t.i3, x);
		x.addSuccessor(y);
		x.selfRemove();
		assertSame(t.i3, y.getLinkedBearer());
		// Nine nodes before: plant, trunk, i1, i2, branch, j1, j2, i3 and y. Pruning i2 takes i3
		// after it, the branch it bears and y borne by i3, leaving three.
		t.i2.selfPrune();
		assertEquals(Arrays.asList(t.i1), t.trunk.getLinkedComponents());
		assertNull(t.i1.getLinkedSuccessor());
		// the branch went with i2
		assertEquals(3, t.tree.getNodes().size());
	}

	@Test
	public void attributesKeepTheirClassAndTypesCompareByValue() throws Exception {
		// A fresh ArchiType with LEAF's name and scale; EqualTypeCondition matches it against
		// LEAF, and after deserialization it is the LEAF constant itself.
		ArchiNode n = new ArchiNode(7, new ArchiType("Leaf", ArchiType.LEAF.getScale()));
		n.set("Width", 2f);
		n.set("Rank", 3);
		n.set(ArchiNode.defaultColorAttribute, Color.RED);
		// set keeps the boxed class it was given: 2f stays a Float, 3 stays an Integer.
		assertEquals(Float.class, n.get("Width").getClass());
		assertEquals(Integer.class, n.get("Rank").getClass());
		assertEquals(2.0, n.getWidth(), 0);
		assertEquals(3.0, n.getAttribute("Rank").getDoubleValue(), 0);
		assertNull(n.getString("Absent"));
		assertEquals("Leaf", n.getName());
		assertTrue(new EqualTypeCondition(ArchiType.LEAF).isCorrect(n));
		// Integral text gives an Integer and "1.5" gives a Double, since the expected 1.5 is boxed
		// as a Double.
		assertEquals(Integer.valueOf(12), NodeAttribute.valueFromString("12"));
		assertEquals(1.5, NodeAttribute.valueFromString("1.5"));

		// A round trip through Java serialization into a byte array.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new ObjectOutputStream(b).writeObject(n);
		ArchiNode copy = (ArchiNode) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
		assertSame(ArchiType.LEAF, copy.getType());
		assertEquals(Color.RED, copy.get(ArchiNode.defaultColorAttribute));
		assertTrue(ArchiType.AXIS.compareTo(ArchiType.INTERNODE) < 0);
	}
}

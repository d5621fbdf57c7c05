package jeeb.lib.growth;

import java.io.Serializable;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;

/**
 * Growth rules used to test the growth library.
 */
public class TestGrowth {

	/**
	 * A test bud rule: each time unit the apex of an axis adds one internode, as long as the axis
	 * has fewer than maxInternodes / order internodes. Every branchingRank-th internode of an axis
	 * of order below maxOrder bears a new lateral axis, whose apex starts growing lateralDelay
	 * units after its birth. Internode length and width are divided by the axis order.
	 */
	public static class BudTest implements Serializable {

		public int maxOrder = 3;
		public int maxInternodes = 40;
		public int branchingRank = 3;
		public double lateralDelay = 1;
		public double internodeLength = 1;
		public double internodeWidth = 0.1;

		public BudTest() {
		}

		public void grow(ArchiTree tree, ArchiNode axis, double time) {
			int order = axis.getOrder();
			Object birth = axis.get("BirthTime");
			// A lateral starts only once more than lateralDelay units have passed: born at 3 with
			// delay 1, it first grows at 5.
			if (order > 1 && birth != null && time - (Double) birth <= lateralDelay) return;
			int n = axis.getLinkedComponentsNumber();
			// Integer division: with 40 internodes and order 3 the cap is 13.
			if (n >= maxInternodes / order) return;

			ArchiNode internode = new ArchiNode(ArchiType.INTERNODE);
			internode.setLength(internodeLength / order);
			internode.setWidth(internodeWidth / order);
			internode.set("BirthTime", Double.valueOf(time));
			tree.addComponent(axis, internode);

			// n + 1 is the rank of the new internode; with branchingRank 3, ranks 3, 6, 9 and so
			// on bear a lateral.
			if (order < maxOrder && (n + 1) % branchingRank == 0) {
				ArchiNode lateral = new ArchiNode(ArchiType.AXIS);
				lateral.set("BirthTime", Double.valueOf(time));
				tree.addRamification(internode, lateral);
			}
		}
	}
}

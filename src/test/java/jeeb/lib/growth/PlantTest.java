package jeeb.lib.growth;

import static org.junit.Assert.assertEquals;

import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.conditions.EqualTypeCondition;

import org.junit.Test;

public class PlantTest {

	private static int count(Plant p, ArchiType t) {
		return p.getTopology().getRoot().getDescendants(new EqualTypeCondition(t)).size();
	}

	/**
	 * The test bud: one internode per unit on each axis, a lateral axis on every third internode
	 * of the trunk, growing after one unit of delay.
	 */
	@Test
	public void growthOfASmallPlant() {
		Plant p = new Plant();
		p.setBud(new TestGrowth.BudTest());
		p.computeTo(4);
		// a lateral is born at 3, still waiting at 4
		assertEquals(4, count(p, ArchiType.INTERNODE));
		assertEquals(2, count(p, ArchiType.AXIS));
		p.computeTo(5);
		assertEquals(6, count(p, ArchiType.INTERNODE));
		// Half a unit adds no internode; the lateral's first internode has grown to length 0.5.
		p.computeTo(5.5);
		assertEquals(6, count(p, ArchiType.INTERNODE));
		// Index 1 is the lateral axis, index 0 the trunk.
		assertEquals(0.5, p.getTopology().getRoot().getDescendants(new EqualTypeCondition(ArchiType.AXIS)).get(1).getFirstComponent().getLength(), 1e-9);
	}
}

/*
 * Checks the sunflower model: SFParameter.readParameterFile loads the sample CSV, whose scalars
 * and curves are read back at known positions, and an SFPlant given those parameters develops for
 * 1000 units of thermal time, after which node counts per type and the first internode's length
 * are compared with fixed values.
 */
package jeeb.workspace.sunflower;

import static org.junit.Assert.assertEquals;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.conditions.EqualTypeCondition;

import org.junit.Test;

public class SFPlantTest {

	static final String SAMPLE = "data/sunflower/sunflower.csv";

	@Test
	public void readsTheParameterFile() {
		SFParameter p = new SFParameter();
		p.readParameterFile(SAMPLE);
		assertEquals(30, p.nbMaxMetamer);
		assertEquals(0.05, p.metaIniA, 1e-12);
		assertEquals(6, p.internodeLength_final.evaluate(10), 1e-9);
		assertEquals(90, p.phyllotaxyStem.evaluate(3), 1e-9);
		assertEquals(5, p.stemBendingNbPhytos, 1e-9);
	}

	/** A sunflower develops by thermal time: leaves on the metamers, then the capitulum, with logistic sizes. */
	@Test
	public void developsByThermalTime() {
		SFParameter p = new SFParameter();
		p.readParameterFile(SAMPLE);
		SFPlant plant = new SFPlant("sf");
		plant.setParameter(p);
		plant.development(1000);
		ArchiNode root = plant.getArchiTree().getRoot();
		assertEquals(30, root.getDescendants(new EqualTypeCondition(ArchiType.METAMER)).size());
		// Leaves outnumber the 30 metamers: 33 in all.
		assertEquals(4 * 2 + 25, root.getDescendants(new EqualTypeCondition(ArchiType.LEAF)).size());
		assertEquals(20, root.getDescendants(new EqualTypeCondition(SFPlant.INFLO_PORTION)).size());
		assertEquals(9 * 8, root.getDescendants(new EqualTypeCondition(SFPlant.INFLO_BRACTE)).size());
		assertEquals(32, root.getDescendants(new EqualTypeCondition(SFPlant.INFLO_LIGU)).size());
		// Written as 10 × 32, tied to the 32 ligules counted just above.
		assertEquals(10 * 32, root.getDescendants(new EqualTypeCondition(SFPlant.INFLO_TUBUL)).size());
		// the first internode, about 1000 degree days old, has reached its final length
		ArchiNode internode = root.getDescendants(new EqualTypeCondition(ArchiType.INTERNODE)).get(0);
		assertEquals(2, internode.getLength(), 1e-3);
	}
}

package jeeb.workspace.archimede.ecophysio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jeeb.workspace.archimede.meteo.Air;

/**
 * Photosynthesis of a coffee leaf (Farquhar + Ball-Berry), as Farquhar.main sets it up.
 */
public class FarquharTest {

	private Farquhar coffeeLeaf(Leaf leaf, float temperatureC) {
		Farquhar frq = new Farquhar();
		CoffeeFranck.getFarquharBWB_Parameters(frq);
		CoffeeFranck.applyTemperature(frq, leaf, temperatureC);
		CoffeeFranck.applyLMA(frq, leaf);
		return frq;
	}

	@Test
	public void ratesOfACoffeeLeaf() {
		Leaf leaf = new Leaf();
		leaf.SLA = 110;
		leaf.area = 0.001949f;
		leaf.LMA = 15f;
		float tAir = 25f;
		float gb = (float) (0.264 * Math.sqrt(0.01f / Math.sqrt(leaf.area)));
		gb += Air.gb_leaf_free(tAir + 1, tAir, (float) Math.sqrt(leaf.area));
		float vpd = Air.vpd_vs_rh(tAir, 80f);
		assertEquals(0.2 * 3167.8, vpd, 1); // FAO saturation pressure at 25°C, 20 % deficit

		Farquhar frq = coffeeLeaf(leaf, tAir);
		frq.solve_Farquhar_BWB_L(frq, leaf, 1800f, vpd, gb, 365f, 210f);
		float anHigh = leaf.An;
		assertTrue("An= " + anHigh, anHigh > 5 && anHigh < 20);
		assertTrue(leaf.gs >= frq.g0);

		frq.solve_Farquhar_BWB_L(frq, leaf, 100f, vpd, gb, 365f, 210f);
		assertTrue(leaf.An > 0 && leaf.An < anHigh);

		frq.solve_Farquhar_BWB_L(frq, leaf, 0f, vpd, gb, 365f, 210f);
		assertEquals(-frq.Rd, leaf.An, 1e-6); // dark respiration only

		// the rates scaled to the leaf temperature keep that scaling when scaled to the LMA
		assertEquals(3.732635 * leaf.LMA * CoffeeFranck.Vc_Pm_vs_Tk(35f, 25f, 669f, 52750f, 202600f), coffeeLeaf(leaf, 35f).Vcmax, 0.01);
	}
}

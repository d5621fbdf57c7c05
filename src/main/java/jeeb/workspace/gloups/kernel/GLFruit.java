package jeeb.workspace.gloups.kernel;

/**
 * Fruit organ (female or male): a sphere whose volume is its accumulated biomass.
 */
public class GLFruit extends GLOrgan {

	public GLFruit(int itemId, boolean male, int birthGC) {
		super(itemId, birthGC);
		// Organ types 3 (female) and 4 (male) follow the switch in GLSink.computeSink.
		organType = male ? 4 : 3;
		setType(male ? GLType.FruitMale : GLType.FruitFemale);
	}

	/** Radius of a sphere of unit density holding the accumulated biomass: r = (3B/(4 pi))^(1/3). */
	public double getFruitRadium() {
		// 0.75 B / pi equals 3B / (4 pi). For example, B = 4 pi / 3 gives r = 1.
		return Math.cbrt(0.75d * biomass / Math.PI);
	}

	@Override
	public String getName() {
		return getType() == GLType.FruitMale ? "FruitMale" : "FruitFemale";
	}
}

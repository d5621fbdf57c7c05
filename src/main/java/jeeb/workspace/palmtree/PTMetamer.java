package jeeb.workspace.palmtree;

import java.util.ArrayList;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.conditions.EqualTypeCondition;

public class PTMetamer extends PTArchiNode {

	/**
	 * The real age of components (plant age - init age).
	 */
	private float currentAge;

	/**
	 * The constructor of metamer. Set type and initAge properties of the
	 * metamer.
	 * 
	 * @param p
	 *            Reference to parent Plant object.
	 * @param ia
	 *            Date of initiation.
	 */
	public PTMetamer(PTPlant p, float ia) {
		super(p, ia);
		type = PTPlant.INTERNODE;
	}

	/**
	 * Removes all ramifications attached to the metamer.
	 */
	public void removeRamifications() {

		//get all ramifications attached to the metamer

		ArrayList<ArchiNode> ramifications = getRamifications();

		for (ArchiNode r : ramifications) {
			r.selfRemove();
		}
	}

	/**
	 * Removes all arrows attached to the metamer.
	 */
	public void removeArrows() {

		//get all arrows attached to the metamer

		ArrayList<ArchiNode> ramifications = (ArrayList<ArchiNode>) getRamifications(new EqualTypeCondition(
				PTPlant.ARROW));

		for (ArchiNode r : ramifications) {
			r.selfRemove();
		}
	}

	/**
	 * Compute the final set of elements attached to this metamer. This method
	 * creates all arrows and sets the appropriate stage of a nervure (nervure
	 * or stump) by considering the life span of nervure organ.
	 * 
	 * @param currentPlantAge
	 *            The date at which the topology is computed.
	 */
	public void computeFinalTopology(float currentPlantAge) {

		// currentAge count also the initial metamer
		currentAge = currentPlantAge - initAge + 1;

		// All existing ramifications are dropped first, so the topology is rebuilt from nothing on
		// every call.
		removeRamifications();

		// At age 1 the metamer carries arrows, and the count comes from the arrow life span
		// function truncated to an integer.
		if (currentAge == 1) {

			int nbFrond = (int) plant.param.arrowFrondParameter.arrow_frond_life_span
					.evaluate(initAge);

			for (int i = 0; i < nbFrond; i++) {
				PTArrow arrowFrond = new PTArrow(plant, initAge);
				addRamification(arrowFrond);
			}
		}

		// At the same age 1, a frond is also created if the frond life span allows it, so new
		// metamers carry arrows and a frond together.
		if (currentAge <= plant.param.frondNervureParameter.frond_life_span
				.evaluate(initAge)) {
			PTFrond frond = new PTFrond(plant, initAge);
			addRamification(frond);
			frond.computeTopology(false);
		}
		else if (currentAge <= plant.param.stumpParameter.stump_life_span
				.evaluate(initAge)) {
			PTFrond frond = new PTFrond(plant, initAge);
			addRamification(frond);
			frond.computeTopology(true);
		}
	}

	/**
	 * Update the set of elements attached to this metamer: arrows are added at
	 * age 1, replaced by a nervure at age 2, an old nervure is pruned to a
	 * stump, otherwise all ramifications are removed.
	 * 
	 * @param currentPlantAge
	 *            The date at which the topology is computed.
	 */
	public void updateTopology(float currentPlantAge) {

		// currentAge count also the initial metamer
		currentAge = currentPlantAge - initAge + 1;

		if (currentAge == 1) {

			int nbFrond = (int) plant.param.arrowFrondParameter.arrow_frond_life_span
					.evaluate(initAge);

			for (int i = 0; i < nbFrond; i++) {
				PTArrow arrowFrond = new PTArrow(plant, initAge);
				addRamification(arrowFrond);
			}
		}

		// At age 2 the arrows are replaced by the first nervure.
		if (currentAge == 2) {

			removeArrows();

			// create the first nervure
			PTFrond frond = new PTFrond(plant, initAge);
			addRamification(frond);
			frond.computeTopology(false);
		}

		// Past the frond life span the nervure is pruned once to a stump, which is kept up to the
		// stump life span (as in computeFinalTopology); after that all ramifications are removed.
		if (currentAge > plant.param.frondNervureParameter.frond_life_span
				.evaluate(initAge)
				&& currentAge <= plant.param.stumpParameter.stump_life_span
						.evaluate(initAge)) {

			PTFrond frond = (PTFrond) getRamifications().get(0);
			if (!PTPlant.STUMP.equals(frond.getType())) frond.pruneFrond();

		}
		else if (currentAge > plant.param.stumpParameter.stump_life_span
				.evaluate(initAge)) {
			removeRamifications();

		}
	}

	/**
	 * Compute all geometrical parameters of the metamer (diameter, localisation ...).
	 * 
	 * @param currentPlantAge
	 *            Date at which the parameters must be computed.
	 */
	@Override
	public void updateGeometry(float currentPlantAge) {

		// Phyllotaxy and internode length draw from the stem's shared generator, so the order in
		// which metamers are updated changes the values.
		PTParameter param = plant.param;
		PTStem stem = (PTStem) getComplex();
		int current_position = getPositionInComplex() + 1;

		// set the phyllotactic angle
		double frondPhyllotaxy = PTUtil.gaussianSimulation(
				param.stemParameter.stem_phyllotaxy.evaluate(current_position),
				param.stemParameter.stem_phyllotaxy_std, stem.randomGeom);

		set(ArchiNode.defaultRotLocalXAttribute, frondPhyllotaxy);

		// set the metamer diameter
		double currentDiameter = stem.diameterFunction.evaluate(currentAge)
				* param.stemParameter.stem_internode_diameter_position_factor
						.evaluate(current_position);

		setLength(PTUtil.gaussianSimulation(
				param.stemParameter.stem_internode_length.evaluate(initAge),
				param.stemParameter.stem_internode_length_std.evaluate(initAge),
				stem.randomGeom));

		// The diameter is set before the ramifications are updated, so children that read their
		// bearer see the current width.
		setWidth(currentDiameter);

		// Update the ramification geometry (nervure, arrow ...) as
		// the length and the diameter of a metamer changes during
		// development
		ArrayList<ArchiNode> ramifications = getRamifications();

		for (ArchiNode r : ramifications) {
			((PTArchiNode) r).updateGeometry(currentPlantAge);
		}

		// Inside the straightening zone the initial direction is spread evenly: 30 degrees over
		// positions 5 to 11 gives 30/7 degrees per metamer. If begin equals end, that single
		// metamer carries the whole bending.
		if (current_position >= param.stemParameter.stem_growth_direction_begin_straightening
				&& current_position <= param.stemParameter.stem_growth_direction_end_straightening) {
			double totalBending = param.stemParameter.stem_growth_initial_direction;
			int lengthBending = param.stemParameter.stem_growth_direction_end_straightening
					- param.stemParameter.stem_growth_direction_begin_straightening + 1;
			set(ArchiNode.defaultOrthotropyAttribute, totalBending / lengthBending);
		}

	}


}

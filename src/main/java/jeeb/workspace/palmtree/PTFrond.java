package jeeb.workspace.palmtree;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.xplo.module.palmtree.model.PTInitialParameters;

public class PTFrond extends PTArchiNode {

	/**
	 * The side of the nervure on which pinnae are attached.
	 */
	public enum PinnaeWise {
		SL_RIGHT, SL_LEFT
	}

	/**
	 * The different types of pinnae, from the base of the nervure to the extremity of the
	 * palm tips.
	 */
	public enum PinnaeType {
		PINNAE1, PINNAE2, PINNAE3
	}

	/**
	 * A random number generator for all geometrical data for frond.
	 */
	protected Random randomGeom;

	/**
	 * A piecewise function to interpolate the rotation angle during the growth of the
	 * nervure.
	 */
	private PiecewiseFunction insertionFunction;

	/**
	 * The current length of the nervure.
	 */
	private double frondLength;

	/**
	 * The length of every element which constitute the nervure.
	 */
	private double elementLength;

	/**
	 * Constructor of nervure node. Set type and initAge properties of the node.
	 * 
	 * @param parent
	 *            Reference to the parent Plant object.
	 * @param ia
	 *            Date of initiation.
	 */
	public PTFrond(PTPlant parent, float ia) {
		super(parent, ia);
		type = PTPlant.FROND;
	}

	/**
	 * Initializes the topology of the nervure. This method generates all basic elements
	 * composing the nervure, then either prunes it to a stump or adds its spines and
	 * leaflets.
	 */
	public void computeTopology(boolean stump) {

		// The initiation date, truncated, serves as the position on the stem and seeds the
		// generator, so every frond gets a reproducible and distinct sequence.
		int current_position_on_stem = (int) initAge;

		// simply define a random matrix for longitudinal geometry
		randomGeom = new Random(getParam().palmTreeParameter.plam_tree_random_seed
				+ current_position_on_stem);

		// discard the first values of the generator
		randomGeom.nextDouble();
		// The three discarded draws shift the sequence, so the drawn values depend on keeping
		// them.
		randomGeom.nextDouble();
		randomGeom.nextDouble();

		// depending if it is a simple nervure or a compound nervure...either
		// the length take its mean or a random value is computed
		if (getParam().palmTreeParameter.palm_structure_complexity
				.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND)) {
			frondLength = getParam().frondNervureParameter.frond_nervure_length
					.evaluate(current_position_on_stem);
		}
		else {
			frondLength = PTUtil.gaussianSimulation(
					getParam().frondNervureParameter.frond_nervure_length
							.evaluate(current_position_on_stem),
					getParam().frondNervureParameter.frond_nervure_length_std
							.evaluate(current_position_on_stem), randomGeom);
		}

		// number of elements of length_unit composing the nervure
		int nbElem = Math.max(1,
				(int) (frondLength / getParam().palmTreeParameter.palm_geometry_length_unit));
		// create the nervure elements and attach them to the nervure
		for (int i = 0; i < nbElem; i++) {
			try {
				addComponent(new ArchiNode(PTPlant.NERVURE_ELEMENT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If the frond is shorter than one length unit, nbElem is 1 and the single element
		// spans the whole frond.
		elementLength = frondLength / nbElem;

		// a stump is pruned to the stump length,
		// else add node pinnae + leaflet
		if (stump) {
			// A stump is pruned before any pinnae are created, so it never carries spines or
			// leaflets.
			pruneFrond();
		}
		else {
			setLength(frondLength);
			computeSpinesAndLeaflet(PinnaeWise.SL_LEFT);
			computeSpinesAndLeaflet(PinnaeWise.SL_RIGHT);
		}

		// set frond rotation angle (relative to the base of the frond)
		double initialInsertion = getParam().frondNervureParameter.frond_nervure_insertion_initial_angle;
		double finalInsertion = PTUtil.gaussianSimulation(
				getParam().frondNervureParameter.frond_nervure_insertion_final_angle,
				getParam().frondNervureParameter.frond_nervure_insertion_angle_std, randomGeom);

		insertionFunction = new PiecewiseFunction(true);
		// The insertion angle moves from the initial angle at age 1 to the random final angle at
		// the configured duration.
		insertionFunction.addControlPoint(new Point2D.Double(1, initialInsertion));
		insertionFunction.addControlPoint(new Point2D.Double(
				getParam().frondNervureParameter.frond_nervure_insertion_duration_angle,
				finalInsertion));

	}

	/**
	 * Turns the current nervure into a stump: the nervure is pruned to the stump length
	 * and its type is set accordingly.
	 */
	public void pruneFrond() {
		PTMetamer bearerMetamer = (PTMetamer) ((ArchiNode) getBearer());

		// get the current position on the stem based on the metamer
		int current_position_on_stem = bearerMetamer.getPositionInComplex() + 1;

		// compute length of the frond depending on parameter in stump object
		double lengthRatio = PTUtil.gaussianSimulation(
				getParam().stumpParameter.stump_length.evaluate(current_position_on_stem),
				getParam().stumpParameter.stump_length_std.evaluate(current_position_on_stem),
				randomGeom);

		// The stump length is drawn as a percentage of the full frond: a ratio of 30 on a 500
		// frond gives 150.
		double stumpLength = frondLength * (lengthRatio / 100.0); // convert
																	// percentage
																	// to
																	// absolute
																	// length

		// get last element to detach based on the length of the frond. The
		// following instruction
		// count the right element index to detach for having the right
		// frond size
		int indexToPrune = (int) Math.floor((stumpLength / elementLength) + 1);

		try {
			// When the index is past the last element, the exception is only printed and the frond
			// keeps every element, while its length is still set to the stump length.
			getLinkedComponent(indexToPrune).selfPrune();
		} catch (Exception e) {
			e.printStackTrace();
		}

		setLength(stumpLength);

		setType(PTPlant.STUMP);
	}

	/**
	 * Compute all geometrical parameters of the nervure (diameter, bending angle ...).
	 * 
	 * @param currentPlantAge
	 *            Date at which the parameters must be computed.
	 */
	@Override
	public void updateGeometry(float currentPlantAge) {
		// set the insertion angle on the bearer kind of petiole of leaf
		int current_position_on_stem;
		current_position_on_stem = (int) initAge;
		// Age is counted from the frond's own initiation, so a frond just created has age 0 here.
		float currentAge = currentPlantAge - initAge;

		set(defaultRotBearerYAttribute, insertionFunction.evaluate(currentAge));

		// compute the whole diameter (will be distributed to all component of
		// the nervure)
		double frond_width = 0;

		// The standard deviation is used for width only in the whole-frond case and for height
		// only otherwise, so one of the two is always the plain mean.
		if (getParam().palmTreeParameter.palm_structure_complexity
				.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND)) {
			frond_width = PTUtil.gaussianSimulation(
					getParam().frondNervureParameter.frond_nervure_diameter_width
							.evaluate(current_position_on_stem),
					getParam().frondNervureParameter.frond_nervure_diameter_width_std
							.evaluate(current_position_on_stem),
					randomGeom);
		}
		else {
			frond_width = getParam().frondNervureParameter.frond_nervure_diameter_width
					.evaluate(current_position_on_stem);
		}

		double frond_height = 0;
		if (getParam().palmTreeParameter.palm_structure_complexity
				.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND)) {
			frond_height = getParam().frondNervureParameter.frond_nervure_diameter_height
					.evaluate(current_position_on_stem); // no
															// standard
															// deviation
															// for
															// height!!
		}
		else {
			frond_height = PTUtil.gaussianSimulation(
					getParam().frondNervureParameter.frond_nervure_diameter_height
							.evaluate(current_position_on_stem),
					getParam().frondNervureParameter.frond_nervure_diameter_height_std
							.evaluate(current_position_on_stem),
					randomGeom);
		}

		double elem_width = 0;
		double elem_height = 0;

		try {
			// distribute the newly computed diameter to all nervure components
			Collection<ArchiNode> nervureComponents = getAllComponents(new EqualTypeCondition(
					PTPlant.NERVURE_ELEMENT));

			// Returning here skips the whole transformation stage.
			if (nervureComponents == null)
				return;

			// now compute the diameter of each element
			// coefficient value is used to build a conical shape for the nervure
			double pos = 0;
			double posInPercentage = 0;

			// diameter of every nervure element, then geometry of its spines and leaflets
			for (ArchiNode node : nervureComponents) {

				// Position is the start of each element as a percentage of the frond: with element
				// length 10 on a 200 frond, the third element gives 10.
				posInPercentage = (pos * elementLength / frondLength) * 100.0;

				elem_width = frond_width
						* getParam().frondNervureParameter.frond_nervure_diameter_width_factor
								.evaluate(posInPercentage);

				elem_height = frond_height
						* getParam().frondNervureParameter.frond_nervure_diameter_height_factor
								.evaluate(posInPercentage);

				node.set(defaultWidthAttribute, elem_width);
				node.set(defaultHeightAttribute, elem_height);
				node.set("RelativeDistance", posInPercentage);

				pos++;

				// for every node call
				ArrayList<ArchiNode> spinesAndLeaflets = node.getRamifications();

				// Children are updated inside the element loop, so they see the width and height
				// of their bearer element already set.
				for (ArchiNode sl : spinesAndLeaflets) {
					((PTArchiNode) sl).updateGeometry(currentPlantAge);
				}

			}

			// a whole frond only gets the basic shape
			if (!getParam().palmTreeParameter.palm_structure_complexity
					.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND))
			{
				// nextInt(100) gives 0 to 99, so a frequency of 70 keeps the configured direction
				// for 71 of 100 draws and reverses it for the rest.
				double randomValue = randomGeom.nextInt(100);

				int wise = getParam().palmTreeParameter.palm_deviation_direction_wise;

				if (randomValue > getParam().palmTreeParameter.palm_deviation_direction_frequency) {
					wise = -wise;
				}

				// The lateral deviation, rotation and bending calls all draw from the same
				// generator, so changing their order changes the geometry.
				PTUtil.computeTransformation(this,
						getParam().frondNervureParameter.frond_nervure_lateral_deviation,
						getParam().frondNervureParameter.frond_nervure_lateral_deviation_std,
						defaultRotHorizontalPlaneAttribute, frondLength, elementLength, wise,
						randomGeom);

				PTUtil.computeTransformation(this,
						getParam().frondNervureParameter.frond_nervure_rotation_angle,
						getParam().frondNervureParameter.frond_nervure_rotation_angle_std,
						defaultRotLocalXAttribute, frondLength, elementLength, wise, randomGeom);

				PiecewiseFunction bendingInterpolatedAngle = PTUtil
						.computeInterpolatedPiecewiseFunction(
								getParam().frondNervureParameter.frond_nervure_initial_bending_angle,
								getParam().frondNervureParameter.frond_nervure_final_bending_angle,
								getParam().frondNervureParameter.frond_nervure_bending_duration_angle,
								currentAge);

				PTUtil.computeTransformation(this, bendingInterpolatedAngle, null,
						defaultOrthotropyAttribute, frondLength, elementLength, 1, randomGeom);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method computes spines and leaflet for one side of the nervure. The results
	 * is a set of substructures connected to the base nervure. The process is to go
	 * step-by-step on the nervure and step-by-step create group of pinnae.
	 * 
	 * @param pinnaeWise
	 *            the side of the nervure (left or right)
	 */
	private void computeSpinesAndLeaflet(PinnaeWise pinnaeWise) {

		PiecewiseFunction[] pinnaeGroupProbabilityFunctions = {
				getParam().pinnaeParameter.pinnae_group_probability_1,
				getParam().pinnaeParameter.pinnae_group_probability_2,
				getParam().pinnaeParameter.pinnae_group_probability_3,
				getParam().pinnaeParameter.pinnae_group_probability_4 };

		PiecewiseFunction intraGroupDistances = null;
		PiecewiseFunction intraGroupDistancesStd = null;
		PiecewiseFunction interGroupDistances = null;
		PiecewiseFunction interGroupDistancesStd = null;

		intraGroupDistances = getParam().pinnaeParameter.pinnae_intra_groups_distance; // from
																						// top
																						// to
																						// base
		intraGroupDistancesStd = getParam().pinnaeParameter.pinnae_intra_groups_distance_std;
		interGroupDistances = getParam().pinnaeParameter.pinnae_inter_groups_distance; // from
																						// top
																						// to
																						// base
		interGroupDistancesStd = getParam().pinnaeParameter.pinnae_inter_groups_distance_std;

		PiecewiseFunction pinnaeLocalisation = computeLocalisation(
				getParam().pinnaeParameter.pinnae_localisation_mean_type,
				getParam().pinnaeParameter.pinnae_localisation_mean_std, randomGeom); // pinnaetype
																						// on
																						// the
																						// nervure

		Point2D.Double[] localisationCtrlPt = pinnaeLocalisation.getControlPoints();

		// The walk starts at the first localisation control point, converted from percent to
		// absolute length.
		double currentPositionOnFrond = (localisationCtrlPt[0].x * frondLength) / 100.0; // absolute
																							// length
		double currentRelativePositionOnFrond = localisationCtrlPt[0].x;
		// nb of groups of pinnae on each side of the leaves
		int groupCpt = 1;
		// number of pinnae in a group
		int currentNbToAdd = 0;
		double meanDistance = 0;
		double stdDistance = 0;
		double currentDistance = 0;
		// zone (read number for pinnaeType) on the bearer leaf
		int pinnaeType = 0;

		// Each side restarts from the same localisation but shares randomGeom, so the right side
		// sees a different random sequence than the left.
		while (currentPositionOnFrond < frondLength) {

			double randomValue = randomGeom.nextInt(100);

			// get the pinnae type at that position
			pinnaeType = (int) pinnaeLocalisation.evaluate(currentRelativePositionOnFrond);

			// A type of 0 marks a stretch of the nervure without pinnae.
			if (pinnaeType != 0) // we can add pinnae
			{

				// find the number of pinnae to add to the group
				currentNbToAdd = findPinnaeGroup(pinnaeGroupProbabilityFunctions,
						currentRelativePositionOnFrond, randomValue);

				// add "currentNbToAdd" pinnae to this group
				for (int i = 0; i < currentNbToAdd; i++) {
					// Interpolate the distance according to the parent
					// position if not the first pinnae of the group
					if (i != 0) {
						// Only pinnae after the first in a group advance by the intra-group
						// distance; the first stays where the last inter-group step left it.
						meanDistance = intraGroupDistances
								.evaluate(currentRelativePositionOnFrond);
						stdDistance = intraGroupDistancesStd
								.evaluate(currentRelativePositionOnFrond);

						currentDistance = meanDistance;

						if (!getParam().palmTreeParameter.palm_structure_complexity
								.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND))
							currentDistance = PTUtil.gaussianSimulation(meanDistance, stdDistance,
									randomGeom);

						currentPositionOnFrond += currentDistance;

						if (currentPositionOnFrond >= frondLength) {
							// A group cut short at the end of the nervure still increments
							// groupCpt and still takes its inter-group step.
							break;
						}

						currentRelativePositionOnFrond = (currentPositionOnFrond / frondLength) * 100.0;
					}

					// index of the nervure element bearing the pinnae
					int bearerElemIndex = (int) (currentPositionOnFrond / elementLength);

					ArchiNode bearerElement = null;

					try {
						bearerElement = getLinkedComponent(bearerElemIndex);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// get updated type depending on the new position
					pinnaeType = (int) pinnaeLocalisation.evaluate(currentRelativePositionOnFrond);
					ArchiNode spineOrLeaflet = null;

					// A type other than 1, 2 or 3 leaves spineOrLeaflet null, and the group
					// ends there.
					switch (pinnaeType) {
					case 1:
						spineOrLeaflet = new PTSpineLeaflet(plant, initAge, PinnaeType.PINNAE1,
								pinnaeWise);
						break;
					case 2:
						spineOrLeaflet = new PTSpineLeaflet(plant, initAge, PinnaeType.PINNAE2,
								pinnaeWise);
						break;
					case 3:
						spineOrLeaflet = new PTSpineLeaflet(plant, initAge, PinnaeType.PINNAE3,
								pinnaeWise);
						break;
					default:
						break;
					}

					if (spineOrLeaflet == null) {
						break;
					}

					spineOrLeaflet.set("PositionInGroup", i + 1);
					spineOrLeaflet.set("GroupID", groupCpt);
					// The "GroupName" attribute holds the size of the group.
					spineOrLeaflet.set("GroupName", currentNbToAdd);
					spineOrLeaflet.set("RelativeDistance", currentRelativePositionOnFrond);
					spineOrLeaflet.set("DistanceFromPrevious", currentDistance);

					// The first pinna of a group of several is oriented 1, the last -1, and
					// singles and middle pinnae 0.
					if (currentNbToAdd == 1) {
						spineOrLeaflet.set("OrientationType", 0);
					}
					else if (i == 0) {
						spineOrLeaflet.set("OrientationType", 1);
					}
					else if (i == currentNbToAdd - 1) {
						spineOrLeaflet.set("OrientationType", -1);
					}
					else {
						spineOrLeaflet.set("OrientationType", 0);
					}

					// The offset is measured from the start of the bearer element: 37 on element 3
					// of length 10 gives 7.
					spineOrLeaflet.set(defaultOffsetAttribute, currentPositionOnFrond
							- (bearerElemIndex * elementLength));

					bearerElement.addRamification(spineOrLeaflet);

				}

				groupCpt++;

				meanDistance = interGroupDistances.evaluate(currentRelativePositionOnFrond);
				stdDistance = interGroupDistancesStd.evaluate(currentRelativePositionOnFrond);

				currentDistance = meanDistance;

				if (!getParam().palmTreeParameter.palm_structure_complexity
						.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND))
					currentDistance = PTUtil.gaussianSimulation(meanDistance, stdDistance,
							randomGeom);

				currentPositionOnFrond += currentDistance;
				currentRelativePositionOnFrond = (currentPositionOnFrond / frondLength) * 100.0;

			}
			else { // pinnaeType == 0

				// no pinnae in this segment: shift to the next control point
				// of the localisation function

				Point2D.Double[] ctrlPts = pinnaeLocalisation.getControlPoints();

				// A stretch of type 0 is skipped by jumping to the next control point beyond the
				// current position; if none is beyond it, the walk ends at the frond length.
				currentPositionOnFrond = frondLength;
				for (int i = 0; i < ctrlPts.length; i++) {
					if (ctrlPts[i].x > currentRelativePositionOnFrond) {
						currentRelativePositionOnFrond = ctrlPts[i].x;
						// set also the current absolute position
						currentPositionOnFrond = (currentRelativePositionOnFrond * (frondLength / 100.0));
						break;
					}
				}

			}

		}

	}

	/**
	 * Find the number of pinnae of a group. The number of pinnae depends on the position
	 * of the group on the bearer and a random value: probabilities of the successive
	 * group sizes are accumulated until they exceed the random value.
	 */
	public int findPinnaeGroup(PiecewiseFunction[] groupProbabilityFunctions,
			double currentRelativePositionOnBearer, double randomValue) {

		int currentGroupIndex = 0;
		double groupProbability = 0;

		// Group probabilities are summed in order until they exceed the random value: with 30, 40
		// and 30 and a draw of 50, the result is 2 pinnae.
		do {

			// updated the probability
			groupProbability += groupProbabilityFunctions[currentGroupIndex]
					.evaluate(currentRelativePositionOnBearer);

			currentGroupIndex++;

		} while (randomValue >= groupProbability);

		// number of pinnae to generate
		return currentGroupIndex;
	}

	/**
	 * This method computes the localisation of pinnae. Approximately we must find
	 * started and ended position of segment of pinnae.
	 */
	public PiecewiseFunction computeLocalisation(PiecewiseFunction localisation_mean,
			PiecewiseFunction localisation_std, Random generator) {

		// Estimate the average profile shape
		PiecewiseFunction function = new PiecewiseFunction(false);
		double position = 0;

		Point2D.Double[] ctrlPt = localisation_mean.getControlPoints();

		for (int i = 0; i < ctrlPt.length; i++) {
			// Only the x of each control point is perturbed; y, the pinnae type, is kept. A
			// perturbed x can move past a neighbour's.
			position = PTUtil.gaussianSimulation(ctrlPt[i].x,
					localisation_std.evaluate(ctrlPt[i].x), generator);
			function.addControlPoint(new Point2D.Double(position, ctrlPt[i].y));
		}

		return function;
	}

}

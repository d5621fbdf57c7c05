package jeeb.workspace.palmtree;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Random;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.structure.ArchiNode;

public class PTArrow extends PTArchiNode {


	/**
	 * Top diameter of the arrow section. The diameter is zero at the most extremity.
	 */
	final int topDiameter = 1;

	/**
	 * The number of element which constitute the arrow.
	 */
	private int nbElement;

	/**
	 * The current length of the arrow.
	 */
	private double length;

	/**
	 * A piecewise function that describes the shape of the arrow.
	 */
	static final PiecewiseFunction arrowShape = new PiecewiseFunction(true);

	static {
		arrowShape.addControlPoint(new Point2D.Double(0, 1));
		arrowShape.addControlPoint(new Point2D.Double(100, 0));
	}

	/**
	 * Constructor of an arrow node.
	 * 
	 * @param p
	 *            Reference to the parent Plant object.
	 * @param ia
	 *            The date of initiation.
	 */
	public PTArrow(PTPlant p, float ia) {
		super(p, ia);
		type = PTPlant.ARROW;
	}

	/**
	 * Compute all geometrical parameters of the arrow (diameter, localisation ...).
	 * 
	 * @param currentPlantAge
	 *            Date at which the parameters must be computed.
	 */
	@Override
	public void updateGeometry(float currentPlantAge) {

		// get general plant parameters and specific arrow parameter
		PTParameter param = getParam();
		// Positions on the stem are counted from 1, hence the +1 on the bearer's zero-based index.
		int positionOnStem = ((ArchiNode) getBearer()).getPositionInComplex() + 1;
		// The arrow draws from the stem's geometric generator, so the order in which nodes are
		// updated changes the drawn values.
		Random random = ((PTStem) ((ArchiNode) getBearer()).getComplex()).randomGeom;

		length = PTUtil.gaussianSimulation(getParam().arrowFrondParameter.arrow_frond_length
				.evaluate(positionOnStem), getParam().arrowFrondParameter.arrow_frond_length_std
				.evaluate(positionOnStem), random);

		setLength(length);

		// number of elements of length_unit composing the arrow, created only once
		if (!hasLinkedComponents()) {
			// Truncation drops the remainder: a length of 95 with a unit of 10 gives 9 elements.
			nbElement = (int) (length / getParam().palmTreeParameter.palm_geometry_length_unit);
			try {
				for (int i = 0; i < nbElement; i++) {
					addComponent(new ArchiNode(PTPlant.ARROW_ELEMENT));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// simply add the insertion angle on the bearer
		set(defaultRotBearerYAttribute, param.arrowFrondParameter.arrow_frond_insertion_angle);

		// for each element composing the arrow set the diameter based on the arrowShape function
		Collection<ArchiNode> arrowElem = getLinkedComponents();

		double baseDiameter = param.arrowFrondParameter.arrow_frond_diameter
				.evaluate(getBearer().getPositionInComplex() + 1);
		double elementNb = arrowElem.size();
		int position = 1;
		for (ArchiNode e : arrowElem) {
			// The shape runs from 1 at the base to 0 at 100 percent, so the last element always
			// gets width 0; with 4 elements the factors are 0.75, 0.5, 0.25 and 0.
			e.setWidth(baseDiameter * arrowShape.evaluate((position / elementNb) * 100.0));
			position++;
		}

		try {
			// If the arrow is shorter than one length unit, nbElement is 0 and the element length
			// passed here is an infinite or NaN double, not an exception.
			PTUtil.computeTransformation(this,
					param.arrowFrondParameter.arrow_frond_bending_angle, null,
					defaultOrthotropyAttribute, length, length / nbElement, 1, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

package jeeb.workspace.gloups.kernel;

import java.util.Arrays;

import jeeb.lib.structure.plotableAttributes.XYNodeAttribute;

/**
 * This module simulate an internode. An internode is represent by a simple pith 
 * The shape of a pith is approximate by a cylinder
 * 
 */
public class GLInternode extends GLOrgan {
	/**
	 * length of pith
	 */
	private double pithLength;
	/**
	 * diameter of the pith
	 */
	private double pithDiameter;
	/**
	 * diameter of the internode
	 */
	private double diameter;
	/**
	 * volume of structural carbon
	 */
	private double volume;

	/**
	 * Constuctor
	 * 
	 * @param itemId
	 *            id of the node into plant strcuture
	 * @param birthGC
	 *            growth cycle at which this module begin its existence
	 */
	public GLInternode(int itemId, int birthGC) {
		super(itemId, birthGC);
		// internode organ type
		organType = 2;
		pithLength = 0;
		pithDiameter = 0;
		diameter = 0;
		setType(GLType.Internode);

	}

	/**
	 * Get the sink strength for a specified biological age
	 * 
	 * @param chronoAge
	 *            an integer used as biological age. If 0, function return a
	 *            theoritical sink at the birth of the module
	 * @return the sink strength at biological age of the module
	 */
	public double getSinkAt(int chronoAge) {
		// internodes born at a fruit position get a sink
		// scaled by the internode growth rate
		if (Arrays.binarySearch(GLPlantParameter.getInstance().fruitFPosition, birthGC)>=0) {
			// binarySearch on fruitFPosition assumes the array is sorted ascending. Internodes
			// born at a listed cycle get their sink multiplied by internodeGrowthRate.
			currentSinkStrength = (GLPlantParameter.getInstance().internodeGrowthRate)
					* (super.getSinkAt(chronoAge));
		} else
			currentSinkStrength = super.getSinkAt(chronoAge);
		return currentSinkStrength;
	}

	public String getName() {
		return "Internode";
	}

	/**
	 * Compute the length of a pith
	 */
	public void computePithSize() {
		// Nothing grows unless the sink is nonzero and the new biomass is positive. Otherwise
		// sizes and recorded attributes stay unchanged.
		if (currentSinkStrength != 0 && !(biomassDistribution <= 0)) {
			// get the allometric coeficient for this internode for diameter
			double b = GLPlantParameter.getInstance().allometry.get(getType()).cylinderB(
					birthGC);
			// volume of a cylinder = pi*(diameter/2)^2*length
			volume = Math.PI * Math.pow(pithDiameter / 2, 2) * pithLength
					+ biomassDistribution;
			// the new pith length is deduced from equalities diamater = b*length^a and volume=pi*(b*length^a/2)^2*length
			pithLength = Math.sqrt(b)
					* Math.pow(volume, (1 + GLPlantParameter.getInstance().allometry.get(getType())
							.cylinderA(birthGC)) / 2);
			// new determination of the pith diameter
			// equality volume = pi*(pithDiameter /2)^2*leength
			double pithSectionArea = Math.sqrt(1 / b)
					* Math.pow(volume, (1-GLPlantParameter.getInstance().allometry.get(getType())
							.cylinderA(birthGC)) / 2);
			// Section area times length always returns the volume: sqrt(b)·sqrt(1/b)=1 and the
			// exponents (1+a)/2 and (1-a)/2 sum to 1. For example, b=4, a=0, V=9 gives length 6,
			// area 1.5 and diameter about 1.38.
			pithDiameter = 2 * Math.sqrt(pithSectionArea / Math.PI);
			// we set the organ diameter to the pith diameter
			diameter = pithDiameter;
			// A new point is appended each time the pith is resized.
			recordAttribute();
		}
	}

	/**
	 * Compute the diameter and volume of an internode for a specified ring section area
	 */
	public void computeOrganSizeWithRings(double ringSectionArea) {
		// we first consider rings sections
		double sectionArea =  (ringSectionArea + Math.PI
				* Math.pow(pithDiameter / 2, 2));
		// Ring area adds to the pith section. For example, pith diameter 2 (area π) plus ring area
		// 3π gives 4π, so diameter 4. Pith length is unchanged, so rings widen but never lengthen.
		diameter = 2 * Math.sqrt(sectionArea / Math.PI);
		// volume represent sum of section area for each ring
		volume = sectionArea * pithLength;
		recordAttribute();
	}

	/**
	 * Record volume and pith length into the attributes of module
	 */
	private void recordAttribute() {
		// Each attribute is created the first time it is missing. Volume is keyed by plant cycle
		// (chronoAge+birthGC-1), Size by organ age. For example, birthGC 3 and chronoAge 2 put
		// volume at x=4.
		XYNodeAttribute attr = (XYNodeAttribute) getAttribute("Volume");
		if (getString("Volume") == null) {
			attr = new XYNodeAttribute("Volume");
			set(attr);
		}
		attr.addValue(chronoAge + birthGC - 1, volume);
		XYNodeAttribute attrGeom = (XYNodeAttribute) getAttribute("Size");
		if (getString("Size") == null) {
			attrGeom = new XYNodeAttribute("Size");
			set(attrGeom);
		}
		attrGeom.addValue(chronoAge, pithLength);
	}

	/**
	 * 
	 * @return an estimation of the volume of internode based on sum of ring sections
	 */
	public double getVolume() {
		return volume;
	}

	/**
	 * @return internode length
	 */
	public double getInternodeLength() {
		// Length comes only from the pith. Ring growth leaves it unchanged.
		return pithLength;
	}

	/**
	 * @return internode diameter as sqrt(4*sectionArea / pi)
	 */
	public double getDiameter() {
		return diameter;
	}

	/**
	 * 
	 * @return the real diameter of the pith
	 */
	public double getPithDiameter() {
		return pithDiameter;
	}

}

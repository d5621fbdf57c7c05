/*
 * Grows a root organ from allocated biomass, treating it as a cone. Each computeOrganSize call
 * adds the step's biomass to the current volume, solves back for radius and length, and records
 * the volume in a "Volume" plot series keyed by plant cycle. Radius and length start at zero and
 * are kept between calls, so volume builds up over the growth cycles.
 */
package jeeb.workspace.gloups.kernel;

import jeeb.lib.structure.plotableAttributes.XYNodeAttribute;

public class GLRoot extends GLOrgan{
	
	/** Current Root length.*/
	private double currentRootLength;

	/** Current Root radium.*/
	private double currentRootRadium;

	public GLRoot(int itemId, int birthGC) {
	    super(itemId, birthGC);
		this.organType = 6;
		
		this.currentRootLength = 0;
		this.currentRootRadium = 0;
		
		setType(GLType.Root);
	}

	@Override
	public String getName() {return "Root";}
	
	@Override
	public void computeOrganSize() {
		super.computeOrganSize();
		
		// Negative allocations are skipped, so this method never shrinks the root.
		if (biomassDistribution >= 0) {
			// V = Pi * l *r^2 / 3              V : Root volume
			// l = parameterCofRatDiaRoot * r   r : Root radius
			// ==> V = Pi * parameterCofRatDiaRoot * r^3 / 3
			// ==> V(t+1) - V(t) = DeltaV = biomassDistribution

			double geometryCoefficient = GLPlantParameter.getInstance().parametercofRootGeometry;
			// Only the radius is kept between calls, so the volume is rebuilt from the previous
			// radius before the new biomass is added.
			double currentRootVolume = Math.PI * geometryCoefficient * Math.pow(currentRootRadium, 3) / 3.0;
			currentRootVolume += biomassDistribution;
			// Inverts the cone volume for the radius. With a coefficient of 3 and a total volume
			// of pi, r = (3/pi/3*pi)^(1/3) = 1, and the length below becomes 3.
			currentRootRadium = Math.pow(3.0/Math.PI/geometryCoefficient * currentRootVolume, 1.0/3);

			currentRootLength = currentRootRadium * geometryCoefficient;
			
			XYNodeAttribute attr = (XYNodeAttribute) getAttribute("Volume");
			// When getString reports no "Volume" value, a new series is created and stored with
			// set before the value is added.
			if (getString("Volume") == null) {
				attr = new XYNodeAttribute("Volume");
				set(attr);
			}
			// The x value turns the organ's age into a plant cycle. An organ born in cycle 3 at
			// age 2 records at cycle 4.
			attr.addValue(chronoAge + birthGC - 1, currentRootVolume);
		}
	}
	
	public double getCurrentLength(){
		return currentRootLength;
	}
	
	public double getCurrentRadium(){
		return currentRootRadium;
	}
}

/*
 * Models a petiole organ whose sink strength depends on whether it was born at a female fruit
 * position, and whose size follows the internode cylinder allometry. computeOrganSize adds the
 * newly allocated biomass to the current volume, splits the volume into a length and a diameter,
 * and logs it in a Volume attribute over time.
 */
package jeeb.workspace.gloups.kernel;

import java.util.Arrays;

import jeeb.lib.structure.plotableAttributes.XYNodeAttribute;

public class GLPetiole extends GLOrgan
{
    /**
     * Both are changed only by computeOrganSize and start at 0.
     */
    private double currentPetioleDiameter;
    private double currentPetioleLength;
    
    public GLPetiole(int itemId,int birthGC)
    {
        super(itemId,birthGC);
        organType = 1;
        currentPetioleDiameter = 0.0; 
        currentPetioleLength = 0.0;
        setType(GLType.Petiole);
    }
    
    /* Petioles at female fruit positions get their sink scaled by the leaf growth rate;
     * the other petioles keep the default sink. */
    @Override
    public double getSinkAt(int chronoAge)
    {
        // binarySearch needs fruitFPosition sorted ascending. With positions {2, 4, 7}, birthGC 4
        // scales the sink and birthGC 5 does not.
        if(Arrays.binarySearch(GLPlantParameter.getInstance().fruitFPosition, this.birthGC)>=0)
        	currentSinkStrength=GLPlantParameter.getInstance().leafGrowthRate*super.getSinkAt(chronoAge);
        else 
        	currentSinkStrength=super.getSinkAt(chronoAge);
        return currentSinkStrength;
    }
    
    public double getCurrentPetioleDiameter() 
    {
        return currentPetioleDiameter;
    }

    
    public double getCurrentPetioleLength()
    {
        return currentPetioleLength;
    }
    
    @Override
    public String getName()
    {
        return "Petiole";
    }
    
    /* override the default method. */
    @Override
    public void computeOrganSize()
    {
        super.computeOrganSize();
        
        // b and the exponent a come from the internode allometry, not a petiole one, so an
        // internode allometry must be loaded.
        double b = GLPlantParameter.getInstance().allometry.get(GLType.Internode).cylinderB(this.birthGC);
        // The volume grows by this step's biomass share on top of the cylinder of the previous
        // size, so the first call starts from 0.
        double currentPetioleVolume = Math.PI*Math.pow(currentPetioleDiameter/2 , 2) * currentPetioleLength
                + this.biomassDistribution;
        
        // Length and section area split the volume so that their product equals it: with b 4, a 0
        // and volume 16, the length is 2·4 = 8 and the section area 0.5·4 = 2.
        currentPetioleLength = java.lang.Math.sqrt(b) * Math.pow(currentPetioleVolume, (1 + GLPlantParameter.getInstance().allometry.get(GLType.Internode).cylinderA(this.birthGC))/2 );
        double petioleSectionArea=java.lang.Math.sqrt(1/b) * Math.pow(currentPetioleVolume, (1 - GLPlantParameter.getInstance().allometry.get(GLType.Internode).cylinderA(this.birthGC))/2 );
        currentPetioleDiameter = 2 * Math.sqrt(petioleSectionArea/(Math.PI));
        XYNodeAttribute attr=(XYNodeAttribute) getAttribute("Volume");
        if(getString("Volume")==null)
        	{
        	attr=new XYNodeAttribute("Volume");
        	set(attr);
        	}
        // x is chronoAge+birthGC-1, and each call adds one point.
        attr.addValue(this.chronoAge+this.birthGC-1,currentPetioleVolume);
    }
    
   
    
}

/*
 * Tracks a blade organ's sink strength, area and volume history. Sink strength is the inherited
 * value, scaled by leafGrowthRate when the blade's birth cycle is listed in fruitFPosition.
 * computeOrganSize grows the area by the newly allocated biomass over the slab thickness and
 * records area times thickness as the volume.
 */
package jeeb.workspace.gloups.kernel;

import java.util.Arrays;

import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.plotableAttributes.XYNodeAttribute;

public class GLBlade extends GLOrgan
{
    private double currentArea; // the current area of the blade
    public static Mesh normalizedBladeMesh = Mesh.makeCube();

    /** **************************Constructor and Init Function***************** */
    public GLBlade(int itemId, int birthGC)
    {
        super(itemId, birthGC);
        organType = 0;
        currentArea = 0;
        setType(GLType.Blade);
    }

    /** **************************Function***************** */
    public double getSinkAt(int chronoAge)
    {
        // binarySearch needs fruitFPosition sorted ascending.
        if(Arrays.binarySearch(GLPlantParameter.getInstance().fruitFPosition, birthGC) >= 0)
            currentSinkStrength = GLPlantParameter.getInstance().leafGrowthRate
                    * super.getSinkAt(chronoAge);
        else
            currentSinkStrength = super.getSinkAt(chronoAge);
        return currentSinkStrength;
    }

    public String getName()
    {
        return "Blade";
    }

    public void computeOrganSize()
    {
        // After the inherited update, the area grows by biomassDistribution over the thickness
        // read at the birth cycle, so the thickness is constant for a blade: 0.5 over a thickness
        // of 0.01 adds 50.
        super.computeOrganSize();

        // update leaf size
        currentArea += biomassDistribution
                / GLPlantParameter.getInstance().allometry.get(GLType.Blade).thickness(birthGC);

        XYNodeAttribute bladeVolAttr = (XYNodeAttribute) getAttribute("Volume");
        if(getString("Volume") == null)
        {
            bladeVolAttr = new XYNodeAttribute("Volume");
            set(bladeVolAttr);
        }
        // Keyed by absolute cycle: a blade born at cycle 3 with chronoAge 2 writes at cycle 4.
        bladeVolAttr.addValue(chronoAge + birthGC - 1, currentArea
                * GLPlantParameter.getInstance().allometry.get(GLType.Blade).thickness(birthGC));
    }

    public double getCurrentArea()
    {
        return currentArea;
    }

}

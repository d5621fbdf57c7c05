/*
 * Maps each metamer to its cambium layer and drives those layers through a cycle. computeSinks
 * grows every non-null layer and sums their sink strengths. computePartition adds each layer's
 * share of the common pool to the cambium biomass. updateInternodeSize refreshes layer lengths and
 * section areas, then passes each internode the summed section area of its own layer and all
 * layers above it.
 */
package jeeb.workspace.gloups.kernel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Cambium is the "container" for all layers
 * 
 */
public class GLCambium implements Cloneable, Serializable
{
    public static double volumeTotal = 0;
    public HashMap<GLMetamer, GLLayer> mapLayer = new HashMap<GLMetamer, GLLayer>();
    public double biomass = 0.0;

    public HashMap<GLMetamer, GLLayer> getMapLayer()
    {
        return mapLayer;
    }

    public double getBiomass()
    {
        return biomass;
    }

    public void addNewLayer(GLMetamer metamer, GLLayer layer)
    {
        mapLayer.put(metamer, layer);
    }

    /**
     * Each call grows the layers before reading their sink, so two calls in one cycle grow them
     * twice.
     */
    public double computeSinks(int nbLeaf)
    {
        double sinkStrength = 0;
        for(GLLayer valueLayer : mapLayer.values())
        {
            if(valueLayer != null)
            {
                // update the size of the layer
                valueLayer.growth();
                // update sink strength
                sinkStrength += valueLayer.computeCurrentSinkStrength(nbLeaf);
            }
        }
        return sinkStrength;
    }

    public void computePartition(double biomassCommonPool, double plantDemand)
    {
        for(GLLayer valueLayer : mapLayer.values())
        {
            if(valueLayer != null)
            {
                // biomass only accumulates; nothing here resets it between cycles.
                biomass += valueLayer.computeBiomassPartition(biomassCommonPool, plantDemand);
            }
        }
    }

    public void updateInternodeSize()
    {
        // update the cambium size for internode
        for(GLMetamer keyMetamer : mapLayer.keySet())
        {
            if(keyMetamer != null && keyMetamer instanceof GLMetamer)
            {
                GLLayer layer = mapLayer.get(keyMetamer);

                if(layer != null && layer.getBiomass() > 0)
                {
                    layer.setLength(((GLMetamer) keyMetamer).computeLengthToBase());
                    layer.computeSectionArea();
                }
            }
        }
        // A second pass is needed because the sum for one metamer reads the section areas of its
        // successors, which must all be updated first.
        for(GLMetamer keyMetamer : mapLayer.keySet())
            if(keyMetamer != null && keyMetamer instanceof GLMetamer)
                ((GLMetamer) keyMetamer).updateInternodeSize(computeCambiumSectionArea(keyMetamer));

    }

    /**
     * Recurses up the chain of linked successors until one has no layer in the map. For layers
     * with areas 1, 2 and 3 from base to top, the base metamer gets 6, the next 5 and the top 3.
     * Any exception prints its trace and yields -1.
     */
    private double computeCambiumSectionArea(GLMetamer keyMetamer)
    {
        try
        {
            GLMetamer successor = (GLMetamer) keyMetamer.getLinkedSuccessor();

            if(mapLayer.get(successor) == null)
                return mapLayer.get(keyMetamer).getSectionArea();
            else
                return mapLayer.get(keyMetamer).getSectionArea()
                        + computeCambiumSectionArea(successor);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    public Object clone()

    {
        GLCambium c = null;
        try
        {
            c = (GLCambium) super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            System.err.println("GLCambium can't clone");
        }
        c.biomass = biomass;
        // HashMap.clone is shallow, so the copy holds the same metamer and layer objects.
        c.mapLayer = (HashMap<GLMetamer, GLLayer>) mapLayer.clone();

        return c;

    }
}

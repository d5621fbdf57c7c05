/*
 * Builds the plant topology: a scene holding a plant, which branches into a main axis and a root,
 * then metamers appended to the main axis. Each metamer holds an internode that bears a leaf made
 * of a petiole and a blade. It also gets a fruit when its rank on the axis is listed among the
 * female or male fruit positions. The growth-unit count is the number of components on the main
 * axis, and every node takes its id from one dispenser.
 */
package jeeb.workspace.gloups.kernel;

import java.util.Arrays;
import java.util.Collection;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.TicketDispenser;

public class GLCornerTopologyBuilder extends GLTopologyBuilder
{

    private TicketDispenser uniqueIdDispenser = new TicketDispenser();
    private ArchiNode mainAxis;

    public GLCornerTopologyBuilder()
    {
        mainAxis = null;
        initCorner();
    }

    /**
     * Returns 0 when the axis or its component list is missing or a call throws.
     */
    public int getGUNumber()
    {
        try
        {
            if(mainAxis != null && mainAxis.getLinkedComponents() != null)
                return mainAxis.getLinkedComponents().size();
            else
                return 0;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Counts every Leaf-type node of the whole topology whose inFunction is true.
     */
    public int getFunctionalLeafNumber()
    {
        int nLeaf = 0;
        Collection<ArchiNode> nodes = null;
        nodes = getTopology().getNodes();
        for(Item subject : nodes)
        {
            ArchiNode currentNode = (ArchiNode) subject;
            if(currentNode.getType() == GLType.Leaf)
            {
                GLLeaf leaf = (GLLeaf) currentNode;
                if(leaf.inFunction())
                    nLeaf++;
            }
        }
        return nLeaf;
    }

    public GLCornerTopologyBuilder(GLPlantParameter param)
    {
        super(param);
        mainAxis = null;
        initCorner();
    }

    public void initCorner()
    {
        ArchiNode scene = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.SCENE);
        ArchiNode plant = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.PLANT);
        plant.setName("PlantCorner");
        mainAxis = new ArchiNode(uniqueIdDispenser.getNext(), ArchiType.AXIS);
        mainAxis.setName("MainAxis");
        topology.setRoot(scene);
        topology.addComponent(scene, plant);
        topology.addRamification(plant, mainAxis);
        // The root hangs off the plant rather than the main axis, so getGUNumber does not count
        // it.
        GLRoot root = new GLRoot(uniqueIdDispenser.getNext(), 1);
        topology.addRamification(plant, root);
    }

    public void build(int plantGC, int buildNb)
    {
        // All or nothing: with a maximum of 20 and 18 existing units, a request for 3 adds none,
        // while a request for 2 adds both.
        if(getGUNumber() + buildNb <= GLPlantParameter.getInstance().maxGrowthUnitNumber)
        {
            for(int i = 0; i < buildNb; i++)
            {
                try
                {
                    buildMetamer(plantGC);
                }
                catch(Exception e)
                {
                    // A failed metamer is reported and the loop goes on to the next.
                    e.printStackTrace();
                }
            }
        }
    }

    private void buildMetamer(int plantGC) throws Exception
    {
        GLMetamer metamer = new GLMetamer(uniqueIdDispenser.getNext());
        GLInternode internode = new GLInternode(uniqueIdDispenser.getNext(), plantGC);
        GLLeaf leaf = new GLLeaf(uniqueIdDispenser.getNext(), plantGC);
        GLPetiole petiole = new GLPetiole(uniqueIdDispenser.getNext(), plantGC);
        GLBlade blade = new GLBlade(uniqueIdDispenser.getNext(), plantGC);
        topology.addComponent(mainAxis, metamer);
        topology.addComponent(metamer, internode);
        topology.addRamification(internode, leaf);
        topology.addComponent(leaf, petiole);
        topology.addComponent(leaf, blade);

        // The metamer is already on the axis, so the first metamer has rank 1; binarySearch needs
        // both position arrays sorted ascending.
        if(Arrays.binarySearch(GLPlantParameter.getInstance().fruitFPosition,
                mainAxis.getLinkedComponents().size()) >= 0)
        {
            GLFruit fruit = new GLFruit(uniqueIdDispenser.getNext(), false, plantGC);
            topology.addRamification(internode, fruit);
        }
        if(Arrays.binarySearch(GLPlantParameter.getInstance().fruitMPosition,
                mainAxis.getLinkedComponents().size()) >= 0)
        {
            GLFruit fruit = new GLFruit(uniqueIdDispenser.getNext(), true, plantGC);
            // Clearing the internode's ramification list drops the leaf and any female fruit from
            // it, so the male fruit is left as its only ramification there.
            internode.getLinkedRamifications().clear();
            topology.addRamification(internode, fruit);
        }
    }

}

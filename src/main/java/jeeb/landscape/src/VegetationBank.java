/*
 * Keeps static caches, keyed by a short index, of one batched mesh and one wrapping Node per
 * vegetation kind. It hands out a fresh SharedNode that references the cached Node on each call,
 * so many placements share one set of geometry. On the first request for an index,
 * BatchingVegetation builds the mesh from the given Node, and the mesh is wrapped in a Node
 * carrying a diffuse color-material state.
 */
package jeeb.landscape.src;

import com.jme.scene.Node;
import com.jme.scene.SharedNode;
import com.jme.scene.TriMesh;
import com.jme.scene.state.MaterialState;
import com.jme.system.DisplaySystem;

import java.util.HashMap;

public class VegetationBank {
    private static HashMap<Short, Node> vegetationNodeBank = new HashMap<Short, Node>();
    private static HashMap<Short, TriMesh[]> vegetationMeshBank = new HashMap<Short, TriMesh[]>();
    private static BatchingVegetation batchTool = new BatchingVegetation();

    /**
     * The mesh argument is used only on the first call for an index; later calls return a new
     * SharedNode of the cached Node.
     */
    public static SharedNode getNewSharedVegetation(short index, Node mesh) {
        if (!vegetationNodeBank.containsKey(index)) {
            vegetationNodeBank.put(index, createVegetationNode(index, mesh));
        }
        return new SharedNode(vegetationNodeBank.get(index));
    }

    private static Node createVegetationNode(short index, Node mesh) {
        if (!vegetationMeshBank.containsKey(index)) {
            vegetationMeshBank.put(index, new TriMesh[]{batchTool.createVegetationMesh(.1f, VegetationManager.VEGETATION_PACK_SIZE, mesh)});
        }
        
        Node n = new Node();

        MaterialState ms = DisplaySystem.getDisplaySystem().getRenderer().createMaterialState();
        ms.setEnabled(true);
        // Vertex colours drive the diffuse material colour, so a batched mesh can carry per-vertex
        // colouring.
        ms.setColorMaterial(MaterialState.ColorMaterial.Diffuse);
        n.setRenderState(ms);

        n.updateRenderState();
        n.attachChild(vegetationMeshBank.get(index)[0]);
        vegetationNodeBank.put(index, n);

        return n;
    }
}

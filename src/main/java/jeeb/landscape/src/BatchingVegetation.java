/*
 * Gathers every TriMesh leaf of a model's node tree and rebuilds them as one mesh repeated over a
 * packSize by packSize grid. createVegetationMesh counts vertices and indices first, sizes the
 * buffers exactly, then writes one copy per grid cell, part by part.
 */
package jeeb.landscape.src;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;
import com.jme.scene.state.MaterialState;
import com.jme.scene.state.RenderState;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Merges packSize x packSize copies of a vegetation model into one TriMesh (one draw call), the
 * copies VegetationManager.VEGETATION_STEP apart; the materials' diffuse colours become vertex
 * colours.
 */
public class BatchingVegetation {

	public BatchingVegetation () {}

	public TriMesh createVegetationMesh (float scale, short packSize, Node mesh) {
		List<TriMesh> parts = new ArrayList<TriMesh> ();
		collect (mesh, parts);
		int nv = 0, ni = 0;
		for (TriMesh t : parts) {
			nv += t.getVertexCount ();
			ni += t.getIndexBuffer ().limit ();
		}
		// Buffers hold every copy, e.g. packSize 3 gives 9 copies of all parts.
		int copies = packSize * packSize;
		FloatBuffer v = BufferUtils.createFloatBuffer (nv * 3 * copies);
		FloatBuffer n = BufferUtils.createFloatBuffer (nv * 3 * copies);
		FloatBuffer c = BufferUtils.createFloatBuffer (nv * 4 * copies);
		IntBuffer idx = BufferUtils.createIntBuffer (ni * copies);
		int base = 0;
		for (int i = 0; i < packSize; i++) {
			for (int j = 0; j < packSize; j++) {
				// The grid offset is not multiplied by scale; only the model's own coordinates
				// are.
				float dx = i * VegetationManager.VEGETATION_STEP, dz = j * VegetationManager.VEGETATION_STEP;
				for (TriMesh t : parts) {
					FloatBuffer tv = t.getVertexBuffer (), tn = t.getNormalBuffer ();
					MaterialState ms = (MaterialState) t.getRenderState (RenderState.RS_MATERIAL);
					ColorRGBA col = ms != null ? ms.getDiffuse () : ColorRGBA.white;
					for (int k = 0; k < t.getVertexCount (); k++) {
						v.put (tv.get (k * 3) * scale + dx).put (tv.get (k * 3 + 1) * scale).put (tv.get (k * 3 + 2) * scale + dz);
						// Parts without normals get an upward normal (0, 1, 0).
						if (tn != null) n.put (tn.get (k * 3)).put (tn.get (k * 3 + 1)).put (tn.get (k * 3 + 2));
						else n.put (0).put (1).put (0);
						c.put (col.r).put (col.g).put (col.b).put (col.a);
					}
					IntBuffer ti = t.getIndexBuffer ();
					// Indices are shifted by the vertices already written; a second part after a
					// 100-vertex part gets index 0 as 100.
					for (int k = 0; k < ti.limit (); k++) idx.put (ti.get (k) + base);
					base += t.getVertexCount ();
				}
			}
		}
		// No texture coordinates are kept.
		return new TriMesh ("vegetation", v, n, c, null, idx);
	}

	/**
	 * Depth-first, so parts keep the tree's order; a node with null children adds nothing.
	 */
	private static void collect (Spatial s, List<TriMesh> parts) {
		if (s instanceof TriMesh) parts.add ((TriMesh) s);
		else if (s instanceof Node && ((Node) s).getChildren () != null)
			for (Spatial c : ((Node) s).getChildren ()) collect (c, parts);
	}

}

package jeeb.workspace.archimede.mmr;

import java.util.List;

import javax.vecmath.Point2i;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.workspace.archimede.configuration.MmrConfig;

/**
 * Projection of a scene in one direction: every mesh is projected on the ground grid of the plot
 * and its pixels are stacked, highest first, in the pixel table.
 */
public class MirNew {

	public MmrConfig mirCfg;
	public PixelTable table;

	public MirNew(MmrConfig cfg) {
		mirCfg = cfg;
		Point2i size = cfg.getImgSize();
		// One pixel stack per ground pixel, for the image size in the config.
		table = new PixelTable(size.x, size.y);
	}

	/** Pixel index wrapped onto [0, n) (toric plot). */
	public static int wrap(int i, int n) {
		// floorMod keeps negative indices on the grid. For example, -1 with n 10 gives 9, where %
		// would give -1.
		return Math.floorMod(i, n);
	}

	/**
	 * Projects meshes.get(k) (world coordinates) of nodes.get(k) along direction (pointing to the
	 * sky). Pixels outside the plot wrap around when the plot is toric, else they are dropped.
	 */
	public void project(List<ArchiNode> nodes, List<Mesh> meshes, Vector3f direction) {
		MeshProjection projection = new MeshProjection();
		// Backwards: the soil cells, last in nodes, are stacked first and so stay under the organs
		// that reach the ground (an equal height goes above).
		for (int k = nodes.size() - 1; k >= 0; k--) {
			ArchiNode node = nodes.get(k);
			// Node and mesh share index k, so nodes and meshes must have the same length and
			// order.
			for (MeshProjection.Pixel pix : projection.projectOnGround(meshes.get(k), k, direction, mirCfg)) {
				int i = pix.i, j = pix.j;
				if (mirCfg.isToricity()) {
					i = wrap(i, table.imgSizeX);
					j = wrap(j, table.imgSizeY);
				} else if (i < 0 || j < 0 || i >= table.imgSizeX || j >= table.imgSizeY) continue;
				table.pixTable[i][j].insert(table.new PixelInfo(pix.val, node));
			}
		}
	}
}

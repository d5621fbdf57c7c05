package jeeb.workspace.archimede.mmr;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.Polygon3D;
import jeeb.workspace.archimede.configuration.MmrConfig;
import jeeb.workspace.archimede.scene.Scene;

/**
 * Projection of meshes on the plot's pixel grid along a direction, and the toric wrap.
 */
public class ProjectionTest {

	/**
	 * 100 pixels on a 10 x 10 m plot give a 10 x 10 grid of 1 m pixels, so the pixel indices count
	 * metres.
	 */
	private MmrConfig config(boolean toric) {
		Scene scn = new Scene("grid");
		scn.setPlotBox(new Point3f(0, 0, 0), new Point3f(10, 10, 5));
		MmrConfig cfg = new MmrConfig(toric, 100, false, 0, scn); // 1 m pixels
		cfg.config();
		return cfg;
	}

	/**
	 * A horizontal 2 x 2 m square with its corner at (x, y), at height z.
	 */
	private static Mesh square(float x, float y, float z) {
		return new Polygon3D(new Point3f[] { new Point3f(x, y, z), new Point3f(x + 2, y, z),
				new Point3f(x + 2, y + 2, z), new Point3f(x, y + 2, z) });
	}

	@Test
	public void obliqueProjectionShiftsTheShadow() {
		MeshProjection projection = new MeshProjection();
		// from a 45° sky direction toward +x, a square 3 m high falls 3 m toward -x
		List<MeshProjection.Pixel> pixels = projection.projectOnGround(square(5, 5, 3), 7,
				new Vector3f(1, 0, 1), config(false));
		int minI = 99;
		for (MeshProjection.Pixel p : pixels) {
			minI = Math.min(minI, p.i);
			// val holds the height of the square, and id the index that was passed in.
			assertEquals(3, p.val, 1e-5);
			assertEquals(7, p.id);
		}
		// The square spans x 5 to 7, and shifted 3 m toward -x it spans 2 to 4, so the lowest
		// column is 2.
		assertEquals(2, minI);
	}

	/** A face rising from z 0.2 to 0.8, seen from the zenith, keeps its heights up to 0.8. */
	@Test
	public void slopingFaceKeepsItsHeights() {
		Mesh face = new Polygon3D(new Point3f[] { new Point3f(2, 2, 0.2f), new Point3f(6, 2, 0.8f),
				new Point3f(6, 6, 0.8f), new Point3f(2, 6, 0.2f) });
		float top = 0;
		for (MeshProjection.Pixel p : new MeshProjection().projectOnGround(face, 0, new Vector3f(0, 0, 1), config(false)))
			top = Math.max(top, p.val);
		assertEquals(0.8, top, 1e-5);
	}

	/** An organ that reaches the ground (the soil cells come last) stays above the soil. */
	@Test
	public void organOnTheGroundStaysAboveTheSoil() {
		List<ArchiNode> nodes = Arrays.asList(new ArchiNode(), new ArchiNode());
		MirNew mir = new MirNew(config(false));
		// Nodes and meshes pair up by index. Both squares lie at z 0 and both cover pixel (4, 4),
		// so on this tie the node listed first has to stay on top, because the soil is listed
		// last.
		mir.project(nodes, Arrays.asList(square(4, 4, 0), square(3, 3, 0)), new Vector3f(0, 0, 1));
		assertEquals(nodes.get(0), mir.table.pixTable[4][4].stack.get(0).node);
	}

	@Test
	public void toricPlotWrapsTheShadowAround() {
		// The wrap also takes negative and multi-turn indices into range: -1 gives 9, 10 gives 0
		// and 23 gives 3.
		assertEquals(9, MirNew.wrap(-1, 10));
		assertEquals(0, MirNew.wrap(10, 10));
		assertEquals(3, MirNew.wrap(23, 10));
		List<ArchiNode> nodes = Arrays.asList(new ArchiNode(), new ArchiNode());
		List<Mesh> meshes = new ArrayList<Mesh>(Arrays.asList(square(1, 4, 3), square(0, 4, 1)));
		Vector3f direction = new Vector3f(1, 0, 1);
		MirNew toric = new MirNew(config(true));
		toric.project(nodes, meshes, direction);
		MirNew bounded = new MirNew(config(false));
		bounded.project(nodes, meshes, direction);
		int wrapped = 0, kept = 0;
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++) {
				wrapped += toric.table.pixTable[i][j].stack.size();
				kept += bounded.table.pixTable[i][j].stack.size();
			}
		// the shadows fall across the x = 0 edge: kept whole on a toric plot (columns 8 to 1), cut otherwise
		assertEquals(2 * 3 * 2, wrapped);
		assertEquals(2 + 4, kept);
		// where the two shadows meet, the higher square is on top of the stack
		PixelTable.PixelStack stack = toric.table.pixTable[9][4];
		assertEquals(2, stack.stack.size());
		assertEquals(nodes.get(0), stack.stack.get(0).node);
	}
}

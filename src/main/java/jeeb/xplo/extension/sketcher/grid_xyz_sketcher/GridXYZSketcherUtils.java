package jeeb.xplo.extension.sketcher.grid_xyz_sketcher;

import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.sketch.scene.item.VertexItem;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.CENTERING_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZ;

public class GridXYZSketcherUtils {

	/**
	 * Centres the grids on the middle of the bounding box of the selected items (the base and top
	 * of the nodes, the position of the vertex items). False if nothing is selected or if the
	 * grids are already centred there.
	 */
	public static boolean centerOnSelection(final SketchModel model, final GridXYZ gridXYZ) {
		final double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
		// -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double.
		final double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		boolean any = false;
		for (final Item i : model.getSelection()) {
			if (i instanceof ArchiNode) {
				final SimpleGeometry g = ((ArchiNode) i).getGeometry();
				// Nodes without geometry are skipped. If only such nodes are selected, the result
				// is false.
				if (g == null)
					continue;
				// Both ends of a node's geometry extend the box.
				for (final Vector4f p : new Vector4f[] {g.getPosition(), g.getTopPosition()})
					any |= extend(min, max, p.x, p.y, p.z);
			} else if (i instanceof VertexItem && !(i instanceof GridXYZ)) {
				final VertexItem v = (VertexItem) i;
				any |= extend(min, max, v.getX(), v.getY(), v.getZ());
			}
		}
		if (!any)
			return false;
		final double x = (min[0] + max[0]) / 2, y = (min[1] + max[1]) / 2, z = (min[2] + max[2]) / 2;
		// Returning false here tells the caller that nothing changed.
		if (gridXYZ.getCentringMODE() == CENTERING_MODE.SELECTION && gridXYZ.isCenterOn(x, y, z))
			return false;
		gridXYZ.centerOn(x, y, z, CENTERING_MODE.SELECTION);
		return true;
	}

	private static boolean extend(final double[] min, final double[] max, final double... c) {
		for (int k = 0; k < 3; k++) {
			min[k] = Math.min(min[k], c[k]);
			max[k] = Math.max(max[k], c[k]);
		}
		// Always true: the result only records that a point was seen.
		return true;
	}

}

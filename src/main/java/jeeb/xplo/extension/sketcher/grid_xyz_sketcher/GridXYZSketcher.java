package jeeb.xplo.extension.sketcher.grid_xyz_sketcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;

import com.jogamp.opengl.util.gl2.GLUT;

import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.Vertex3d;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZMessages;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZSketcherPanel;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.Grid;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZ;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.SHIFT_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AbstractSteppedAxis;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisLocation;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisOrigin;

/**
 * Draws the three grids (XY, XZ, YZ) of the GridXYZ items: each visible grid is a square of
 * cellCount x cellCount cells centred on its base position in its plane; along its normal it
 * passes through the base position (shift CENTER) or lies on the minimum or maximum bound of
 * the GridXYZ. Its visible axes get a mark and a value every axisStep cells, counted from the
 * axis origin, along the edge given by the axis location. Reached through the items' BuiltinType.
 */
public class GridXYZSketcher extends Sketcher {

	private static GridXYZMessages messages = GridXYZMessages.getInstance();
	/**
	 * One GLUT shared by all instances, used only for the bitmap labels.
	 */
	private static GLUT glut = new GLUT();

	private int scene;
	/**
	 * True until the display list is built. reset() and a clear set it again so that the next draw
	 * rebuilds the list.
	 */
	private boolean initPending = true;
	private GridXYZSketcherPanel instantPanel;

	public GridXYZSketcher() {}

	public GridXYZSketcher(Object referent) throws Exception {
		super(referent);
	}

	public boolean matchWith(Object referent) {
		// Only a non-empty collection made entirely of GridXYZ items matches.
		if (!(referent instanceof Collection) || ((Collection) referent).isEmpty()) return false;
		for (Object o : (Collection) referent)
			if (!(o instanceof GridXYZ)) return false;
		return true;
	}

	public String getName() {
		return messages.getName();
	}

	public String getDescription() {
		return messages.getDescription();
	}

	public void reset() {
		initPending = true;
	}

	/** Nothing is drawn for the picks: the grids are never selected. */
	public void draw3D(GLAutoDrawable drawable) {
		GL2 gl = drawable.getGL().getGL2();
		// A muted or cleared sketcher frees its display lists and rebuilds them on the next draw.
		if (isMute() || clearPending) {
			deleteDisplayLists(drawable);
			scene = 0;
			initPending = true;
			return;
		}
		// Nothing is drawn in selection mode, so the grids can never be picked.
		if (getGLMode(gl) == GL2.GL_SELECT) return;
		if (initPending) init3D(drawable);
		gl.glCallList(scene);
	}

	public void init3D(GLAutoDrawable drawable) {
		initPending = false;
		GL2 gl = drawable.getGL().getGL2();
		// The previous list is freed before a new one is generated, so rebuilds do not accumulate
		// lists.
		if (scene != 0) {
			gl.glDeleteLists(scene, 1);
			removeDisplayList(scene);
		}
		scene = gl.glGenLists(1);
		addDisplayList(scene);
		// Reused for every grid and cleared before each one.
		List<double[]> lines = new ArrayList<double[]>();
		List<Object[]> labels = new ArrayList<Object[]>();
		gl.glNewList(scene, GL2.GL_COMPILE);
		// Attributes are saved inside the list, so the disabled lighting does not carry over to
		// other drawing.
		gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);
		gl.glDisable(GL2.GL_LIGHTING);
		for (Object o : getItems()) {
			GridXYZ g = (GridXYZ) o;
			for (GridType t : GridType.values()) {
				Grid grid = getGrid(g, t);
				lines.clear();
				labels.clear();
				computeGrid(g, t, lines, labels);
				float[] c = grid.getColor().getRGBColorComponents(null);
				gl.glColor3f(c[0], c[1], c[2]);
				gl.glBegin(GL2.GL_LINES);
				for (double[] l : lines) {
					gl.glVertex3d(l[0], l[1], l[2]);
					gl.glVertex3d(l[3], l[4], l[5]);
				}
				gl.glEnd();
				for (Object[] l : labels) {
					double[] p = (double[]) l[0];
					// The raster position anchors the label at a 3D point, and the bitmap text is
					// then drawn in screen space.
					gl.glRasterPos3d(p[0], p[1], p[2]);
					glut.glutBitmapString(GLUT.BITMAP_HELVETICA_10, (String) l[1]);
				}
			}
		}
		gl.glPopAttrib();
		gl.glEndList();
	}

	/**
	 * The lines (x1, y1, z1, x2, y2, z2) of one grid of g, its scale marks among them, and the
	 * labels {position (x, y, z), text} of its marks; nothing if the grid is hidden.
	 */
	public static void computeGrid(GridXYZ g, GridType type, List<double[]> lines, List<Object[]> labels) {
		Grid grid = getGrid(g, type);
		if (!grid.isVisible()) return;
		int n = grid.getCellCount();
		// half is half the grid width. For example, 10 cells of 0.5 give half = 2.5, so the grid
		// spans base ± 2.5 in u and v.
		double s = grid.getCellSize(), half = n * s / 2;
		double[] b = inPlane(type, grid.getBasePosition());
		double umin = b[0] - half, umax = b[0] + half, vmin = b[1] - half, vmax = b[1] + half;
		double w = b[2];
		// Without a relative minimum, the grid stays on its base position whatever the shift mode.
		if (grid.getShiftMode() != SHIFT_MODE.CENTER && g.getRelativeMin() != null)
			w = inPlane(type, grid.getShiftMode() == SHIFT_MODE.MINIMUM ? g.getRelativeMin() : g.getRelativeMax())[2];
		// n + 1 lines in each direction bound n cells.
		for (int i = 0; i <= n; i++) {
			lines.add(line(type, umin + i * s, vmin, umin + i * s, vmax, w));
			lines.add(line(type, umin, vmin + i * s, umax, vmin + i * s, w));
		}
		marks(type, grid.getAbscissa(), true, umin, umax, vmin, vmax, w, s, lines, labels);
		// For the ordinate, u and v swap roles: the axis runs along v, with its marks on the u
		// edges.
		marks(type, grid.getOrdinate(), false, vmin, vmax, umin, umax, w, s, lines, labels);
	}

	/** The marks of an axis running from min to max, at the edge emin or emax of the other axis. */
	private static void marks(GridType type, AbstractSteppedAxis axis, boolean abscissa, double min, double max,
			double emin, double emax, double w, double s, List<double[]> lines, List<Object[]> labels) {
		if (!axis.isVisible() || s <= 0 || max <= min) return;
		// Marks go on the max edge for TOP (abscissa) or RIGHT (ordinate), otherwise on the min
		// edge. The tick sign points them outward.
		boolean atMax = axis.getAxisLocation() == (abscissa ? AxisLocation.TOP : AxisLocation.RIGHT);
		double e = atMax ? emax : emin, tick = (atMax ? 1 : -1) * s / 4;
		AxisOrigin o = axis.getAxisOrigin();
		// Any other origin puts 0 at the middle of the axis.
		double origin = o == AxisOrigin.MINIMUM_BOUND ? min : o == AxisOrigin.MAXIMUM_BOUND ? max : (min + max) / 2;
		// A step below 1 is raised to one cell.
		double step = Math.max(1, axis.getAxisStep()) * s;
		// k runs over every multiple of step within [min, max], and the 1e-9 tolerances keep end
		// marks lost to rounding. Example: min -2.5, max 2.5, origin 0 and step 1 give k = -2..2.
		for (double k = Math.ceil((min - origin) / step - 1e-9); origin + k * step <= max + 1e-9 * step; k++) {
			double a = origin + k * step;
			double[] l = abscissa ? line(type, a, e, a, e + tick, w) : line(type, e, a, e + tick, a, w);
			lines.add(l);
			// The label is the distance from the origin, not the coordinate. Rounding noise near
			// the origin shows as 0.
			double v = Math.abs(k * step) < 1e-9 ? 0 : k * step;
			// Whole values print without decimals (2, not 2.0). Others print as float to shorten
			// them.
			String text = v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf((float) v);
			// The label sits twice the tick length beyond the edge.
			labels.add(new Object[] {abscissa ? point(type, a, e + 2 * tick, w) : point(type, e + 2 * tick, a, w), text});
		}
	}

	private static Grid getGrid(GridXYZ g, GridType t) {
		return t == GridType.XY ? g.getXY() : t == GridType.XZ ? g.getXZ() : g.getYZ();
	}

	/** (u, v, depth) of a point in the plane of the grid type. */
	private static double[] inPlane(GridType t, Vertex3d p) {
		// XY uses z as depth, XZ uses y and YZ uses x. point is the inverse of this mapping.
		return t == GridType.XY ? new double[] {p.x, p.y, p.z} : t == GridType.XZ ? new double[] {p.x, p.z, p.y}
				: new double[] {p.y, p.z, p.x};
	}

	private static double[] point(GridType t, double u, double v, double w) {
		return t == GridType.XY ? new double[] {u, v, w} : t == GridType.XZ ? new double[] {u, w, v} : new double[] {w, u, v};
	}

	private static double[] line(GridType t, double u1, double v1, double u2, double v2, double w) {
		double[] a = point(t, u1, v1, w), b = point(t, u2, v2, w);
		return new double[] {a[0], a[1], a[2], b[0], b[1], b[2]};
	}

	/** The panel of the GridXYZ item (built again if the item changed). */
	public InstantPanel getInstantPanel() {
		// There is no panel when several GridXYZ items are drawn at once.
		if (getItems().size() != 1) return null;
		// The panel is rebuilt when the single item is not, by identity, the panel's item.
		if (instantPanel == null || instantPanel.getGridXYZ() != getItems().iterator().next())
			instantPanel = new GridXYZSketcherPanel(this);
		return instantPanel;
	}

}

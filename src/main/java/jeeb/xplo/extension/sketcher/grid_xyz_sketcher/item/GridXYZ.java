/*
 * Combines three grids for the XY, XZ and YZ planes into one item, named and typed with a
 * localized builtin type name. Each constructor first builds and styles the grids, then calls
 * centerOn. centerOn moves this item and all three grids to one point, sets the same centring mode
 * on all four, and rebuilds the bounding box. The bounding box is derived from the grids' cell
 * count, cell size and position, so it has to be regenerated after any of those change. Within
 * this class only centerOn does that.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item;

import jeeb.lib.sketch.item.TechnicalItem;
import jeeb.lib.sketch.kernel.BuiltinType;
import jeeb.lib.util.Vertex3d;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.GridXYZSketcher;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZMessages;

public class GridXYZ extends AbstractCenterableVertexItem implements InterfaceGridXYZ ,TechnicalItem 
{

	private static final long	serialVersionUID	= -6378511094674542210L;

	/**
	 * These start as null and are created by initialize, which must run before centerOn or any
	 * setter that touches them.
	 */
	protected Grid				gridXY				= null;
	protected Grid				gridXZ				= null;
	protected Grid				gridYZ				= null;
	protected SHIFT_MODE		shiftMODE			= SHIFT_MODE.CENTER;

	public GridXYZ()
	{
		this.initialize();
		this.centerOnOrigin();
	}

	public GridXYZ(final double x, final double y, final double z, final CENTERING_MODE centeringMODE)
	{
		this.initialize();
		this.centerOn(x, y, z, centeringMODE);
	}

	private void initialize()
	{
		final String n = GridXYZMessages.getInstance().getGridXYZBuiltinType();
		super.setName(n);
		type = new BuiltinType(n, GridXYZSketcher.class);
		gridXY = new Grid();
		gridXZ = new Grid();
		gridYZ = new Grid();

		gridXY.setColor(GridXYZUtils.XY_COLOR);
		gridXZ.setColor(GridXYZUtils.XZ_COLOR);
		gridYZ.setColor(GridXYZUtils.YZ_COLOR);

		// These defaults overwrite Grid's own defaults, so each plane starts with 3 cells of size
		// 10.
		gridXY.setCellCount(GridXYZUtils.DEFAULT_CELL_COUNT);
		gridXZ.setCellCount(GridXYZUtils.DEFAULT_CELL_COUNT);
		gridYZ.setCellCount(GridXYZUtils.DEFAULT_CELL_COUNT);

		gridXY.setCellSize(GridXYZUtils.DEFAULT_CELL_SIZE);
		gridXZ.setCellSize(GridXYZUtils.DEFAULT_CELL_SIZE);
		gridYZ.setCellSize(GridXYZUtils.DEFAULT_CELL_SIZE);
	}

	public void centerOnOrigin()
	{
		this.centerOn(0.0, 0.0, 0.0, CENTERING_MODE.ORIGIN);
	}

	public void centerOn(final double x, final double y, final double z, final CENTERING_MODE centeringMODE)
	{
		super.setX(x);
		super.setY(y);
		super.setZ(z);

		final Vertex3d vector = new Vertex3d(x, y, z);
		gridXY.setBasePosition(vector);
		gridXZ.setBasePosition(vector);
		gridYZ.setBasePosition(vector);

		// A null mode throws here, after this item and the grids have already been moved. The
		// grids' fields are then assigned directly, without their own null check.
		super.setCentringMode(centeringMODE);
		gridXY.centringMode = centeringMODE;
		gridXZ.centringMode = centeringMODE;
		gridYZ.centringMode = centeringMODE;		
		this.generateBoundingBox();
	}

	/**
	 * Stores the computed bounds as the relative minimum and maximum. With the defaults of 3 cells
	 * of 10 centered at 0, each axis spans -15 to 15.
	 */
	public void generateBoundingBox()
	{
		final double[][] value = this.getBounds();
		final Vertex3d rmin = new Vertex3d(value[0][0], value[0][1], value[0][2]);
		final Vertex3d rmax = new Vertex3d(value[1][0], value[1][1], value[1][2]);
		super.setRelativeMin(rmin);
		super.setRelativeMax(rmax);
	}

	private double[][] getBounds()
	{
		final double[][] matrix = new double[2][3];
		// columns 0, 1 and 2 are x, y and z
		GridXYZUtils.getBounds(matrix, 0, this.gridXY, this.gridXZ);
		GridXYZUtils.getBounds(matrix, 1, this.gridXY, this.gridYZ);
		GridXYZUtils.getBounds(matrix, 2, this.gridXZ, this.gridYZ);
		return (matrix);
	}

	public boolean isCenterOnOrigin()
	{
		return (this.isCenterOn(0, 0, 0));
	}

	/**
	 * Compares coordinates with exact double equality, so a position reached by arithmetic may not
	 * match.
	 */
	public boolean isCenterOn(final double x, final double y, final double z)
			{
		return (super.getX() == x && super.getY() == y && super.getZ() == z);
			}

	public Grid getXY()
	{
		return (this.gridXY);
	}

	public Grid getXZ()
	{
		return (this.gridXZ);
	}

	public Grid getYZ()
	{
		return (this.gridYZ);
	}

	@Override
	public void setCentringMode(final CENTERING_MODE centringMODE) throws NullPointerException
	{
		super.setCentringMode(centringMODE);
		this.gridXY.setCentringMode(centringMODE);
		this.gridXZ.setCentringMode(centringMODE);
		this.gridYZ.setCentringMode(centringMODE);
	}

	public SHIFT_MODE getShiftMode()
	{
		return shiftMODE;
	}

	/**
	 * Rejects null before it changes anything, then applies the mode to this item and all three
	 * grids.
	 */
	public void setShiftMode(final SHIFT_MODE shiftMODE) throws NullPointerException
	{
		if (shiftMODE == null)
			throw new NullPointerException("Null Shift mode");
		this.shiftMODE = shiftMODE;		
		this.gridXY.setShiftMode(shiftMODE);
		this.gridXZ.setShiftMode(shiftMODE);
		this.gridYZ.setShiftMode(shiftMODE);
	}
}

/*
 * Holds one planar grid: its base position, visibility, color, cell count and size, its abscissa
 * and ordinate, and its shift mode. The base position is stored in the inherited vertex
 * coordinates. Setters check their ranges or reject null and throw before any field changes, so a
 * rejected value leaves the grid as it was. GridXYZ builds three of these grids and keeps their
 * position, centring mode and shift mode in step.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item;

import java.awt.Color;

import jeeb.lib.sketch.item.TechnicalItem;
import jeeb.lib.util.Vertex3d;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.Abscissa;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.Ordinate;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.exception.IllegalCellCountException;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.exception.IllegalCellSizeException;

public class Grid extends AbstractCenterableVertexItem implements TechnicalItem, Centerable
{

	private static final long	serialVersionUID	= 4016028682869500395L;

	private boolean				visible				= true;
	private java.awt.Color		color				= Color.BLACK;
	private int					cellCount			= 50;
	private float				cellSize			= 10.0F;
	private Abscissa			abscissa			= new Abscissa(100);
	private Ordinate			ordinate			= new Ordinate(100);
	private SHIFT_MODE			shiftMODE			= SHIFT_MODE.CENTER;

	/**
	 * A new grid starts at the origin with centring mode ORIGIN.
	 */
	public Grid()
	{
		super.setX(0);
		super.setY(0);
		super.setZ(0);
		super.setCentringMode(CENTERING_MODE.ORIGIN);
	}

	/**
	 * Builds a new Vertex3d on each call, so a caller that edits the result does not move the
	 * grid.
	 */
	public Vertex3d getBasePosition()
	{
		return (new Vertex3d(super.getX(), super.getY(), super.getZ()));
	}

	public void setBasePosition(final Vertex3d newvalue)
	{
		if (newvalue == null)
			throw new NullPointerException("Null position");
		super.setX(newvalue.x);
		super.setY(newvalue.y);
		super.setZ(newvalue.z);
	}

	public void setBasePosition(final float x, final float y, final float z)
	{
		this.setBasePosition(new Vertex3d(x, y, z));
	}

	public int getCellCount()
	{
		return (this.cellCount);
	}

	/**
	 * Accepts 0 to 999 inclusive. For example, -1 throws the one-argument exception and 1000
	 * throws the two-argument form that carries the 999 limit.
	 */
	public void setCellCount(final int cellCount) throws IllegalCellCountException
	{
		if (cellCount < 0)
			throw new IllegalCellCountException(cellCount);
		else if (cellCount > 999)
			throw new IllegalCellCountException(cellCount, 999);
		else
			this.cellCount = cellCount;
	}

	public float getCellSize()
	{
		return (this.cellSize);
	}

	/**
	 * Accepts 0 up to GridXYZUtils.MAXIMUM_CELL_SIZE, which is 1000. The Float constant is unboxed
	 * for the comparison.
	 */
	public void setCellSize(final float cellSize) throws IllegalCellSizeException
	{
		if (cellSize < 0.0F)
			throw new IllegalCellSizeException(cellSize);
		else if (cellSize > GridXYZUtils.MAXIMUM_CELL_SIZE)
			throw new IllegalCellSizeException(cellSize, GridXYZUtils.MAXIMUM_CELL_SIZE.floatValue());
		else
			this.cellSize = cellSize;
	}

	public Color getColor()
	{
		return (this.color);
	}

	public void setColor(final Color color) throws NullPointerException
	{
		if (color == null)
			throw new NullPointerException("Color is null");
		this.color = color;
	}

	public void setVisible(final boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return (this.visible);
	}

	public Abscissa getAbscissa()
	{
		return (abscissa);
	}

	public Ordinate getOrdinate()
	{
		return (ordinate);
	}

	public SHIFT_MODE getShiftMode()
	{
		return (shiftMODE);
	}

	public void setShiftMode(final SHIFT_MODE shiftMODE) throws NullPointerException
	{
		if (shiftMODE == null)
			throw new NullPointerException("Null Shift mode");
		this.shiftMODE = shiftMODE;
	}
}

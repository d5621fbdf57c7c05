package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

import jeeb.lib.dataseteditor.introspection.Utils;
import jeeb.lib.dataseteditor.listeners.ClassifiablePropertyChangeEvent;

import org.jfree.data.general.Series;

/**
 * Table model of one series: row 0 holds the x values, row 1 the y values, one column per point,
 * kept sorted by x in <code>linkedSeries</code>. Point additions, removals and updates are told
 * to the property change listeners (for undo/redo) unless notification is off.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class AbstractLabelisableModel extends AbstractTableModel implements Labelisable
{
	private static final long serialVersionUID = 1L;

	/** Prefix of the message of the exception thrown when a point already exists at x. */
	public static final String COLUMN_EXISTS = "Column already exists for value : ";

	protected Series series;
	/** The couples of the series, sorted by x. */
	protected LinkedList linkedSeries;
	/** When true, setValueAt only updates the list and the series, without property change events. */
	protected boolean isAManagedEvent = false;
	protected boolean isEditable = true;

	private String xLabel, yLabel;
	private boolean notify = true;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public AbstractLabelisableModel(Series series) throws NullPointerException
	{
		if (series == null)
			throw new NullPointerException("Series is null");
		this.series = series;
		// buildList runs inside this constructor, before any subclass field initializers have run.
		this.linkedSeries = buildList(series);
	}

	protected abstract LinkedList buildList(Series series);

	/** A new couple (Comparable on x) from {x, y}. */
	protected abstract Comparable<?> getCouple(Object[] xy);

	protected abstract void addToSeries(int index, Object[] xy);

	protected abstract void addToSeries(Object[] xy);

	protected abstract Series getSeries();

	protected abstract LinkedList getLinkedSeries();

	protected abstract boolean isColumnAlreadyExists(Object x);

	/** The column of the point at x, negative if none. */
	protected abstract int indexOf(Object x);

	public int getRowCount()
	{
		return 2;
	}

	public int getColumnCount()
	{
		// Returns zero after finalize, which nulls the list.
		return linkedSeries == null ? 0 : linkedSeries.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return isEditable;
	}

	public void setEditable(boolean editable)
	{
		this.isEditable = editable;
	}

	public void setXLabel(String xLabel)
	{
		this.xLabel = xLabel;
	}

	public String getXLabel()
	{
		return xLabel;
	}

	public void setYLabel(String yLabel)
	{
		this.yLabel = yLabel;
	}

	public String getYLabel()
	{
		return yLabel;
	}

	/** While false, no property change event is fired (used by undo and redo). */
	public void setNotify(boolean notify)
	{
		this.notify = notify;
	}

	public void addPropertyChandedListener(PropertyChangeListener l)
	{
		changeSupport.addPropertyChangeListener(l);
	}

	protected void firePropertyChanged(Class<?> cl, ModelActionProperties p, Object oldValue, Object newValue)
	{
		// changeSupport is null after finalize, and then nothing is fired.
		if (notify && changeSupport != null)
			changeSupport.firePropertyChange(new ClassifiablePropertyChangeEvent(this, p.name(), oldValue, newValue,
					cl, series));
	}

	/** Adds the point {x, y} at its sorted place. */
	public void addColumn(Object[] xy)
	{
		// The end index is only passed to addToSeries. The list itself is re-sorted whatever index
		// is given.
		addColumn(xy, getColumnCount());
	}

	/**
	 * Adds the point {x, y}; the column list is kept sorted by x, so the column index depends on x.
	 * 
	 * @throws IllegalArgumentException
	 *             if a point already exists at x
	 */
	public void addColumn(Object[] xy, int index) throws IllegalArgumentException
	{
		// A duplicate x is rejected before anything changes, so a failed add leaves the list and
		// the series as they were.
		if (isColumnAlreadyExists(xy[0]))
			throw new IllegalArgumentException(COLUMN_EXISTS + xy[0]);
		AbstractCouple couple = (AbstractCouple) getCouple(xy);
		addToSeries(index, xy);
		linkedSeries.add(couple);
		Collections.sort(linkedSeries);
		// The index is read back after sorting, because the new couple may land in any column. For
		// example, x = 2 added to columns {1, 3} lands at index 1.
		couple.index = Integer.valueOf(indexOf(couple.getX()));
		// This is a structural change: the column count grew and later columns shifted.
		fireTableStructureChanged();
		Object copy = couple;
		try
		{
			copy = Utils.getObjectClone(couple);
		}
		catch (CloneNotSupportedException e)
		{
			// the couple itself is sent
		}
		// A null old value marks an addition. The event carries the couple's runtime class, which
		// selects the matching create overload of the factory.
		firePropertyChanged(couple.getClass(), ModelActionProperties.COLUMN_ADD, null, copy);
	}

	/**
	 * Removes the column from the list (the subclasses remove it from the series) and returns its couple.
	 */
	public Object removeColumn(int index)
	{
		// This fires no property change, so this method records nothing for undo.
		Object couple = linkedSeries.remove(index);
		fireTableStructureChanged();
		return couple;
	}

	/**
	 * Writes both values of a column into the list and the series, without property change event.
	 */
	protected void setColumnValuesAt(int columnIndex, Object x, Object y)
	{
		// The previous flag is restored in finally, so nested calls and exceptions leave the outer
		// state intact.
		boolean managed = isAManagedEvent;
		isAManagedEvent = true;
		try
		{
			// y first: a new x re-sorts the columns
			setValueAt(y, 1, columnIndex);
			setValueAt(x, 0, columnIndex);
		}
		finally
		{
			isAManagedEvent = managed;
		}
	}

	@Override
	public void finalize() throws Throwable
	{
		series = null;
		linkedSeries = null;
		changeSupport = null;
	}
}

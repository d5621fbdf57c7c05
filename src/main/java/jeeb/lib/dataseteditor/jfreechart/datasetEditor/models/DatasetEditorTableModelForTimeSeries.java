package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;

import org.jfree.data.general.Series;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;

/**
 * Table model that shows a TimeSeries as two rows, row 0 holding each item's start Date and row 1
 * its Double value, with one column per item in time order.
 */
public class DatasetEditorTableModelForTimeSeries extends AbstractLabelisableModel implements Labelisable
{
	private static final long serialVersionUID = -7943257039645518574L;

	/**
	 * Constructor
	 * @param timeSeries
	 */
	public DatasetEditorTableModelForTimeSeries(org.jfree.data.time.TimeSeries timeSeries)
	{
		super(timeSeries);
	}
	
	/*
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		// the value type is detected dynamically:
		// a Number is converted, a Date is taken as it is.
		return Object.class;
	}

	/*
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only row 1 is editable, so dates typed in the table never move a column; dates change
		// only through setValueAt or setColumnValuesAt called from code.
		if(!this.isEditable)	return false;
		return rowIndex == 1;
	}

	/*
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object val, int rowIndex, int columnIndex) {
		// A null value is ignored, and no table or property change event is fired for it.
		if(val == null)	return;
		if(!this.isAManagedEvent)	this.setValueAt_UnManaged(val, rowIndex, columnIndex);
		else										this.setValueAt_Managed(val, rowIndex, columnIndex);
		// Fired in both modes because a date change can reorder every column, not only the edited
		// cell.
		super.fireTableDataChanged();
	}

	/**
	 * this method sets data in the specified cell assuming that the {@link#isAManagedEvent} field is set to false. 
	 * This means that a {@link PropertyChangeEvent} will be fired if the cell is correctly updated.
	 * @param val
	 * @param rowIndex
	 * @param columnIndex
	 */
	private void setValueAt_UnManaged(Object val, int rowIndex, int columnIndex) {
		// keeping the previous values to send them with the property change event
		DateAndDoubleCouple old = new DateAndDoubleCouple();
		// The old couple is read before any update, since a date change re-sorts the list and the
		// column may then hold another item.
		old.index = new Integer(columnIndex);
		old.x = (Date) this.getValueAt(0, columnIndex); 
		old.y = (Double) this.getValueAt(1, columnIndex);
		DateAndDoubleCouple _new = new DateAndDoubleCouple();

		if(rowIndex == 0) {	// contains the X axis values
			Date date = this.getDate(val);   // let's cast the value
			this.checkDateFree(date, columnIndex);
			// The event carries a copy, so later changes to the list's Date do not alter the value
			// already reported.
			_new.x = (Date) date.clone();
			_new.y = (Double) this.getValueAt(1, columnIndex);
			// updating the list
			((DateAndDoubleCouple)this.getLinkedSeries().get(columnIndex)).x = date;
			// sort the list as a Date can have changed
			Collections.sort(this.getLinkedSeries());
			// The list is sorted before the TimeSeries is rebuilt, so that the series item indexes
			// match the column indexes again.
			this.generateTimeSeries();
			// Looked up after the rebuild because the edited item may now sit at another column.
			_new.index = new Integer(this.indexOf(date));
		}
		else {	// contains the y axis values
			// Accepts a Double or a String; any other type, or a String that does not parse,
			// throws.
			Double n = this.getDouble(val);
			_new.x = (Date) this.getValueAt(0, columnIndex);
			// Separate Double for the event, distinct from the instance stored in the list.
			_new.y = new Double(n.doubleValue());
			// A value change never reorders items, so the column index stays the same.
			_new.index = new Integer(columnIndex);
			// updating the list
			((DateAndDoubleCouple)this.getLinkedSeries().get(columnIndex)).y = n;
			// updating the TimeSeries BY ID along the same order than the LinkedList and the columns
			((TimeSeries)this.getSeries()).update(columnIndex, n);
		}
		// sending an event to inform the _new value
		super.firePropertyChanged(DateAndDoubleCouple.class, ModelActionProperties.COLUMN_UPDATED, old, _new);
	}
	
	/**
	 * this method sets data in the specified cell assuming that the {@link#isAManagedEvent} field is assumed to be true. 
	 * @param val
	 * @param rowIndex
	 * @param columnIndex
	 */
	private void setValueAt_Managed(Object val, int rowIndex, int columnIndex) {
		// in managed mode no event is fired
		if(rowIndex == 0) {	// contains the X axis values
			// Same conversion as the unmanaged path, but no old or new couple is built because no
			// property change event is fired here.
			Date date = this.getDate(val);   // let's cast the value
			this.checkDateFree(date, columnIndex);
			// updating the list
			((DateAndDoubleCouple)this.getLinkedSeries().get(columnIndex)).x = date;
			// sort the list as a Date can have changed
			Collections.sort(this.getLinkedSeries());
			// Needed after the sort, otherwise item i of the TimeSeries would no longer be column
			// i.
			this.generateTimeSeries();
		}
		else {	// contains the y axis values
			Double n = this.getDouble(val);
			// updating the list
			((DateAndDoubleCouple)this.getLinkedSeries().get(columnIndex)).y = n;
			// updating the TimeSeries BY ID along the same order than the LinkedList and the columns
			((TimeSeries)this.getSeries()).update(columnIndex, n);
		}
	}
	
	/**
	 * generate a Date from an object
	 * @param val
	 * @return
	 */
	private Date getDate(Object val) {
		Date date = null;
		if(val instanceof Double)
		{
			// A Double is taken as milliseconds since the epoch, so 1000.7 becomes 1000 ms,
			// truncated toward zero.
			date = new Date(((Double)val).longValue());
		}
		else 
		{
			if(val instanceof Date)
			{
				date = (Date) val;
			}
			else
			{
				// Any type other than Double or Date is rejected, and a null value would throw a
				// NullPointerException here.
				throw UnsupportedOperationExceptions.classNotSupported(val.getClass());	
			}
			
		}
		
		return date;
	}
	
	
	/**
	 * Throws if another column already holds the given millisecond, before anything is changed.
	 */
	private void checkDateFree(Date date, int columnIndex) {
		int at = this.indexOf(date);
		if(at >= 0 && at != columnIndex)	throw new SeriesException("Another column already holds the date " + date);
	}

	/**
	 * Generates a Double from an object
	 * @param val
	 * @return
	 */
	private Double getDouble(Object val)
	{
		Double n = null;
		// text input can be either Double or String
		try					{ n = new Double(((Double)val).doubleValue()); }
		catch 			(ClassCastException e)	{ n = new Double(Double.parseDouble((String)val)); }
		
		return n;
	}
	/**
	 * Clears the TimeSeries and generates it again from the sorted list of couples.
	 */
	private void generateTimeSeries()
	{
		TimeSeries s = this.getSeries();
		// remove all items to get an empty dataset
		int count = this.series.getItemCount();
		// delete(0, count - 1) removes every item; the list, not the series, is the source of
		// truth for the rebuild.
		s.delete(0, count - 1);
		// rebuilding the dataset
		Iterator<DateAndDoubleCouple> i = this.getLinkedSeries().iterator();
		while (i.hasNext())
		{
			DateAndDoubleCouple couple = i.next();
			// Each date becomes a FixedMillisecond, so two couples with the same millisecond would
			// collide when added.
			s.add(new FixedMillisecond(couple.x), couple.y);
		}
		i = null;
		s = null;
	}
	
	
	/*
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        // Any row other than 0 returns the y value.
        return rowIndex == 0 ? ((DateAndDoubleCouple)this.getLinkedSeries().get(columnIndex)).x : ((DateAndDoubleCouple)this.getLinkedSeries().get(columnIndex)).y;
	}

	@Override
	public DateAndDoubleCouple removeColumn(int index) {
		// tells the underlying TimeSeries to remove the entry
		((TimeSeries)this.getSeries()).delete(index, index);
		DateAndDoubleCouple couple = (DateAndDoubleCouple)super.removeColumn(index);
		// The superclass returns the couple without its position, so the removed index is set here
		// for the event.
		couple.index = new Integer(index);  // this is not set by the super class
		// The caller gets a clone, and the event is still fired after the return value is
		// computed.
		try { return (DateAndDoubleCouple) couple.clone(); }finally{super.firePropertyChanged(DateAndDoubleCouple.class, ModelActionProperties.COLUMN_REMOVED, couple, null);}
	}

	@Override
	protected Comparable<?> getCouple(Object[] couple) {
		DateAndDoubleCouple c = new DateAndDoubleCouple();
		if(couple[0] instanceof Number)
		{
			// Any Number is read as epoch milliseconds, with its fraction dropped.
			c.x = new Date(((Number)couple[0]).longValue());
		}
		else 
			if(couple[0] instanceof Date)
			{
				c.x = (Date)couple[0];
			}
			else
			{
				throw UnsupportedOperationExceptions.classNotSupported(couple[0].getClass());	
			}
		
		
		
		// The y part must already be a Double, or the cast throws ClassCastException.
		c.y = (Double)couple[1];
		return c;
	}

	/*
	 * (non-Javadoc)
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#addToSeries(int, java.lang.Object[])
	 */
	@Override
	protected void addToSeries(int index, Object[] couple) {
		// appends the couple instead of inserting it at the given index
		this.addToSeries(couple);
	}

	/*
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		// Headers are just the column positions, for example "0", "1", "2".
		return "" + column;
	}

	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#getSeries()
	 */
	@Override
	protected TimeSeries getSeries() {
		return (TimeSeries) this.series;
	}

	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#buildList(org.jfree.data.general.Series)
	 */
	@Override
	protected LinkedList<DateAndDoubleCouple> buildList(Series series) {
		TimeSeries timeSeries = (TimeSeries)series;
		
		LinkedList<DateAndDoubleCouple> list = new LinkedList<DateAndDoubleCouple>();
		DateAndDoubleCouple couple = null;
		int count = series.getItemCount();
		for (int i = 0; i < count; i++) {
			couple = new DateAndDoubleCouple();
			// The period start is used as the x value, which for a FixedMillisecond is its own
			// instant.
			couple.x = timeSeries.getTimePeriod(i).getStart();
			couple.y = new Double(timeSeries.getValue(i).doubleValue());
			list.add(couple);
		}
		return list;
	}

	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#getLinkedSeries()
	 */
	@Override
	protected LinkedList<DateAndDoubleCouple> getLinkedSeries() {
		return this.linkedSeries;
	}

	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#isColumnAlreadyExists(java.lang.Object)
	 */
	@Override
	protected boolean isColumnAlreadyExists(Object x)
	{
		if(x instanceof Number)
		{
			// Duplicates are found by millisecond, so a Number and a Date for the same instant
			// count as the same column.
			return this.getSeries().getDataItem(new FixedMillisecond(((Number)x).longValue())) != null;
		}
		else
		{
			if(x instanceof Date)
			{
				return this.getSeries().getDataItem(new FixedMillisecond((Date)x)) != null;
			}
			else
			{
				throw UnsupportedOperationExceptions.classNotSupported(x.getClass());
			}
		}
	}

	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#addToSeries(java.lang.Object[])
	 */
	@Override
	protected void addToSeries(Object[] couple) {
		RegularTimePeriod timePeriod = null;
		if(couple[0] instanceof Number)
		{
			timePeriod = new FixedMillisecond(((Number)couple[0]).longValue());
		}
		else
		{
			if(couple[0] instanceof Date)
			{
				timePeriod = new FixedMillisecond((Date)couple[0]);
			}
			else
			{
				throw UnsupportedOperationExceptions.classNotSupported(couple[0].getClass());
			}
		}
		// The y part may be any Number, unlike getCouple, which needs a Double.
		this.getSeries().add(timePeriod, ((Number)couple[1]).doubleValue());
	}
	
	/**
	 * Replaces both parts of one column and reports old and new couples in a single COLUMN_UPDATED
	 * event.
	 */
	public void setColumnValuesAt(int columnIndex, Date x, Double y)
	{
		///First, reloading the _previous values (if any)
		DateAndDoubleCouple old = new DateAndDoubleCouple();
		old.index = new Integer(columnIndex);
		old.x = (Date) this.getValueAt(0, columnIndex); 
		old.y = (Double) this.getValueAt(1, columnIndex);
		// copies of the new values
        DateAndDoubleCouple _new = new DateAndDoubleCouple();
        // Copies are taken before the update so the event does not share objects with the model.
        _new.x = new Date(x.getTime());
        _new.y = new Double(y.doubleValue());
		// this method also sets values into the dataset
        super.setColumnValuesAt(columnIndex, x, y);
        // the index is computed after the update as the column may have moved
        _new.index = new Integer(this.indexOf(_new.x));
        super.firePropertyChanged(DateAndDoubleCouple.class, ModelActionProperties.COLUMN_UPDATED, old, _new);
	}
	
	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#indexOf(java.lang.Object)
	 */
	@Override
	protected int indexOf(Object o)
	{
		RegularTimePeriod timePeriod = new FixedMillisecond((Date)o);
		// Negative when no item has that exact millisecond.
		return ((TimeSeries) this.series).getIndex(timePeriod);
	}
}

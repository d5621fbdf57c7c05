package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jfree.data.general.Series;
import org.jfree.data.xy.XYSeries;

/**
 * Table model that shows an XYSeries as two rows, x values in row 0 and y values in row 1, with
 * one column per item kept sorted by x.
 */
public class DatasetEditorTableModelForXYSeries extends AbstractLabelisableModel implements Labelisable
{               
	private static final long serialVersionUID = -7943257039645518574L;

	public DatasetEditorTableModelForXYSeries(XYSeries xySeries) throws java.lang.NullPointerException
	{
		
		super(xySeries);
	}
	
	/**
	 * Build the LinkedList from a series values.
	 * @param xySeries The series from which the data must be imported.
	 */
	protected LinkedList<DoubleCouple> buildList(Series xySeries) {
		XYSeries s = (XYSeries)xySeries;
		LinkedList<DoubleCouple> list = new LinkedList<DoubleCouple>();
		DoubleCouple couple = null;
		int count = s.getItemCount();
		for (int i = 0; i < count; i++) {
			couple = new DoubleCouple();
			// Copies x and y as Doubles, so any other Number type in the series is widened or
			// rounded to double.
			couple.x = new Double(s.getX(i).doubleValue());
			couple.y = new Double(s.getY(i).doubleValue());
			list.add(couple);
		}
		return list;
	}

	/*
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return Double.class;
	}

	/*
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object val, int rowIndex, int columnIndex) {
		// A null value is ignored, and no event is fired for it.
		if(val == null)	return;
		Double n = null;
		// text input can be either Double or String
		try					{ n = new Double(((Double)val).doubleValue()); }
		catch 			(ClassCastException e)	{ n = new Double(Double.parseDouble((String)val)); }
		// updating the models.
		if(!this.isAManagedEvent)  // if we arrive from the chart, updating the main model MUST NOT be triggered to avoid infinite loops
		{
			// keeping the previous values to send them with the property change event
			DoubleCouple old = new DoubleCouple();
			old.index = new Integer(columnIndex);
			old.x = (Double) this.getValueAt(0, columnIndex); 
			old.y = (Double) this.getValueAt(1, columnIndex);
			DoubleCouple _new = new DoubleCouple();
			// The old couple was captured above, before the list changes.
			if(rowIndex == 0)	// contains the X axis values
			{
				_new.x = new Double(n.doubleValue());
				_new.y = (Double) this.getValueAt(1, columnIndex);
				// updating the list
				((DoubleCouple)this.getLinkedSeries().get(columnIndex)).x = n;	// forcing x update
				// sort the list as a Double can have changed
				Collections.sort(this.getLinkedSeries());
				// creating the _new series as a LinkedList is now sorted
				this.generateXYSeries();
				// Found after the rebuild because the x change may have moved the item; if several
				// items share that x, indexOf returns one of them.
				_new.index = new Integer(this.indexOf(_new.x));
			}
			else				// contains the y axis values
			{
				_new.x = (Double) this.getValueAt(0, columnIndex);
				_new.y = new Double(n.doubleValue());
				_new.index = new Integer(columnIndex);
				((DoubleCouple)this.getLinkedSeries().get(columnIndex)).y = n; // directly accessing to the list to update Y couples.
				// updating model by index
				((XYSeries)this.getSeries()).updateByIndex(columnIndex, n);
			}
			// sending an event to inform the _new value
			super.firePropertyChanged(DoubleCouple.class, ModelActionProperties.COLUMN_UPDATED, old, _new);
		}
		else				// just change the Model object (the XYSeries) not to fire another event.
		{
			if(rowIndex == 0)	// contains the X axis values
			{
				((DoubleCouple)this.getLinkedSeries().get(columnIndex)).x = n;
				// sort the LinkedList as a Double can have changed
				Collections.sort(this.getLinkedSeries());
				// recreating the entire XYSeries from the sorted LinkedList
				this.generateXYSeries();
			}
			else				// contains the y axis values
			{
				// updating the list
				((DoubleCouple)this.getLinkedSeries().get(columnIndex)).y = n; // directly accessing to the list
				// updating the XYSeries BY ID along the same order than the LinkedList and the columns
				((XYSeries)this.getSeries()).updateByIndex(columnIndex, n);
			}
		}
		// Fired in both modes, since the table must repaint even when the change came from the
		// chart.
		super.fireTableDataChanged();
	}
	
	public void setColumnValuesAt(int columnIndex, Double x, Double y)
	{
		///First, reloading the previous values (if any)
		DoubleCouple old = new DoubleCouple();
		old.index = new Integer(columnIndex);
		old.x = (Double) this.getValueAt(0, columnIndex); 
		old.y = (Double) this.getValueAt(1, columnIndex);
		// copies of the new values
        DoubleCouple _new = new DoubleCouple();
        // Copies are taken before the update so the event does not share objects with the model.
        _new.x = new Double(x.doubleValue());
        _new.y = new Double(y.doubleValue());
		// this method also sets values into the dataset
        super.setColumnValuesAt(columnIndex, x, y);
        // the index is computed after the update as the column may have moved
        _new.index = new Integer(this.indexOf(_new.x));
        super.firePropertyChanged(DoubleCouple.class, ModelActionProperties.COLUMN_UPDATED, old, _new);
	}
	/**
	 * Clears the XYSeries and generates it again from the sorted list of couples.
	 */
	private void generateXYSeries()
	{
		XYSeries s = this.getSeries();
		// Notification is off during the rebuild, so listeners see one change rather than one per
		// removed or added item.
		s.setNotify(false);
		// remove all items to get an empty dataset
		int count = this.series.getItemCount();
		// Always removes index 0, because each removal shifts the remaining items down.
		for(int i=0; i<count; i++)	s.remove(0);
		// rebuilding the dataset
		Iterator<DoubleCouple> i = this.getLinkedSeries().iterator();
		while (i.hasNext())
		{
			DoubleCouple couple = i.next();
			s.add(couple.x, couple.y);
		}
		s.setNotify(true);
		i = null;
		s = null;
	}

	/*
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
        return rowIndex == 0 ? ((DoubleCouple)this.getLinkedSeries().get(columnIndex)).x : ((DoubleCouple)this.getLinkedSeries().get(columnIndex)).y;
	}

	@Override
	public DoubleCouple removeColumn(int index) {
		// tells the underlying XYSeries to remove the entry from the series
		((XYSeries)this.getSeries()).remove(index);
		DoubleCouple c = (DoubleCouple) super.removeColumn(index);
		// The superclass returns the couple without its position, so the removed index is set here
		// for the event.
		c.index = new Integer(index);  // this is not set by the super class
		try { return (DoubleCouple) c.clone(); }finally{super.firePropertyChanged(DoubleCouple.class, ModelActionProperties.COLUMN_REMOVED, c, null);}
	}

	@Override
	protected Comparable<?> getCouple(Object[] couple) {
		DoubleCouple c = new DoubleCouple();
		// Both parts must already be Doubles, or the cast throws ClassCastException.
		c.x = (Double)couple[0];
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
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#getSeries()
	 */
	@Override
	protected XYSeries getSeries() {
		return (XYSeries) this.series;
	}
	
	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#getLinkedSeries()
	 */
	@Override
	protected LinkedList<DoubleCouple> getLinkedSeries() {
		return this.linkedSeries;
	}

	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#isColumnAlreadyExists(java.lang.Object)
	 */
	@Override
	protected boolean isColumnAlreadyExists(Object x) {
		// The value must be a Number, otherwise the cast throws ClassCastException.
		return this.getSeries().indexOf((Number)x) > -1;
	}

	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#addToSeries(java.lang.Object[])
	 */
	@Override
	protected void addToSeries(Object[] couple) {
		this.getSeries().add(((Number)couple[0]).doubleValue(), ((Number)couple[1]).doubleValue());
	}

	/*
	 * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelFramework#indexOf(java.lang.Object)
	 */
	@Override
	protected int indexOf(Object o) {
		return ((XYSeries) this.series).indexOf((Number)o);
	}
}

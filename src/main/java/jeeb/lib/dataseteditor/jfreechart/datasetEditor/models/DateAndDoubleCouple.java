package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

import java.util.Date;

/**
 * Used to store couples values as y = f(x) in property change events.
 * @see {@link DoubleCouple}
 */
public class DateAndDoubleCouple extends AbstractCouple implements Comparable<DateAndDoubleCouple>
{
	protected java.util.Date x;
	protected Double y;
		
	/**
	 * Default constructor.
	 */
	DateAndDoubleCouple(){ }
	
	@Override
	public int compareTo(DateAndDoubleCouple o) {
		// Throws NullPointerException if either date is null.
		return x.compareTo(o.x);
	}
	
	@Override
	public void finalize() throws Throwable
	{
		this.x = null;
		this.y = null;
		super.finalize();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
    public DateAndDoubleCouple clone(){
		DateAndDoubleCouple couple = new DateAndDoubleCouple();
		couple.index = (index == null ? null : new Integer(index.intValue()));
		couple.x = (x == null ? null : new Date(x.getTime()));
		couple.y = (y == null ? null : new Double(y.doubleValue()));
        return couple;
    }

	@Override
	public java.util.Date getX() {
		return x;
	}
	@Override
	public Double getY() {
		return y;
	}
}

/*
 * Holds one pair of Double values, x and y, together with an index inherited from AbstractCouple.
 * Couples order themselves by x alone, so a list of them sorts by x.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

/**
 * Used to store couples values as y = f(x) in property change events.
 * @see {@link DateAndDoubleCouple}
 */
public class DoubleCouple extends AbstractCouple implements Comparable<DoubleCouple>
{
	protected Double x;
	protected Double y;
		
	/**
	 * Simple constructor.
	 */
	DoubleCouple(){ }
	
	@Override
	public int compareTo(DoubleCouple o)
	{
		// Throws NullPointerException if either x is null. Double.compareTo puts NaN after every
		// other value and -0.0 before 0.0; equal x values return 0.
		Double x2 = new Double(o.x.doubleValue());
		Double x1 = new Double(this.x.doubleValue());
		return x1.compareTo(x2);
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
    public DoubleCouple clone(){
		// Builds a new couple field by field instead of calling super.clone(); null fields stay
		// null.
		DoubleCouple couple = new DoubleCouple();
		couple.index = (index == null ? null : new Integer(index.intValue()));
		couple.x = (x == null ? null : new Double(x.doubleValue()));
		couple.y = (y == null ? null : new Double(y.doubleValue()));
        return couple;
    }

	@Override
	public Double getX() {
		return x;
	}
	@Override
	public Double getY() {
		return y;
	}
}

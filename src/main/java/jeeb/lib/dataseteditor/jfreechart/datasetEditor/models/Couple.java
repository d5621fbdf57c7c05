package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

/**
 * A point y = f(x) and its column index in the table.
 */
public interface Couple
{
	/**
	 * UpdateCouple unboxes this value, so it must be set for couples that go into update edits.
	 */
	public Integer getIndex();

	public Object getX();

	public Object getY();
}

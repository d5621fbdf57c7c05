package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

/**
 * Base of the couples: holds the column index, the subclasses hold x and y.
 */
public abstract class AbstractCouple implements Couple
{
	/**
	 * Protected so the model can set it once the sorted position is known.
	 */
	protected Integer index;

	public Integer getIndex()
	{
		return index;
	}

	public abstract Object getX();

	public abstract Object getY();

	@Override
	public void finalize() throws Throwable
	{
		this.index = null;
	}
}

package jeeb.lib.dataseteditor.jfreechart.plot_utils.exceptions;

/**
 * Unchecked: a dataset class with no known plot types.
 */
public class UnsupportedDatasetException extends UnsupportedOperationException {

	/**
	 * Extends UnsupportedOperationException, so handlers for that type also catch this one.
	 */
	private static final long serialVersionUID = 1L;

	public UnsupportedDatasetException(String message) {
		super(message);
	}
}

package jeeb.lib.dataseteditor.jfreechart.plot_utils.exceptions;

/**
 * Unchecked: a plot type that can't be used here.
 */
public class UnsupportedPlotTypesException extends UnsupportedOperationException {

	/**
	 * Extends UnsupportedOperationException, so handlers for that type also catch this one.
	 */
	private static final long serialVersionUID = 1L;

	public UnsupportedPlotTypesException(String message) {
		super(message);
	}
}

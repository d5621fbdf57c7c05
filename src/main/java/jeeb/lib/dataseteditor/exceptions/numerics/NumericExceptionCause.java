package jeeb.lib.dataseteditor.exceptions.numerics;

/**
 * Define all causes for a NumericException
 */
public enum NumericExceptionCause {
	/**
	 * If root cause is unknown
	 */
	UNKNOWN,
	/**
	 * Cause is negative value
	 */
	NEGATIVE,
	/**
	 * Cause is value less than expected minimum bound
	 */
	LESS_THAN_MINIMUM_BOUND,
	/**
	 * Cause is value great than expected maximum bound
	 */
	GREAT_THAN_MAXIMUM_BOUND
}

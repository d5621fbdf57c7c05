package jeeb.lib.dataseteditor.exceptions.numerics;

/**
 * Define methods for a Numeric throwable (like a NumericException for example)
 */
public interface NumericThrowable {
	
	/**
	 * Give corresponding cause of exception
	 * @return An instance of NumericExceptionCause containing the root cause exception value
	 * @see NumericExceptionCause
	 */
	public NumericExceptionCause getNumericExceptionCause();
	
	/**
	 * Defines the corresponding cause of this exception
	 * @param cause NumericExceptionCause instance containing corresponding root cause value
	 * @see NumericExceptionCause
	 */
	public void setNumericExceptionCause(NumericExceptionCause cause) throws NullPointerException;
}

package jeeb.lib.dataseteditor.exceptions.numerics;

/**
 * Unchecked, since it extends IllegalArgumentException. Public constructors leave the cause as
 * UNKNOWN. The protected Number constructors set it from the failed check.
 */
public abstract class AbstractNumericThrowable extends IllegalArgumentException implements NumericThrowable {
	
	private static final long serialVersionUID = 4104534394313730888L;

	protected NumericExceptionCause numericExceptionCause = NumericExceptionCause.UNKNOWN;
	
	/**
	 * Default constructor
	 */
	public AbstractNumericThrowable() {
		super();
	}
	
	/**
	 * Constructor with message parameter
	 * @param message detail message
	 */
	public AbstractNumericThrowable(String message) {
		super(message);
	}
	
	/**
	 * Constructor with throwable cause
	 * @param cause underlying cause
	 */
	public AbstractNumericThrowable(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructor with message and throwable cause
	 * @param message detail message
	 * @param cause underlying cause
	 */
	public AbstractNumericThrowable(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructor with negative number message and NEGATIVE cause type
	 * @param illegalArgument the negative value found
	 */
	protected AbstractNumericThrowable(Number illegalArgument) {
		// A String argument binds to the public message constructor instead, so only a Number
		// reaches this one.
		this("Value can't be negative, found : " + illegalArgument);
		this.numericExceptionCause = NumericExceptionCause.NEGATIVE;
	}
	
	/**
	 * Constructor with bound message and corresponding cause exception type
	 * @param illegalArgument the value found
	 * @param bound the bound that was crossed
	 * @param isLess true if the value is below a minimum bound, false if above a maximum bound
	 */
	protected AbstractNumericThrowable(Number illegalArgument, Number bound, boolean isLess) {
		// For -3 below bound 0 this gives "Value can't be less than 0, found : -3" with
		// LESS_THAN_MINIMUM_BOUND. When isLess is false, the message reads "great than".
		this("Value can't be " + (isLess ? "less" : "great") + " than " + bound + ", found : " + illegalArgument);
		this.numericExceptionCause = isLess ? NumericExceptionCause.LESS_THAN_MINIMUM_BOUND : NumericExceptionCause.GREAT_THAN_MAXIMUM_BOUND;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jeeb.lib.dataseteditor.exceptions.numerics.NumericThrowable#getNumericExceptionCause()
	 */
	@Override
	public NumericExceptionCause getNumericExceptionCause() {
		return this.numericExceptionCause;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jeeb.lib.dataseteditor.exceptions.numerics.NumericThrowable#setNumericExceptionCause(jeeb.lib.dataseteditor.exceptions.numerics.NumericExceptionCause)
	 */
	@Override
	public void setNumericExceptionCause(NumericExceptionCause cause) throws NullPointerException {
		// Rejecting null means getNumericExceptionCause never returns null, since the field starts
		// as UNKNOWN.
		if(cause == null) {
			throw new NullPointerException("Cause can't be null");
		}
		this.numericExceptionCause = cause;
	}

}

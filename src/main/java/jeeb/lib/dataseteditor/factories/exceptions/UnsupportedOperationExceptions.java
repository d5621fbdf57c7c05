package jeeb.lib.dataseteditor.factories.exceptions;

/**
 * Factory of {@link UnsupportedOperationException}.
 */
public class UnsupportedOperationExceptions {

	/**
	 * The message names the class that is not supported (or "null").
	 */
	public static UnsupportedOperationException classNotSupported(Class<?> cl) {
		// getName gives the fully qualified name, e.g. "Class not supported : java.lang.String". A
		// null class prints "null".
		return new UnsupportedOperationException("Class not supported : "
				+ (cl == null ? "null" : cl.getName()));
	}

	public static UnsupportedOperationException nonImplementedOperation() {
		return new UnsupportedOperationException("Operation not implemented.");
	}

	private UnsupportedOperationExceptions() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

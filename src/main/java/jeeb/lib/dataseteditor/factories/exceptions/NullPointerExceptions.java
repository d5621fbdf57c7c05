package jeeb.lib.dataseteditor.factories.exceptions;

/**
 * Factory of {@link NullPointerException}.
 */
public class NullPointerExceptions {

	/**
	 * @param argIndex index (from 0) of the null argument
	 * @param argType declared type of that argument
	 */
	public static NullPointerException nullArgumentException(int argIndex, Class<?> argType) {
		// A null argType prints "?", e.g. "Argument 2 (?) is null."
		return new NullPointerException("Argument " + argIndex + " ("
				+ (argType == null ? "?" : argType.getSimpleName()) + ") is null.");
	}

	private NullPointerExceptions() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

package jeeb.lib.dataseteditor.factories.exceptions;

/**
 * Factory of the {@link InstantiationException} thrown by the private constructors of the
 * static-only classes.
 */
public class InstantiationExceptions {

	public static InstantiationException classCantBeInstantiated() {
		return new InstantiationException("This class only has static members and can't be instantiated.");
	}

	/**
	 * Throws, so even reflective construction fails and the class stays static-only.
	 */
	private InstantiationExceptions() throws InstantiationException {
		throw classCantBeInstantiated();
	}
}

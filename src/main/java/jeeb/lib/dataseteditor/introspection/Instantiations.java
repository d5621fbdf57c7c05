/*
 * Creates objects reflectively through a static helper.
 */
package jeeb.lib.dataseteditor.introspection;

import java.lang.reflect.InvocationTargetException;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

public class Instantiations {

	/**
	 * A new instance of <code>cl</code> made with its no-argument constructor.
	 */
	public static Object getNewInstance(Class<?> cl) throws NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		// Only a public no-argument constructor is found, else NoSuchMethodException is thrown; an
		// exception thrown by the constructor arrives wrapped in InvocationTargetException.
		return cl.getConstructor().newInstance();
	}

	private Instantiations() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

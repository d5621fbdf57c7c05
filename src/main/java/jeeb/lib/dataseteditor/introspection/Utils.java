package jeeb.lib.dataseteditor.introspection;

import java.lang.reflect.Method;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

public class Utils {

	/**
	 * For the class cl, it returns the package in which it is contained.
	 * All dots are replaced '.' by '/' so that you can use it as argument for
	 * Class.getResource() or ClassLoader.getResource() functions. 
	 * The string starts with '/' and ends with '/'.
	 * Example : "/jeeb/lib/test/".
	 */
	public static String getPackagePath(Class<?> cl) {

		String s = cl.getPackage().getName();

		// The dot is escaped because replaceAll takes a regex, and an unescaped '.' would replace
		// every character.
		s = s.replaceAll("\\.", "/");

		return "/" + s + "/";
	}

	/**
	 * Calls clone() through reflection, so only a public clone() is found. Returns null for null
	 * input and whenever the lookup or the call fails.
	 */
	public static Object getObjectClone(Object obj)
	throws CloneNotSupportedException {

		if(obj == null) {
			return null;
		}
		try {
			Method m = obj.getClass().getMethod("clone", (Class[])null);
			Object o = m.invoke(obj, (Object[])null);
			return o;
		}
		catch(Exception e) {
			if(e instanceof CloneNotSupportedException) {
				throw new CloneNotSupportedException(e.getMessage());
			}
			else {
				return null;
			}
		}
	}

	/**
	 * This class will not be instantiated.
	 * Utils functions.
	 */
	private Utils() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

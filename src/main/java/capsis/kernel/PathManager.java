package capsis.kernel;

import java.io.File;

/**
 * Directories of the installation, relative to the working directory.
 */
public class PathManager {

	/** Returns the path of the directory with the given name, e.g. getDir ("data"). */
	public static String getDir (String name) {
		// Relative to user.dir, the working directory the JVM started in. The directory need not
		// exist.
		return new File (System.getProperty ("user.dir"), name).getPath ();
	}

}

package jeeb.lib.sketch.extension;

import java.io.File;

/**
 * An import of files into a new project. The host builds it with (), checks
 * matchWith (archiModel), lets the user choose files ending with getFileExtension (),
 * then calls setImportFile (files) and execute ().
 */
public interface Import {

	public String getName ();

	public String getType ();

	public String getClassName ();

	public String getVersion ();

	public String getAuthor ();

	public String getDescription ();

	public boolean matchWith (Object referent);

	public void activate ();

	/**
	 * Called after setImportFile; it may throw, so the host must catch the failure.
	 */
	public int execute () throws Exception;

	public String getReport ();

	public void setImportFile (File[] files);

	/**
	 * The host offers the user only the files with this ending.
	 */
	public String getFileExtension ();

}

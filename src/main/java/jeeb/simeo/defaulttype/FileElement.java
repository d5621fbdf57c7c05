package jeeb.simeo.defaulttype;

/**
 * An element described by files, e.g. a plant by its .opf file.
 */
public interface FileElement extends Element {

	/** Returns the file name with the given extension (e.g. ".opf"), null if none. */
	public String getFile (String extension);

}

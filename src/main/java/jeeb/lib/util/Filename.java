package jeeb.lib.util;

/**
 * Filename splits a file name into path and extension, with the given separators.
 */
public class Filename {

	private String fullName;
	private char pathSeparator;
	private char extensionSeparator;

	public Filename (String fullName, char pathSeparator, char extensionSeparator) {
		this.fullName = fullName;
		this.pathSeparator = pathSeparator;
		this.extensionSeparator = extensionSeparator;
	}

	/** The part after the last extension separator ("" if none). */
	public String extension () {
		int dot = fullName.lastIndexOf (extensionSeparator);
		// The dot counts only after the last path separator: "dir.v2/file" has no extension, and
		// "a/b.txt" gives "txt".
		return dot > fullName.lastIndexOf (pathSeparator) ? fullName.substring (dot + 1) : "";
	}

	/** The part before the last path separator ("" if none). */
	public String path () {
		int sep = fullName.lastIndexOf (pathSeparator);
		// The separator itself is not kept: "a/b.txt" gives "a".
		return sep < 0 ? "" : fullName.substring (0, sep);
	}

	/** Returns the file name with its extension replaced (or added): ("a/b.txt", "opf") -> "a/b.opf". */
	public static String replaceFileNameExtension (String fileName, String extension) {
		if (fileName == null) return null;
		int dot = fileName.lastIndexOf ('.');
		// Both '/' and '\\' count as path separators here.
		int sep = Math.max (fileName.lastIndexOf ('/'), fileName.lastIndexOf ('\\'));
		// A dot in a directory name is not taken as the extension: "a.b/c" gives "a.b/c.opf".
		String base = dot > sep ? fileName.substring (0, dot) : fileName;
		return base + "." + extension;
	}

}

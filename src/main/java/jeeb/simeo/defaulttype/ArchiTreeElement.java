package jeeb.simeo.defaulttype;

import jeeb.lib.structure.ArchiTree;

/**
 * An element with an architecture (in its own coordinates).
 */
public interface ArchiTreeElement extends Element {

	/**
	 * In the element's own coordinates. It may be null; Elements.getArchiTree then reads the .opf
	 * file.
	 */
	public ArchiTree getArchiTree ();

}

package jeeb.lib.sketch.archi.kernel;

import java.util.ArrayList;
import java.util.List;

import jeeb.lib.structure.ArchiNode;

/**
 * What to add to an architecture: entries {bearer, new node, how the node is linked to the
 * bearer}.
 */
public class ArchiAddInfo {

	/**
	 * ArchiModel.addNodes treats PLANTATION like COMPOSITION_LAST: the plant becomes the last
	 * component of the scene root.
	 */
	public enum Mode {
		/** node becomes the first component of bearer */
		COMPOSITION_FIRST,
		/** node becomes the last component of bearer */
		COMPOSITION_LAST,
		/** node is inserted before bearer in its axis */
		SUCCESSION_BEFORE,
		/** node is inserted after bearer in its axis */
		SUCCESSION_AFTER,
		/** node is borne by bearer */
		RAMIFACTION,
		/** node is a new plant of the scene (bearer: the scene root) */
		PLANTATION
	}

	/**
	 * Fields are public and mutable; addNodes skips an entry whose node is null.
	 */
	public static class Entry {
		public ArchiNode bearer;
		public ArchiNode node;
		public Mode mode;

		public Entry (ArchiNode bearer, ArchiNode node, Mode mode) {
			this.bearer = bearer;
			this.node = node;
			this.mode = mode;
		}
	}

	/**
	 * Entries are applied in the order added; getEntries returns this list itself.
	 */
	private List<Entry> entries = new ArrayList<Entry> ();

	public ArchiAddInfo () {}

	public void addEntry (Entry e) {
		entries.add (e);
	}

	public List<Entry> getEntries () {
		return entries;
	}

}

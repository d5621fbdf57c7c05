package jeeb.lib.util;

/**
 * An InstantConfigurable is configured at once by its InstantPanel.
 */
public interface InstantConfigurable {

	/**
	 * Returns the panel whose entries are applied to this object at once.
	 */
	public InstantPanel getInstantPanel ();

}

/*
 * Illegal-argument exception type for a listener that is registered twice.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners;

public class DuplicatedListenerException extends IllegalArgumentException
{
	private static final long serialVersionUID = -1065966335777472731L;
}

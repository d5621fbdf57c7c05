package jeeb.lib.dataseteditor.listeners;

import java.util.EventListener;

/**
 * Told when a point (a table column) is selected.
 */
public interface PointSelectedListener extends EventListener {

	/**
	 * Receives the point's values, not its column index.
	 */
	void select(Number x, Number y);
}

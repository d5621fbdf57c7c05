package jeeb.lib.sketch.kernel;

/**
 * Listens to the events of a SketchModel.
 */
public interface SketchListener {

	/**
	 * Called synchronously by fireSketchEvent, in the order the listeners were added.
	 */
	public void sketchHappening (SketchEvent e);

}

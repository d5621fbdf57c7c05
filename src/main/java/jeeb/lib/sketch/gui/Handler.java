package jeeb.lib.sketch.gui;

/**
 * Holds the tool (HandlerTool) that handles the mouse in a Panel3D.
 */
public interface Handler {

	public Panel3D getPanel3D ();

	/** Installs the tool (null: the default selection by click); the previous one is disposed. */
	public void setHandlerTool (HandlerTool tool);

}

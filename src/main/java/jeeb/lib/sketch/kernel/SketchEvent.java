package jeeb.lib.sketch.kernel;

/**
 * An event fired by a SketchModel to its listeners. The type is one of "model.initialized",
 * "items.added", "items.removed", "items.updated" (parameter: a Collection of items),
 * "selection.changed" (parameter: Collection[] {selected, deselected}) or "service.message".
 */
public class SketchEvent {

	private SketchModel model;
	private String type;
	private Object parameter;

	public SketchEvent (SketchModel model, String type, Object parameter) {
		this.model = model;
		this.type = type;
		this.parameter = parameter;
	}

	public SketchModel getModel () {
		return model;
	}

	public String getType () {
		return type;
	}

	/**
	 * Cast according to getType: a Collection of items, a two-element Collection[] for selection
	 * changes, or a String for service messages.
	 */
	public Object getParameter () {
		return parameter;
	}

	@Override
	public String toString () {
		return "SketchEvent " + type;
	}

}

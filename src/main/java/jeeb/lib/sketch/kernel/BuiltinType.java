package jeeb.lib.sketch.kernel;

import jeeb.lib.sketch.scene.kernel.ItemType;

/**
 * The type of technical items that name their own sketcher class: the sketcher manager builds
 * that sketcher for them.
 */
public class BuiltinType extends ItemType {

	private static final long serialVersionUID = 1L;

	private Class sketcherClass;

	/**
	 * Equality comes from ItemType, by class and name, so the sketcher class never tells two
	 * BuiltinTypes apart.
	 */
	public BuiltinType (String name, Class sketcherClass) {
		super (name);
		this.sketcherClass = sketcherClass;
	}

	public Class getSketcherClass () {
		return sketcherClass;
	}

}

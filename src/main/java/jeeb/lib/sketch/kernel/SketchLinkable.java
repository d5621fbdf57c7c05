package jeeb.lib.sketch.kernel;

/**
 * An object (a module relay) that can give the SketchLinker of its model.
 */
public interface SketchLinkable {

	/**
	 * The linker that binds this relay's user scene to its sketch model.
	 */
	public SketchLinker getSketchLinker ();

}

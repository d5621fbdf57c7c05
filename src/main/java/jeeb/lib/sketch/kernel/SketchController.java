package jeeb.lib.sketch.kernel;

/**
 * Marker of the objects that change a SketchModel (selection, edition...).
 */
public interface SketchController {
}

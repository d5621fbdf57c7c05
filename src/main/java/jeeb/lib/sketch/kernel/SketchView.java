package jeeb.lib.sketch.kernel;

/**
 * A view of a SketchModel: it is told of the model's changes.
 */
public interface SketchView extends SketchListener {
}

package jeeb.workspace.archimede.old;

/**
 * Base class of the items of a scene.
 */
public class Item {
}

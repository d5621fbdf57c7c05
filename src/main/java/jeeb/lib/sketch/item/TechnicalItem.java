package jeeb.lib.sketch.item;

/**
 * Marker of the items added by the host (grids...), not belonging to the user scene.
 */
public interface TechnicalItem {
}

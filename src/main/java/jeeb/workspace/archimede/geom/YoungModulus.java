package jeeb.workspace.archimede.geom;

/**
 * Bending of an axis under its own weight: the library's YoungModulus under this package's name.
 */
public class YoungModulus extends jeeb.lib.structure.geometry.YoungModulus {
}

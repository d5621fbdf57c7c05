package jeeb.workspace.archimede.light;

/**
 * The 46 turtle sectors (elev and azimut in radians), as in the old model.
 */
public class Turtle extends jeeb.workspace.archimede.old.Turtle {
}

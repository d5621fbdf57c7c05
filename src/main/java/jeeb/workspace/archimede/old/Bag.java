/*
 * Empty abstract type with no members of its own.
 */
package jeeb.workspace.archimede.old;

public abstract class Bag {
}

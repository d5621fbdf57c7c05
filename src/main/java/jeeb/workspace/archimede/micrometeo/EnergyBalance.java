/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package jeeb.workspace.archimede.micrometeo;

public class EnergyBalance {

}

package jeeb.lib.util;

/**
 * A Command can be executed; execute () returns 0 when it succeeds.
 */
public interface Command {

	/**
	 * Returns 0 on success; any other value is not a success.
	 */
	public int execute () throws Exception;

	public String getName ();

}

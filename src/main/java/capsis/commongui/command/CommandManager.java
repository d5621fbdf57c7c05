package capsis.commongui.command;

import java.util.LinkedHashMap;
import java.util.Map;

import jeeb.lib.util.ActionCommand;

/**
 * The shared commands of the program, one per class. The main frame adds them at start, before
 * any module class loads: relays fetch them with getCommand () in their static blocks.
 */
public class CommandManager {

	/** The user level a command is for. */
	public enum Level {BASIC, ADVANCED}

	private static CommandManager instance;

	/**
	 * Keyed by the command's own class, so there is one command per class, kept in the order it
	 * was added.
	 */
	private Map<Class<?>, ActionCommand> commands = new LinkedHashMap<Class<?>, ActionCommand> ();

	/**
	 * Built on first use; synchronized so two threads cannot build two instances.
	 */
	public static synchronized CommandManager getInstance () {
		if (instance == null) instance = new CommandManager ();
		return instance;
	}

	/** Adds (or replaces) the command of the class of c; all levels are offered here. */
	public synchronized void addCommand (ActionCommand c, Level level) {
		// level is not stored. A second command of the same class replaces the first.
		commands.put (c.getClass (), c);
	}

	/** Returns the command of the given class, null if it was not added. */
	public synchronized ActionCommand getCommand (Class<?> c) {
		return commands.get (c);
	}

}

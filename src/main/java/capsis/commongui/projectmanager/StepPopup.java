package capsis.commongui.projectmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;

import capsis.kernel.Step;

import jeeb.lib.util.ActionCommand;

/**
 * The popup menu of a step: the commands the modules gave for their model class (relays add
 * them in their static blocks). The commands act on the current step.
 */
public class StepPopup extends JPopupMenu {

	/**
	 * Keyed by the exact model class. A subclass model gets none of its superclass's commands
	 * unless added for it too.
	 */
	private static Map<Class<?>, List<ActionCommand>> commands = new HashMap<Class<?>, List<ActionCommand>> ();

	/** Appends commands for the steps of the projects of the given model class. */
	public static synchronized void addActionCommands (Class<?> modelClass, List<ActionCommand> l) {
		List<ActionCommand> cs = commands.get (modelClass);
		// The first call for a class makes its list. Later calls append, so a command added twice
		// shows twice.
		if (cs == null) commands.put (modelClass, cs = new ArrayList<ActionCommand> ());
		cs.addAll (l);
	}

	/** The commands given for the model class (commands not found in CommandManager are null). */
	public static synchronized List<ActionCommand> getActionCommands (Class<?> modelClass) {
		List<ActionCommand> cs = commands.get (modelClass);
		// A copy, so callers cannot change the registry. Never null.
		return cs == null ? new ArrayList<ActionCommand> () : new ArrayList<ActionCommand> (cs);
	}

	public StepPopup (Step step) {
		super (step.toString ());
		// Null entries, commands missing from CommandManager, are skipped.
		for (ActionCommand c : getActionCommands (step.getProject ().getModel ().getClass ()))
			if (c != null) add (c);
	}

}

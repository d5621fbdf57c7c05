package capsis.kernel.testmodule.gui;

import java.util.ArrayList;
import java.util.List;

import capsis.commongui.command.CommandManager;
import capsis.commongui.command.ReinitialiseProject;
import capsis.commongui.projectmanager.StepPopup;
import capsis.kernel.EvolutionParameters;
import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;
import capsis.kernel.Relay;
import capsis.kernel.Step;
import capsis.kernel.extensiontype.GenericExtensionStarter;
import capsis.kernel.testmodule.model.TMModel;

import jeeb.lib.util.ActionCommand;

/** The relay of the test module: its "dialogs" answer what the test set (null: cancelled). */
public class TMRelay extends Relay {

	public static boolean cancel;
	public static int evolutionSteps = 3;

	static {
		List<ActionCommand> l = new ArrayList<ActionCommand> ();
		l.add (CommandManager.getInstance ().getCommand (ReinitialiseProject.class));
		StepPopup.addActionCommands (TMModel.class, l);
	}

	public TMRelay (GModel model) {super (model);}

	public InitialParameters getInitialParameters () {
		if (cancel) return null;
		TMModel.TMSettings s = (TMModel.TMSettings) model.getSettings ();
		s.buildInitScene (model);
		return s;
	}

	public Step initializeModel (InitialParameters p) throws Exception {return model.initializeModel (p);}

	public EvolutionParameters getEvolutionParameters (Step stp) {
		return cancel ? null : new TMModel.TMEvolution (evolutionSteps);
	}

	public Step processEvolution (Step stp, EvolutionParameters p) throws Exception {
		return model.processEvolution (stp, p);
	}

	public void processPreIntervention (GScene scene, GenericExtensionStarter intervener) {}

}

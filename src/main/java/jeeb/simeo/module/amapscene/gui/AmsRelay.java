package jeeb.simeo.module.amapscene.gui;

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

import java.util.ArrayList;
import java.util.List;

import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.StatusDispatcher;
import jeeb.lib.util.Translator;
import jeeb.simeo.gui.command.Export;
import jeeb.simeo.module.amapscene.model.AmsModel;
import jeeb.simeo.module.amapscene.sketch.AmsSketchLinker;

/**
 * Amapscene relay in the model
 */
public class AmsRelay extends Relay implements SketchLinkable {
	/**
	 * Transient, so it is null after deserialization and rebuilt on the next getSketchLinker()
	 * call.
	 */
	private transient AmsSketchLinker sketchLinker;

	//	actions that can be performed on amapscene model (in the projectpanel menu +step)
	static {
		// Runs once when the class loads: adds Reinitialise and Export to the step popup of every
		// AmsModel project.
		List<ActionCommand> actionCommands = new ArrayList<>();
		actionCommands.add(CommandManager.getInstance().getCommand(ReinitialiseProject.class));
		actionCommands.add(CommandManager.getInstance().getCommand(Export.class));
		StepPopup.addActionCommands(AmsModel.class, actionCommands);
	}

	public AmsRelay(GModel model) throws Exception {
		super(model);

	}

	@Override
	public AmsSketchLinker getSketchLinker() {
		if (sketchLinker == null) {
			sketchLinker = new AmsSketchLinker(getModel());
		}
		return sketchLinker;
	}

	@Override
	public InitialParameters getInitialParameters() {
		// Opens the blocking initial dialog; returns null when it was cancelled or closed without
		// a valid OK.
		StatusDispatcher.print(Translator.swap("AmsRelay.gettingInitialParameters"));

		AmsInitialDialog dlg = new AmsInitialDialog(model);
		if (!dlg.isValidDialog()) {
			// Only the cancelled dialog is disposed here.
			dlg.dispose();
			return null;
		}
		return dlg.getInitialParameters();
	}

	public Step initializeModel(InitialParameters p) throws Exception {
		return model.initializeModel(p);
	}

	public EvolutionParameters getEvolutionParameters(Step stp) {
		return null;
	}

	public Step processEvolution(Step stp, EvolutionParameters p) throws Exception {
		Step newStp = getModel().processEvolution(stp, p);

		return newStp;
	}

	public void processPreIntervention(GScene newStand, GenericExtensionStarter starter) {
		// Nothing to do by default here, feel free to override.
	}

	public void processPostIntervention(GScene newStand, GenericExtensionStarter starter) {
		// Nothing to do by default here, feel free to override.
	}

	// This class is a Relay, it must know its deeper GModel
	@Override
	public AmsModel getModel() {
		// Always an AmsModel for this relay, so callers get the module type without casting.
		return (AmsModel) super.getModel();
	}

}

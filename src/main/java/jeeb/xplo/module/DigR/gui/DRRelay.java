package jeeb.xplo.module.DigR.gui;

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
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.StatusDispatcher;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.workspace.digR.DigRParam;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.DigR.model.DRInitialParameters;
import jeeb.xplo.module.DigR.model.DRModel;
import jeeb.xplo.module.DigR.model.DRScene;
import jeeb.xplo.module.DigR.sketch.DRSketchLinker;

/**
 * A Capsis4 compatible relay. See GenericRelay to understand how a Relay works.
 */
public class DRRelay extends Relay implements SketchLinkable {

	/**
	 * Transient and created lazily in getSketchLinker, so it is rebuilt on first use after
	 * deserialization.
	 */
	private transient DRSketchLinker sketchLinker;

	static {
		// Runs once when the class loads and adds the reinitialise command to the step popup of
		// DRModel.
		List<ActionCommand> actionCommands = new ArrayList<ActionCommand>();
		actionCommands.add(CommandManager.getInstance().getCommand(ReinitialiseProject.class));
		StepPopup.addActionCommands(DRModel.class, actionCommands);
	}

	public DRRelay(GModel model) throws Exception {
		super(model);
	}

	@Override
	public DRSketchLinker getSketchLinker() {
		if (sketchLinker == null) {
			sketchLinker = new DRSketchLinker(getModel());
		}
		return sketchLinker;
	}

	@Override
	public InitialParameters getInitialParameters() {
		DRInitialParameters initialParam = getModel().getSettings();
		return (InitialParameters) editParameters(initialParam);
	}

	/**
	 * Opens a dialog to edit the parameters, then builds the initial scene.
	 * Returns null if the dialog was cancelled.
	 */
	public InitialParameters editParameters(DRInitialParameters drp) {
		StatusDispatcher.print(Translator.swap("DRRelay.gettingInitialParameters"));

		// The dialog edits this object in place. setParam then stores that same object back.
		DigRParam settings = drp.getParam();
		try {
			SimpleAutoDialog<DigRParam> dlg = new SimpleAutoDialog<DigRParam>(settings, true);

			dlg.setSize(500, 500);
			dlg.setVisible(true);

			// A cancelled dialog returns null, and both getInitialParameters and
			// getEvolutionParameters pass that null on.
			if (!dlg.isValidDialog()) {
				dlg.dispose(); // Frees resources
				return null;
			}

			drp.setParam(settings);
			// create the initial Scene
			drp.buildInitScene(model);

		} catch (Exception e) {
			// Errors from the dialog or from building the scene are printed and shown, and null
			// is returned, as for a cancelled dialog.
			e.printStackTrace();
			MessageDialog.print(MainFrame.getInstance(), Translator.swap("DRRelay.couldNotBuildInitialScene"), e);
			return null;
		}
		return (InitialParameters) drp;
	}

	/**
	 * Do initialize model
	 */
	public Step initializeModel(InitialParameters p) {
		try {
			return model.initializeModel(p);
		} catch (Exception e) {
			Log.println(Log.ERROR, "DRRelay.initializeModel ()", "Exception in model initialisation", e);
			// Returns null when initialisation fails, after logging the error.
			return null;
		}
	}

	/**
	 * Get the parameters for an evolution. Same window as initial parameters.
	 */
	public EvolutionParameters getEvolutionParameters(Step stp) {
		DRScene sce = (DRScene) stp.getScene();
		// Edits the parameters object held by the step's scene. It also rebuilds the initial scene
		// and resets the model settings through buildInitScene.
		DRInitialParameters drp = sce.getParam();
		return (EvolutionParameters) editParameters(drp);
	}

	/**
	 * Get a new Step
	 */
	public Step processEvolution(Step stp, EvolutionParameters p) throws Exception {
		Step step = model.processEvolution(stp, p);
		return step;
	}

	/**
	 * Model may change scenes or plants during intervention. This is before
	 * intervention is run.
	 */
	public void processPreIntervention(GScene newStand, GenericExtensionStarter gExtensionStarter) {
		// in our case do nothing
	}

	/**
	 * Reimplemented to give the DRModel of this relay.
	 */
	@Override
	public DRModel getModel() {
		return (DRModel) super.getModel();
	}
}

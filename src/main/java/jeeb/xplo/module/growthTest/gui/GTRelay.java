package jeeb.xplo.module.growthTest.gui;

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
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.StatusDispatcher;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.growthTest.model.GTInitialParameters;
import jeeb.xplo.module.growthTest.model.GTModel;
import jeeb.xplo.module.growthTest.sketch.GTSketchLinker;

/**
 * Relay of the growthTest userModel.
 */
public class GTRelay extends Relay implements SketchLinkable {

	static {
		// adds the command to reinitialise the project to the step popup
		List<ActionCommand> actionCommands = new ArrayList<ActionCommand>();
		// The static block runs once, when the class is loaded, so steps of every GTModel project
		// offer project reinitialisation.
		actionCommands.add(CommandManager.getInstance().getCommand(ReinitialiseProject.class));
		StepPopup.addActionCommands(GTModel.class, actionCommands);
	}

	private transient GTSketchLinker sketchLinker;

	/**
	 * Constructor.
	 */
	public GTRelay(GModel model) throws Exception {
		super(model);
	}

	/**
	 * A getter for the SketchLinker.
	 */
	@Override
	public GTSketchLinker getSketchLinker() {
		if (sketchLinker == null) {
			// Created lazily; the field is transient, so after deserialization a new linker is
			// built on first use.
			sketchLinker = new GTSketchLinker(this.getModel());
		}
		return sketchLinker;
	}

	/**
	 * Opens a dialog to interactively ask the InitialParameters. Returns the
	 * completed InitialParameters or null if canceled.
	 */
	@Override
	public InitialParameters getInitialParameters() {

		StatusDispatcher.print(Translator.swap("SFRelay.gettingInitialParameters"));
		// prepare initial possible values (present state of the userModel's
		// parameters)
		GTInitialParameters settings = getModel().getSettings();

		try {
			// The model's own settings object is passed to the dialog and returned; no copy is
			// made here.
			SimpleAutoDialog<GTInitialParameters> dlg = new SimpleAutoDialog<GTInitialParameters>(settings, true);
			dlg.setVisible(true);

			// On cancel, buildInitScene is skipped and null tells the caller to stop.
			if (!dlg.isValidDialog()) {
				dlg.dispose();
				return null;
			}

			// Sets the scene infos in initial parameters
			settings.buildInitScene(model);

		} catch (Exception e) {
			// The error is printed and shown, and null is returned, so no project starts without
			// an initial scene.
			e.printStackTrace();
			MessageDialog.print(MainFrame.getInstance(), Translator.swap("GTRelay.couldNotBuildInitialScene"), e);
			return null;
		}

		return settings;
	}

	/**
	 * This method is called by capsis to get the first Step of the project. It
	 * calls the method defined in the GModel.
	 */
	public Step initializeModel(InitialParameters p) throws Exception {
		return model.initializeModel(p);
	}

	/**
	 * No EvolutionParameters are asked: always returns null.
	 */
	public EvolutionParameters getEvolutionParameters(Step stp) {
		return null;
	}

	/**
	 * Evolution is not handled by this Relay: always returns null.
	 */
	public Step processEvolution(Step stp, EvolutionParameters p) throws Exception {
		// Returning null leaves evolution to the model.
		return null;
	}

	/**
	 * This method is called by the GraphicLog Manager for user interventions
	 * regarding graphic logs.
	 */
	public void processPreIntervention(GScene newStand, GenericExtensionStarter starter) {
	}

	/**
	 * Get the GModel held by this Relay.
	 */
	@Override
	public GTModel getModel() {
		// This cast holds only if the relay was built with a GTModel.
		return (GTModel) super.getModel();
	}

}

package jeeb.xplo.module.sunflower.gui;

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
import jeeb.xplo.module.sunflower.model.SFModel;
import jeeb.xplo.module.sunflower.model.SFSettings;
import jeeb.xplo.module.sunflower.sketch.SFSketchLinker;

/**
 * SFRelay : Relay for the sunflower module, asks for user interaction.
 * 
 *  
 */
public class SFRelay extends Relay implements SketchLinkable {

	/**
	 * Transient, so it is not serialized; getSketchLinker recreates it on first use.
	 */
	private transient SFSketchLinker sketchLinker;

	static {
		// Step cycle popup

		List<ActionCommand> actionCommands = new ArrayList<ActionCommand>();
		// Runs once when the class is loaded, so the popup entry is registered for SFModel a
		// single time however many relays exist.
		actionCommands.add(CommandManager.getInstance().getCommand(ReinitialiseProject.class));
		StepPopup.addActionCommands(SFModel.class, actionCommands);

	}

	/**
	 * Constructor.
	 */
	public SFRelay(GModel model) throws Exception {
		super(model);
	}

	/**
	 * Extension providing a sketch linker
	 */
	@Override
	public SFSketchLinker getSketchLinker() {
		// Created on first request and reused afterwards.
		if (sketchLinker == null)
			sketchLinker = new SFSketchLinker(getModel());
		return sketchLinker;
	}

	@Override
	public InitialParameters getInitialParameters() {
		StatusDispatcher.print(Translator.swap("SFRelay.gettingInitialParameters"));
		SFSettings settings = getModel().getSettings();
		try {
			SimpleAutoDialog<SFSettings> dlg = new SimpleAutoDialog<SFSettings>(settings, true);
			dlg.setVisible(true);
			// A cancelled dialog is disposed and null is returned, which ends initialization.
			if (!dlg.isValidDialog()) {
				dlg.dispose();
				return null;
			} else {
				// The settings edited in the dialog build the initial scene, and the same settings
				// object is returned as the InitialParameters.
				settings.buildInitScene(model);
			}
		} catch (Exception e) {
			// An exception from buildInitScene is printed and shown, and null is returned.
			e.printStackTrace();
			MessageDialog.print(MainFrame.getInstance(), Translator.swap("SFRelay.couldNotBuildInitialScene"), e);
			return null;
		}
		return settings;
	}

	public Step initializeModel(InitialParameters p) throws Exception {
		return model.initializeModel(p);
	}

	public EvolutionParameters getEvolutionParameters(Step stp) {
		// The dialog's constructor blocks until it is closed, and the dialog itself is returned as
		// the parameters.
		SFEvolutionDialog dlg = new SFEvolutionDialog(MainFrame.getInstance(), this);
		return dlg;
	}

	public Step processEvolution(Step stp, EvolutionParameters p) throws Exception {
		// The cast relies on getEvolutionParameters having produced an SFEvolutionDialog.
		SFEvolutionDialog dlg = (SFEvolutionDialog) p;
		int numberOfSteps = dlg.getNumberOfSteps();
		// The model evolves from stp for the entered number of steps, and its resulting step is
		// returned.
		Step newStp = getModel().processEvolution(stp, numberOfSteps);
		return newStp;
	}

	/**
	 * PreIntervention of the GenericExtensionStarter.
	 */
	public void processPreIntervention(GScene newStand, GenericExtensionStarter starter) {
	}

	@Override
	public SFModel getModel() {
		// Narrowing cast: the model given to the constructor is expected to be an SFModel.
		return (SFModel) super.getModel();
	}

}

/*
 * Connects the DRAFt module to the host's project lifecycle. getInitialParameters lets the user
 * edit the DRAFtParam of the model's own settings in a modal dialog, then has those settings build
 * the initial scene. initializeModel hands them to DRAFtModel, which adds the later steps.
 * getEvolutionParameters always returns null, so no evolution starts from here. The static block
 * registers the reinitialise command in the popup of DRAFtModel steps, and the sketch linker is
 * made on first request.
 */
package jeeb.xplo.module.DRAFt.gui;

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
import jeeb.workspace.dRAFt.DRAFtParam;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.DRAFt.model.DRAFtInitialParameters;
import jeeb.xplo.module.DRAFt.model.DRAFtModel;
import jeeb.xplo.module.DRAFt.sketch.DRAFtSketchLinker;

/**
 * Relay of the DRAFt module: the DRAFtParam dialog, then the project. No evolution.
 */
public class DRAFtRelay extends Relay implements SketchLinkable {

	static {
		List<ActionCommand> actionCommands = new ArrayList<ActionCommand>();
		actionCommands.add(CommandManager.getInstance().getCommand(ReinitialiseProject.class));
		StepPopup.addActionCommands(DRAFtModel.class, actionCommands);
	}

	/**
	 * Transient, so after deserialization it is null and getSketchLinker makes a new one.
	 */
	private transient DRAFtSketchLinker sketchLinker;

	public DRAFtRelay(GModel model) throws Exception {
		super(model);
	}

	@Override
	public DRAFtSketchLinker getSketchLinker() {
		if (sketchLinker == null) sketchLinker = new DRAFtSketchLinker(getModel());
		return sketchLinker;
	}

	@Override
	public InitialParameters getInitialParameters() {
		StatusDispatcher.print(Translator.swap("DRAFtRelay.gettingInitialParameters"));
		DRAFtInitialParameters settings = getModel().getSettings();
		try {
			// The dialog is given the DRAFtParam held by the settings, the same object
			// buildInitScene later reads.
			SimpleAutoDialog<DRAFtParam> dlg = new SimpleAutoDialog<DRAFtParam>(settings.getParam(), true);
			dlg.setSize(700, 700);
			dlg.setVisible(true);
			// A cancelled dialog returns null, so no project is made.
			if (!dlg.isValidDialog()) {
				dlg.dispose();
				return null;
			}
			// Puts the settings onto the model and runs the simulation to the first output step;
			// any failure is printed, shown to the user and also ends in null.
			settings.buildInitScene(model);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.print(MainFrame.getInstance(), Translator.swap("DRAFtRelay.couldNotBuildInitialScene"), e);
			return null;
		}
		return settings;
	}

	public Step initializeModel(InitialParameters p) throws Exception {
		return model.initializeModel(p);
	}

	/** The module has no evolution: null (cancelled). */
	public EvolutionParameters getEvolutionParameters(Step stp) {
		return null;
	}

	public Step processEvolution(Step stp, EvolutionParameters p) throws Exception {
		return model.processEvolution(stp, p);
	}

	/**
	 * No intervention is made before a step.
	 */
	public void processPreIntervention(GScene newStand, GenericExtensionStarter starter) {
	}

	@Override
	public DRAFtModel getModel() {
		return (DRAFtModel) super.getModel();
	}
}

/*
 * Drives a Gloups project through the host's lifecycle. getInitialParameters shows GLInitialDialog
 * and, when it is accepted, has it build the initial scene before returning the dialog itself;
 * initializeModel passes it on to GLModel. Each evolution shows a GLEvolutionDialog, which becomes
 * the EvolutionParameters, and processEvolution asks the model for that many steps. The static
 * block adds the reinitialise command to the popup of GLModel steps, once when the class loads.
 */
package jeeb.xplo.module.gloups.gui;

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
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.gloups.model.GLModel;
import jeeb.xplo.module.gloups.sketch.GLSketchLinker;

/**
 * GLRelay : Relay of the Gloups module.
 */
public class GLRelay extends Relay implements SketchLinkable {

	/** Rebuilt lazily by getSketchLinker. */
	private transient GLSketchLinker sketchLinker;

	static {
		List<ActionCommand> actionCommands = new ArrayList<ActionCommand>();
		actionCommands.add(CommandManager.getInstance().getCommand(ReinitialiseProject.class));
		StepPopup.addActionCommands(GLModel.class, actionCommands);
	}

	public GLRelay(GModel model) throws Exception {
		super(model);
	}

	public GLSketchLinker getSketchLinker() {
		// The linker is bound to this relay's model.
		if (sketchLinker == null) sketchLinker = new GLSketchLinker(getModel());
		return sketchLinker;
	}

	/** Opens the initial dialog, returns null if cancelled. */
	@Override
	public InitialParameters getInitialParameters() {
		StatusDispatcher.print(Translator.swap("GLRelay.gettingInitialParameters"));
		// The dialog is modal, so the constructor returns only once it is closed and its validity
		// can be read at once.
		GLInitialDialog dlg = new GLInitialDialog(MainFrame.getInstance(), this);
		boolean valid = dlg.isValidDialog();
		// Disposing closes the window only; the dialog keeps its fields and still serves as the
		// InitialParameters.
		dlg.dispose();
		if (!valid) return null;
		try {
			// A failure while building the scene is logged and shown, and ends in null like a
			// cancel, so no project is made.
			dlg.buildInitScene(model);
			return dlg;
		} catch (Exception e) {
			Log.println(Log.ERROR, "GLRelay.getInitialParameters ()", "Could not build the initial scene", e);
			MessageDialog.print(MainFrame.getInstance(), Translator.swap("GLRelay.couldNotBuildInitialScene"), e);
			return null;
		}
	}

	/** Initialises the model with the parameters of getInitialParameters (). */
	public Step initializeModel(InitialParameters initParams) throws Exception {
		return model.initializeModel(initParams);
	}

	/** Opens the evolution dialog (itself the EvolutionParameters), null if cancelled. */
	public EvolutionParameters getEvolutionParameters(Step stp) {
		GLEvolutionDialog dlg = new GLEvolutionDialog(MainFrame.getInstance(), this);
		boolean valid = dlg.isValidDialog();
		dlg.dispose();
		return valid ? dlg : null;
	}

	/** Evolution for the number of steps of the evolution dialog; returns the last new Step. */
	public Step processEvolution(Step stp, EvolutionParameters p) throws Exception {
		// p must be the dialog returned by getEvolutionParameters; only its step count is passed
		// to the model.
		return getModel().processEvolution(stp, ((GLEvolutionDialog) p).getNumberOfSteps());
	}

	/**
	 * No intervention is made before a step.
	 */
	public void processPreIntervention(GScene stand, GenericExtensionStarter intervener) {}

	public GLModel getModel() {
		return (GLModel) super.getModel();
	}
}

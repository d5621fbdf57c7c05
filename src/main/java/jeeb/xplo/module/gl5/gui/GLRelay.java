package jeeb.xplo.module.gl5.gui;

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

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.StatusDispatcher;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.workspace.gl5.kernel.GLSettingsAuto;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.gl5.model.GLModel;
import jeeb.xplo.module.gl5.sketch.GLSketchLinker;

/**
 * GLRelay : Relay for GL project, Capsis4
 * 
 */
public class GLRelay extends Relay implements SketchLinkable {

	/**
	 * Not serialized; it is rebuilt lazily by getSketchLinker.
	 */
	private transient GLSketchLinker sketchLinker;
	private SimpleAutoDialog<GLSettingsAuto> dlg;
	static {
		List<ActionCommand> actionCommands = new ArrayList<ActionCommand>();

		actionCommands.add (CommandManager.getInstance ().getCommand (
				ReinitialiseProject.class));

		StepPopup.addActionCommands (GLModel.class,
				actionCommands);
	}
	
	public GLRelay(GModel model) throws Exception {
		super(model);
	}
	

	// SketchLinker and the Interface SketchLink
	public GLSketchLinker getSketchLinker() {
		if (sketchLinker == null) {
			sketchLinker = new GLSketchLinker(getModel ());
		}
		return sketchLinker;
	}	
	
	/**	Open the settings dialog, returns null if cancelled
	*/
	@Override
	public InitialParameters getInitialParameters(){
		StatusDispatcher.print(Translator.swap("GLRelay.gettingInitialParameters"));
		GLSettingsAuto settings = getModel().getSettings();
		try {
			dlg = new SimpleAutoDialog<GLSettingsAuto>(settings,true);
			dlg.setSaveOnExit(true);
			dlg.setSize(new Dimension(500,500));
			dlg.setVisible(true);
			if (!dlg.isValidDialog()) {
				dlg.dispose();
				return null;
			}
			// The edited settings must be stored in the model before the initial scene is built
			// from the model.
			model.setSettings(dlg.getEditedObject()); 
			settings.buildInitScene(model);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.print(MainFrame.getInstance(), Translator.swap("GLRelay.couldNotBuildInitialScene"), e);
			return null;
		}
		return settings;
	}

	
	
	/**	Initialise the GModel with the InitialParameters object returned by getInitialParameters ().
	Called by the system when initParams is not null. 
	*/
	public Step initializeModel(InitialParameters initParams) throws Exception {
		initParams.getInitScene();
		Step step = model.initializeModel(initParams);
		
		return step;
	}
	

	/**	Open the evolution dialog
	*/
	public EvolutionParameters getEvolutionParameters(Step stp) {
		// The dialog object itself serves as the EvolutionParameters.
		GLEvolutionDialog dlg = new GLEvolutionDialog (MainFrame.getInstance (), this);
		return dlg;
	}

	
	/**	Evolution for the number of steps in EvolutionParameters obtained from the dialog.
		Returns the new Step.
	*/
	public Step processEvolution(Step stp, EvolutionParameters p) throws Exception {
		
	    // p must be the GLEvolutionDialog returned by getEvolutionParameters, or the cast throws
	    // ClassCastException.
	    GLEvolutionDialog dlg= (GLEvolutionDialog) p;
	    int numberOfSteps= dlg.getNumberOfSteps ();
	    boolean finalStepOnly = dlg.getFinalStepOnly ();
	    // the model grows up to a final age: one step is outputStep cycles
	    int finalAge = stp.getScene().getDate() + numberOfSteps * getModel().getSettings().outputStep;
	    Step newStp= getModel().processEvolution(stp, finalAge, finalStepOnly);
	    return newStp;
	}


	public void processPreIntervention(GScene stand, GenericExtensionStarter intervener) {}

	public void processPostIntervention(GScene stand, GenericExtensionStarter intervener) {}
	
	/**	Advanced access to model
	*/
	public GLModel getModel() {
		// Throws ClassCastException if the model passed to the constructor is not a GLModel.
		return (GLModel) super.getModel();
	}
	
}

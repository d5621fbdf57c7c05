package jeeb.xplo.module.palms.gui;

import capsis.kernel.EvolutionParameters;
import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;
import capsis.kernel.Relay;
import capsis.kernel.Step;
import capsis.kernel.extensiontype.GenericExtensionStarter;

import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.StatusDispatcher;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.workspace.palms.CoconutParameters;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.palms.model.PalmModel;
import jeeb.xplo.module.palms.sketch.PalmSketchLinker;

/**	A relay between GUI and model source code.
*/
public class PalmRelay extends Relay implements SketchLinkable {

	private transient PalmSketchLinker sketchLinker;

	public PalmRelay (GModel model) throws Exception {
		super (model);
	}
	
	@Override
	public PalmSketchLinker getSketchLinker () {
		// Created lazily on first request. The field is transient, so the linker is rebuilt after
		// deserialization.
		if (sketchLinker == null) {
			sketchLinker = new PalmSketchLinker(getModel());
		}
		return sketchLinker;
	}

	@Override
	public InitialParameters getInitialParameters () {
		StatusDispatcher.print(Translator.swap("PalmRelay.gettingInitialParameters"));
		// Settings are edited in an auto generated dialog
		CoconutParameters settings = ((PalmModel)model).getSettings();
		
        try {
	        SimpleAutoDialog dlg = new SimpleAutoDialog(settings, true);
	        dlg.setVisible(true);
	        // A dialog that is not validated returns null, and no initial scene is built.
	        if (!dlg.isValidDialog()) {
	            dlg.dispose();
	            return null;
	        }
	        // The initial scene is built only after the settings pass the dialog.
	        settings.buildInitScene(model);
        } catch (Exception e) {
	        // On failure the trace is printed and shown, and null is returned, as for a cancelled
	        // dialog.
	        e.printStackTrace();
	        MessageDialog.print(MainFrame.getInstance(), Translator.swap("PalmRelay.couldNotBuildInitialScene"), e);
	        return null;
        }

        return settings;
	}
	
	/**	Initialize, process initial computations and return the initial step.
	*/
	public Step initializeModel (InitialParameters p) throws Exception {
		Step newStep = model.initializeModel (p);	// Model-side
		return newStep;
	}
	
	public EvolutionParameters getEvolutionParameters (Step stp) {
		return null;
	}
	
	/**	Process evolution, return the newStep
	*/
	public Step processEvolution (Step stp, EvolutionParameters p) throws Exception {
		// The palm has no evolution parameters (see getEvolutionParameters), so no step count is
		// read from p. PalmModel.processEvolution returns null, so this also returns null.
		Step newStp = ((PalmModel) getModel ()).processEvolution (stp, 0);

		return newStp;
	}
	
	public void processPreIntervention (GScene newStand, GenericExtensionStarter starter) {
	}

	@Override
	public PalmModel getModel() {return (PalmModel) super.getModel();}

}

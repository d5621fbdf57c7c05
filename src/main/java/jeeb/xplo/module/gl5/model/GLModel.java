package jeeb.xplo.module.gl5.model;

import capsis.commongui.command.CommandManager;
import capsis.commongui.projectmanager.StepPopup;
import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;
import capsis.kernel.MethodProvider;
import capsis.kernel.Project;
import capsis.kernel.Step;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.ProgressDispatcher;
import jeeb.xplo.gui.MainFrame;
import jeeb.workspace.gl5.kernel.GLFittingTargetManager;
import jeeb.workspace.gl5.kernel.GLGLSFitting;
import jeeb.workspace.gl5.kernel.GLGeometry;
import jeeb.workspace.gl5.kernel.GLPlantParameter;
import jeeb.workspace.gl5.kernel.GLSettingsAuto;
import jeeb.xplo.module.gl5.gui.GLExportOpf;

public class GLModel extends GModel { 

	private GLPlant plant;
	private transient DefaultGeometryBuilder geomBuilder;
	private GLGeometry geometry;
	/**
	 * Static, so the export command is added to the step popup once per JVM, whichever of the
	 * constructor or computeInitialScene runs first.
	 */
	private static boolean stepMenuCommandAdded = false;
	
	/**
	 * Settings are set first because getSettings casts them and every later call reads them.
	 */
	public GLModel() throws Exception {
		setSettings(new GLSettingsAuto());
		
		//get the specific commands and couple them in the StepPopup class
		if (!stepMenuCommandAdded) {
			List<ActionCommand> specificCommands = new ArrayList<ActionCommand>();
			CommandManager.getInstance().addCommand(new GLExportOpf(MainFrame.getInstance()), CommandManager.Level.BASIC);
			
			specificCommands.add(CommandManager.getInstance().getCommand(GLExportOpf.class));
			
			StepPopup.addActionCommands(GLModel.class, specificCommands);
			stepMenuCommandAdded = true;
		}
	}
	
	
	protected MethodProvider createMethodProvider() {
		return null;
	}
	
	public DefaultGeometryBuilder getGeomBuilder() {
		return geometry != null ? geometry.getGeomBuilder() : geomBuilder;
	}
	
	public GLScene computeInitialScene() throws Exception {
		
		if (!stepMenuCommandAdded) {
			List<ActionCommand> specificCommands = new ArrayList<ActionCommand>();
			CommandManager.getInstance().addCommand(new GLExportOpf(MainFrame.getInstance()), CommandManager.Level.BASIC);
			
			specificCommands.add(CommandManager.getInstance().getCommand(GLExportOpf.class));
			
			StepPopup.addActionCommands(GLModel.class, specificCommands);
			stepMenuCommandAdded = true;
		}
		
		// Set current parameters in GLModel to the Propagate Object statically so that it is affected during the natural behavior of the programme
		GLPlantParameter.settingParameter(this.getSettings());

		// add fitting process
		if(this.getSettings().enableFitting) {
			
			// Won't be fitted at every cycle
			String targetFilename = this.getSettings().fittingConfiguration.targetFile;

			GLFittingTargetManager.setTargetFlag(this.getSettings().fittingConfiguration.getTargetFlags()); 
			
			GLGLSFitting fitter = new GLGLSFitting(this.getSettings());
			fitter.setShiftInitialParameter(true);
			try {
				// A ParseException from the target file is only printed, and the scene is still
				// built from the current settings.
				fitter.Fitting(targetFilename,12);
			} catch (ParseException e) {
				e.printStackTrace();
			}			
		}
	
		// The plant is built after fitting from the same settings object that the fitter was
		// given.
		plant = new GLPlant(this.getSettings());
		
		// This first call triggers GLPlant's single growth computation. The scene date set below
		// becomes the origin date in processEvolution.
		ArchiTree tree = plant.getTreeAtAge(this.getSettings().outputStep);
		
		// geometry computation step in the model
		geometry = new GLGeometry(this.getSettings());
		tree = geometry.computeGeometry(tree, this.getSettings().outputStep, plant.getPlantAgent().getPlantSpecific());
		
		GLScene scene = new GLScene(tree);
		scene.setDate(this.getSettings().outputStep);
		
		return scene;
	}
	
	@Override
	public Step initializeModel(InitialParameters p) throws Exception {
		super.initializeModel(p);
		Step rootStep = p.getInitScene().getStep();

		try {
			// Grows up to cuNb. On any exception the trace is printed and the root step is
			// returned, with the project name and visibility left unset.
			Step step1 = processEvolution(rootStep, this.getSettings().cuNb, false);
			
			Project project = rootStep.getProject();
			project.setName(this.getSettings().plantName);
			project.setVisibilityFrequency(1); //set graphic interface to show all steps, 0: none, 1: every step, 2: every 2 steps, etc
			return step1;
		} catch (Exception e){ e.printStackTrace();	}

		return rootStep;
	}
	
	// use propagate model with capsis for continual growing
	public Step processEvolution(Step stp, int finalStep, boolean finalStepOnly) throws Exception {
		GLScene userScene;
		Step newStp = null;
//		Compute the evolution and return the corresponding updated step when the evolution is completed.
		ArchiTree tree;
		int originDate = stp.getScene().getDate(); //the initial age .. example : 2
		int currentAge = originDate;
		
		Step currentStep = stp;
		
		// Progress values are ages, so the range ends at finalStep.
		ProgressDispatcher.setMinMax(0, finalStep);
		
		if(finalStepOnly) {
			currentAge = finalStep;
			tree = plant.getTreeAtAge(currentAge);
			
			// compute geometry at the front end
			tree = geometry.computeGeometry(tree, currentAge, plant.getPlantAgent().getPlantSpecific());
			if(tree == null) System.out.print("geometry computation for tree is failed!!");
			
			userScene = new GLScene(tree);
			userScene.setDate(currentAge);
			
			String reason = "Evolution for " + finalStep + " steps";
			
			ProgressDispatcher.setValue(finalStep);
			
			if(currentStep == null)
				System.out.print("currentStep is null");
			if(userScene == null)
				System.out.print("newScene is null");
			
			newStp = currentStep.getProject().processNewStep(currentStep, userScene, reason); 
			
			currentStep = newStp;
			
		} else {
			// Renew the tree if the age is beyond the key step
			currentAge += this.getSettings().outputStep;
			// Example: origin 2, outputStep 2, finalStep 10 gives steps at 4, 6, 8 and 10. If
			// origin plus outputStep exceeds finalStep, no step is added and stp is returned. An
			// outputStep of zero would never advance i.
			for (int i=currentAge; i<=finalStep; i+=this.getSettings().outputStep) {
				// it is helpful for making the response of the click on the cancel button of the evolution dialog during the evolution
				currentAge = i ;
				// Returns the last step built so far, so a cancel keeps the steps already added.
				if (Thread.currentThread().isInterrupted()) return currentStep;
				tree = plant.getTreeAtAge(currentAge);
				
				// compute geometry at the front end
				tree = geometry.computeGeometry(tree, currentAge, plant.getPlantAgent().getPlantSpecific());
				
				userScene = new GLScene(tree);
				userScene.setDate(currentAge);
				
				String reason = "Evolution for " + i + " steps";
				
				ProgressDispatcher.setValue(i);
				// Each step is chained onto the previous one.
				newStp = currentStep.getProject().processNewStep(currentStep, userScene, reason); 

				currentStep = newStp;
			}
		}
		
		return currentStep;
	}


	@Override
	public GLSettingsAuto getSettings() {
		// Valid only because the constructor always stores a GLSettingsAuto.
		return (GLSettingsAuto) settings;
	}

}

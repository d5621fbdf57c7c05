package jeeb.xplo.module.DigR.model;

import capsis.kernel.EvolutionParameters;
import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;
import capsis.kernel.MethodProvider;
import capsis.kernel.Project;
import capsis.kernel.Step;

import jeeb.lib.util.DeepCopy;
import jeeb.lib.util.ProgressDispatcher;
import jeeb.lib.util.Translator;
import jeeb.workspace.digR.DigR;
import jeeb.workspace.digR.DigRParam;
import jeeb.workspace.digR.Root;
import jeeb.workspace.digR.RootSystem;

/**
 * DRModel is the kernel class for the DigR module.
 * 
 * DRModel is derived from GModel.
 * 
 */
public class DRModel extends GModel
{
  static
  {
	 	Translator.addBundle("jeeb.xplo.module.DigR.DRLabels");
	}

  private RootSystem rootSystem;
  /**
   * Created in computeInitialScene. Both processEvolution methods use it, so the initial scene
   * must be built first.
   */
  private DigR DR;
  
	/**
   * Constructor.
   */
  public DRModel() throws Exception
  {
  	setSettings(new DRInitialParameters(new DigRParam()));
  }

  /** 
   * This method creates the MethodProvider that will be used to invoke
   * methods on this model. If this Model contains refactored code, return
   * the list of refactored classes here in a MethodProvider so that gui
   * components may invoke methods on these refactored classes. 
   * In clear, the GUI components can invoke methods on the model through
   * the methodprovider.
   * Return null if you do not want to provide access to refactored code.
   */
  protected MethodProvider createMethodProvider ()  {
  	return null;
  }  

	/**
	 * Initializes the model from the initial scene and runs the evolution
	 * up to the requested age.
	 * 
	 * @see capsis.kernel.GModel#initializeModel(capsis.kernel.InitialParameters)
	 */
	@Override
	public Step initializeModel(InitialParameters p) throws Exception {
		super.initializeModel(p);
	
		DRScene sce = (DRScene) p.getInitScene ();
		Step rootStep = sce.getStep ();
		
		DRInitialParameters drp = (DRInitialParameters) settings;
		
		// The scene keeps a deep copy, so later edits to the settings do not change the parameters
		// stored with the initial scene.
		DRInitialParameters clonedParameters = (DRInitialParameters) DeepCopy.copy (drp);
		sce.setInitialParameters (clonedParameters);
		
		
		DigRParam dp = drp.getParam();
		double numberOfYears = dp.age;
		double outputStep = dp.outputStep;
		
		
		try {
			// Runs up to dp.age. If this fails, the error is printed and the root step is
			// returned.
			Step step1 = processEvolution (drp, rootStep, numberOfYears, outputStep);
			Project project = rootStep.getProject ();
			project.setVisibilityFrequency (1);
			return step1;
		} catch (Exception e) {
			e.printStackTrace();
		}


		
		return rootStep;
	}
	
	
	
	
	
	/**
	 * Evolves the plant of the given step with the given parameters.
	 */
	@Override
	public Step processEvolution(Step stp, EvolutionParameters p) throws Exception {

		// here we clone it because we want the initial plant to be unchanged
		RootSystem clonedPlant = (RootSystem) DeepCopy.copy((RootSystem) ((DRScene) stp.getScene()).getPlant(0));
		
		// We replace the current plant of the DigR Object so it will be evolved
		DR.setRootSystem(clonedPlant);
		
		DRInitialParameters drp = (DRInitialParameters) p;
		

		DigRParam dp = drp.getParam();
		DR.setParam(dp);
		
		// The target is an absolute year. For example, a scene dated 5 with evolutionTime 3 runs
		// to year 8.
		double numberOfYears = stp.getScene().getDate()+dp.evolutionTime;
		double outputStep = dp.outputStep;
		
		return processEvolution(drp, stp, numberOfYears, outputStep);
	}
	
	/*
	 * Runs the simulation up to numberOfYears, creating a new step every outputStep years
	 */
	public Step processEvolution(DRInitialParameters dp, Step stp, double numberOfYears, double outputStep) throws Exception {

		
		
		
		int originDate = stp.getScene().getDate();
		int currentAge = originDate;
		
		Step currentStep = stp;
		
		int i = 1;
		
		
		// The seed is applied to the first root component before any run.
		Root r = (Root) DR.getRootSystem().getRoot().getFirstComponent();
		r.setSeed(dp.getParam().seed);
		

		// Case of 0 year long iterations:
		if(outputStep>=numberOfYears) {
			// For example, age 10 with an output step of 15 becomes step 9. With numberOfYears 1
			// the step becomes 0 and no step is created.
			outputStep=numberOfYears-1;
		}
		
		ProgressDispatcher.setMinMax (originDate,(int) numberOfYears);
		
		// case where old step is the same as asked age
		if(outputStep>0) {
			// i stays an int, advanced by at least 1. For example, origin 2, step 3 and 10 years
			// give steps at years 5, 8 and 10.
			for(i = Math.max(currentAge + 1, currentAge + (int) outputStep); i<=numberOfYears; i = Math.max(i + 1, (int) (i + outputStep))) {
				
				// An interrupted thread returns the last step created so far.
				if (Thread.currentThread ().isInterrupted ()) {
						return currentStep; // aborted
				}
				
				DR.runTo(i);
				
				// clone (deep copy) all necessary for new step
				RootSystem clonedPlant = (RootSystem) DeepCopy.copy(DR.getRootSystem());
				DRInitialParameters clonedParameters = (DRInitialParameters) DeepCopy.copy(dp);
				
				DRScene newScene = new DRScene(clonedPlant, clonedParameters);
				
				
				newScene.setDate(i);
				
				
				String reason = "Evolution for "+i+" steps";
				
				ProgressDispatcher.setValue(i);
				
				
				
				Step newStp = currentStep.getProject().processNewStep(currentStep, newScene, reason);
				currentStep = newStp;
				
				
				
				// If the next increment would go past numberOfYears, move i back so
				// that the last step ends exactly at numberOfYears
				
				if(i <numberOfYears && i+outputStep>numberOfYears) {
					// Setting i to numberOfYears minus the step means the next += lands exactly on
					// numberOfYears. From 8 with step 3 and 10 years, i becomes 7, then 10.
					i= (int) (numberOfYears-outputStep);
				}
				
			}
		}

		

		return currentStep;
	}

	
	
	

	/**
	 * InitialParameters is returned after edition.
	 */
	@Override
	public DRInitialParameters getSettings() {
		return (DRInitialParameters) settings;
	}
	
	

	/**
	 * Builds the initial scene from the current settings.
	 */
	public GScene computeInitialScene() {
		DR = new DigR();
		
		System.gc();
		
		// times
		double numberOfYears = getSettings().getParam().age;
		double outputStep = getSettings().getParam().outputStep;
		
		// The step is capped at numberOfYears, so the first run and the scene date never go past
		// the age.
		if(outputStep>=numberOfYears) {
			outputStep = numberOfYears;
		}
		
		
		// Init
		DR.init(getSettings().getParam(), numberOfYears, outputStep);
		
		// First run
		DR.runTo(outputStep);
		
		// I clone it here so it never changes
		rootSystem = DR.getRootSystem();
		RootSystem clonedPlant = (RootSystem) DeepCopy.copy(rootSystem);
		

		// Default parameters for the initial scene
		DigRParam p = new DigRParam();
		DRInitialParameters dp = new DRInitialParameters(p);
		
		DRScene scene = new DRScene(clonedPlant, dp);
		
		
		scene.setDate((int) outputStep);

		
		
		return scene;

	}
	
	
	
}

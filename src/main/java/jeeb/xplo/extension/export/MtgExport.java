package jeeb.xplo.extension.export;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.GScene;
import capsis.kernel.Step;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

import jeeb.lib.formats.MTGWriter;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Export;
import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.util.Log;
import jeeb.lib.util.Translator;
import jeeb.xplo.kernel.XploScene;

/**
 * MtgExport is an export in MTG format.
 * This plugin is able to save one or multiple plants.
 *
 */
public class MtgExport implements Export {

	static {
		// Registers this class's translation bundle once, at class load, so the Translator.swap
		// calls for NAME and DESCRIPTION just below can resolve their keys.
		Translator.addBundle ("jeeb.xplo.extension.export.MtgExport");
	}
	

	// Extension static----------------------------------------------------------
	
	public static final String NAME = Translator.swap("MtgExport.name");
	public static final String DESCRIPTION = Translator.swap ("MtgExport.description");
	
	public static final String AUTHOR = "P. Lambert";
	public static final String VERSION = "1.0";
	
	public static final String RC = "\n";

	
	// Extension attributes-----------------------------------------------------------
	
	protected XploScene scene;
	/**
	 * Created in the constructor but never read anywhere in this class.
	 */
	private Random random;
	/**
	 * Stays null until a step has been saved, so calling getReport before execute throws a
	 * NullPointerException.
	 */
	private StringBuffer report; // console
	
	protected String exportPath; // path of the corresponding directory
	protected String plantName; // name of the corresponding directory
	protected Collection<String> supplementaryFileNames;
	/**
	 * Defaults to false. The dialog always sets it before execute runs.
	 */
	protected boolean exportAllIndividu; // true if we export one file per tree, false if we export one file with all the trees
	protected boolean exportAllScenario; // true if we export files with all the trees in all the scenario, false if we export files with all the trees only in the current step

//-------------------------------------------------
// METHODS
//-------------------------------------------------
	
	/** Constructor.
	*/
	public MtgExport () {
		super();

		this.supplementaryFileNames = new ArrayList<String> ();
		this.random = new Random ();
	}

	/** Set the capsis4 "scene"
	*/
	public void init (GScene scene) {
		// The cast throws ClassCastException for any other scene type. matchWith only offers this
		// export for an XploScene.
		this.scene = (XploScene) scene;
	}

	/** Method used by Capsis to discover this Export's compatibility.
	*/
	static public boolean matchWith (Object referent) {
		if (referent instanceof XploScene) {return true;}
		return false;
	}

	/** Method used by Capsis to know this Export's dialog.
	*/
	public MtgExportDialog getDialog (JFrame mother) {
		return new MtgExportDialog (mother, this);
	}

	public MtgExportDialog getDialog (JDialog mother) {
		return new MtgExportDialog (mother, this);
	}

	/**	Returns the scene directory.
	*/
	public File getExportFile () {
		// Relies on exportPath and plantName, which the dialog sets. If they are still unset, the
		// path reads "null/null/".
		return new File(getScenePath());
	}

	public String getReport () {
		return this.report.toString ();
	}
	
	public void activate() {}
	
	/** Scene directory path = the created directory containing plant files.
	 * Ex : exportPath = C:/temp <br>
	 * 		plantName = arabidopsis <br>
	 * -> scenePath = C:/temp/arabidopsis/ 
	 */
	public String getScenePath ()	{return exportPath + File.separator + plantName + File.separator;}
	
	/** Plant file path (one file for each plant).
	 */
	public String getPlantFileName (Step step, int numPlant) {
		// Example: exportPath C:/temp, plantName arabidopsis, step id 3, plant 2 gives
		// C:/temp/arabidopsis/3/arabidopsis2.mtg.
		return exportPath + File.separator + plantName + File.separator + step.getId () + File.separator + plantName
				+ numPlant + ".mtg"; 
	}

	/**	Where the work is done after the export dialog
	*/
	public int execute () { 
		
		if (exportAllScenario) {
			// Takes every step from the project root down to the current step, in order.
			Vector<Step> steps = Current.getInstance ().getProject ().getStepsFromRoot (Current.getInstance().getStep());
			for (Step step : steps) {
				// Moves the current step forward before each save, so the current step ends on the
				// last step in the list.
				Current.getInstance ().setStep (step);
				savePlantsUnderStep (step);
			}
		} else {
			// Export only the selected step's plants
			savePlantsUnderStep(Current.getInstance().getStep());
		}
		
		// Always returns 0, even when a directory or a plant failed. Failures appear only in the
		// log and in the report.
		return 0;
	}

	/** Saves all the plants under the step = creates one file per plant under a directory.
	 */
	private void savePlantsUnderStep(Step step) {
		
		// Gets the plants
		ArchiModel archiModel = null;
		try {
			GScene userScene = scene;
			// Any failure here is swallowed and leaves archiModel null, so the call right after it
			// throws a NullPointerException.
			SketchLinkable relay = (SketchLinkable) userScene.getStep().getProject().getModel().getRelay();
			archiModel = (ArchiModel) relay.getSketchLinker().getSketchModel();
		} catch (Exception e) {}
		// One tree per plant. Keep the whole-scene tree so the model can be restored after the
		// loop.
		List<ArchiTree> trees = archiModel.getSplittedScene();
		ArchiTree tree = archiModel.getArchiTree();
		
		// Creates the directory
		String sp = getScenePath() + step.getId();
		// mkdir returns false if the step directory already exists, so exporting twice into the
		// same scene directory skips that step.
		boolean success = (new File (sp)).mkdir ();
		if (!success) {
			Log.println (Translator.swap ("MtgExport.couldNotMakeDirs") + " : " + sp);
			return;
		}
		
		// Saves the plants
		report = new StringBuffer ();
		if (!exportAllIndividu) {
			
			// Have one file containing all the plant :
			MTGWriter writer = new MTGWriter(getPlantFileName(step, 0));
			if (tree != null) {
				writer.save(tree);
				report.append("Succes , plant exported \n");
			} else {
				report.append("error , there is no plant loaded \n");
			}
			
		} else {

			// Saves the plants : do a single file by plant :
			for(int nbPlant = 0; nbPlant < trees.size(); nbPlant++){
				MTGWriter writer = new MTGWriter(getPlantFileName(step, nbPlant));

				try {
					// Points the model's cache at this plant so that getArchiTree returns it.
					archiModel.updateCacheOn(trees.get(nbPlant));
				} catch (Exception e) {
					e.printStackTrace();
					report.append("error , there is no plant loaded \n");
				}

				// If updateCacheOn failed, getArchiTree may still return the previous tree, and
				// that tree gets written under this plant's name.
				if (archiModel.getArchiTree() != null) {
					writer.save(archiModel.getArchiTree());
					report.append("Succes , plant exported \n");
				} else {
					report.append("error , there is no plant loaded \n");
				}
			}

			// reset archiModel to its previous state
			try {
				// Restores the whole-scene tree that was read before the loop.
				archiModel.updateCacheOn(tree);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}

}

package jeeb.xplo.extension.export;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.GScene;
import capsis.kernel.Step;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Export;
import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.util.DeepCopy;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.view.browser.ArchiNodeNameBuilder;
import jeeb.xplo.kernel.XploScene;

/**
 * 
 * OPFExport is an export in OPF format.
 * This plugin is able to save one or multiple plants.
 *
 */
public class OPFExport implements Export {

	static {
		// Must run before NAME and DESCRIPTION are initialized, because they are translated from
		// this bundle.
		Translator.addBundle ("jeeb.xplo.extension.export.OPFExport");
	}
	
	// Extension static----------------------------------------------------------
	
	public static final String NAME = Translator.swap("OPFExport.name");
	public static final String DESCRIPTION = Translator.swap ("OPFExport.description");
	
	public static final String AUTHOR = "P. Lambert";
	public static final String VERSION = "1.0";
	
	public static final String RC = "\n";
	
	// Extension attributes-----------------------------------------------------------
	
	protected XploScene scene;
	private StringBuffer report; // console
	
	protected String exportPath; // path of the corresponding directory
	protected String plantName; // name of the plant file
	protected String prefixName; 
	protected boolean exportMultipleIndividu; // true if we export one file per tree, false if we export one file with all the trees
	protected boolean exportAllScenario; // true if we export files with all the trees in all the scenario, false if we export files with all the trees only in the current step
	/**
	 * When false, each file is named from the label of its plant's root node, so two plants with
	 * the same label overwrite one file.
	 */
	public boolean usePrefixName = false; // true if we want to set a prefixe at the name of plants, false if we want to se plant name themselves.
//-------------------------------------------------
// METHODS
//-------------------------------------------------
	
	/** Set the capsis4 "scene"
	*/
	public void init (GScene scene) {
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
	public OPFExportDialog getDialog (JFrame mother) {
		return new OPFExportDialog (mother, this);
	}

	public OPFExportDialog getDialog (JDialog mother) {
		return new OPFExportDialog (mother, this);
	}

	/**	Returns the parent directory of the scene directory.
	*/
	public File getExportFile () {
		// Gives the parent of exportPath/plantName/, which is exportPath itself.
		return new File(getScenePath()).getParentFile();
	}

	public String getReport () {
		return this.report.toString ();
	}
	
	public void activate() {}
	
	/** Scene directory path.
	 * Ex : exportPath = C:/temp <br>
	 * 		plantName = arabidopsis <br>
	 * -> scenePath = C:/temp/arabidopsis/ 
	 */
	public String getScenePath ()	{return exportPath + File.separator + plantName + File.separator;}
	
	/** Plant file path (one file for each plant).
	 */
	public String getPlantFileName (Step step, int numPlant) {
		// plantName is the per-plant name that the saving loop set just before this call. numPlant
		// is not used here.
		if(exportAllScenario) {
			// Example: exportPath /out, step id 4, plantName tree7 gives /out/4/tree7.opf. The
			// step directory is created by execute.
			return exportPath + File.separator + step.getId() + File.separator + plantName + ".opf";
		} else {
			return exportPath + File.separator + plantName + ".opf"; 
		}
	}

	/**	Where the work is done after the export dialog
	*/
	public int execute () { 
		
		// Checked first, so the multiple-plant mode always exports only the current step, even
		// when exportAllScenario is set.
		if(exportMultipleIndividu) {
			//Export plants one by one
			saveMultipePlantsUnderStep(Current.getInstance().getStep());
		} else if(exportAllScenario) {
			// Export all in multiple file
			Vector<Step> steps = Current.getInstance ().getProject ().getStepsFromRoot (Current.getInstance().getStep());
			for (Step step : steps) {
				Current.getInstance ().setStep (step);
				new File (exportPath, "" + step.getId ()).mkdirs ();
				saveMultipePlantsUnderStep(step);
			}								
		} else {
			// Export only the selected step's plants
			saveSinglePlantUnderStep(Current.getInstance().getStep());
		}
		
		// Always returns 0. Failures go only to the report or to stderr.
		return 0;
	}

	/** Saves all the plants under the step = creates one file for the ArchiTree.
	 */
	private void saveSinglePlantUnderStep(Step step) {
		// Gets the plants
		ArchiModel archiModel = null;
		try {
			GScene userScene = scene;
			SketchLinkable relay = (SketchLinkable) userScene.getStep().getProject().getModel().getRelay();
			archiModel = (ArchiModel) relay.getSketchLinker().getSketchModel();
		} catch (Exception e) {}
		ArchiTree tree = archiModel.getArchiTree();

		report = new StringBuffer ();

		// In this mode exportPath holds the full path of the output file, not a directory.
		OPFWriterV2 writer = new OPFWriterV2(exportPath);
		if (tree != null) {
			writer.save(tree);
			report.append("Succes , plant exported \n");
		} else {
			report.append("error , there is no plant loaded \n");
		}
	}

	/** Saves all the plants under the step = creates one file per plant.
	 */
	private void saveMultipePlantsUnderStep(Step step) {
		
		// Gets the plants
		ArchiModel archiModel = null;
		try {
			GScene userScene = scene;
			SketchLinkable relay = (SketchLinkable) userScene.getStep().getProject().getModel().getRelay();
			archiModel = (ArchiModel) relay.getSketchLinker().getSketchModel();
		} catch (Exception e) {}
		List<ArchiTree> trees = archiModel.getSplittedScene();
		ArchiTree tree = archiModel.getArchiTree();
		
		// Saves the plants
		report = new StringBuffer ();

		// Saves the plants : do a single file by plant :
		for(int nbPlant = 0; nbPlant < trees.size(); nbPlant++){
			if(!usePrefixName) {
				// Overwrites the plantName field, so after the loop it holds the last plant's
				// name.
				plantName = ArchiNodeNameBuilder.getInstance().getLabel(trees.get(nbPlant).getRoot());
			} else {
				plantName = prefixName + nbPlant;
			}

			OPFWriterV2 writer = new OPFWriterV2(getPlantFileName(step, nbPlant));

			try {
				// Makes getArchiTree return this plant. If the call fails, the previous tree may
				// be written under this name.
				archiModel.updateCacheOn(trees.get(nbPlant));
			} catch (Exception e) {
				e.printStackTrace();
				report.append("error , there is no plant loaded \n");
			}

			if (archiModel.getArchiTree() != null) {
				// Keep the original tree for Export
				ArchiTree copyTree = (ArchiTree) DeepCopy.copy(archiModel.getArchiTree());
				// Adjust plant position to 0,0,0
				if(copyTree.getRoot().getGeometry() != null) {
					Vector4f plantPosition = copyTree.getRoot().getGeometry().getPosition();
					// The negated root position, added to every geometry. Example: root at (5,2,0)
					// and a leaf at (6,3,1) puts the leaf at (1,1,1).
					Vector3f plantPosition3f = new Vector3f(-plantPosition.x, -plantPosition.y, -plantPosition.z);
					ArrayList<SimpleGeometry> geometry = copyTree.getAllSimpleGeometries();
					for(SimpleGeometry g : geometry) {					
						Vector3f trans = new Vector3f(g.getPosition().x, g.getPosition().y, g.getPosition().z);
						trans.add(plantPosition3f);
						g.getTransformation().setTranslation(trans);
					}
				}
				// write the file
				writer.save(copyTree);
				report.append("Succes , plant exported \n");
			} else {
				report.append("error , there is no plant loaded \n");
			}
		}

		// reset archiModel to its previous state
		try {
			// Restores the whole-scene tree that was active before the per-plant loop.
			archiModel.updateCacheOn(tree);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

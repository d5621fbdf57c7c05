/*
 * Writes the plant architectures of an Xplo scene as pairs of .lig and .dta files through
 * ElasticLineWriter, one folder per step under exportPath/plantName. AmapLigExportDialog sets
 * exportPath, plantName and the two export flags. execute then saves either the current step or
 * each step from the root, making each one current in turn. savePlantsUnderStep reads the
 * architecture model from the scene given to init and writes either the base tree as plant 0 or
 * every split tree as plants 0, 1, 2 and so on. It records one report line per plant for the last
 * step saved.
 */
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

import jeeb.lib.formats.ElasticLineWriter;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Export;
import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.util.Log;
import jeeb.lib.util.Translator;
import jeeb.xplo.kernel.XploScene;

/**
 * Export for Lig,dta files of amap Stealth
 */
public class AmapLigExport implements Export {
static {
	Translator.addBundle ("jeeb.xplo.extension.export.AmapLigExport");
}

public static final String NAME = Translator.swap ("AmapLigExport.name");
public static final String DESCRIPTION = Translator.swap ("AmapLigExport.description");
public static final String AUTHOR = "J. Doe";
public static final String VERSION = "1.0"; // version number 
public static final String RC = "\n";

protected XploScene scene;  // The project scene, must not be modified

private Random random;
private StringBuffer report;

protected String exportPath;
protected String plantName;

protected Collection<String> supplementaryFileNames = new ArrayList<String>();


protected boolean exportAllIndividu;
protected boolean exportAllScenario;

/**	Constructor
*/
public AmapLigExport () {
	random = new Random ();
}

/**	Initialize the export with the calling scene.
*/
public void init (GScene scene) {
	// Callers must pass only scenes accepted by matchWith, since the cast needs an XploScene.
	this.scene = (XploScene) scene;
}

/**	This method returns true if the export system can process
*		the referent (scene)
*/
static public boolean matchWith (Object referent) {
	if (referent instanceof XploScene) return true;
	
	return false;
}

/**	Returns the dialog to be used to ask the user
*/
public AmapLigExportDialog getDialog (JFrame mother) {
	return new AmapLigExportDialog (mother, this); 
}

public AmapLigExportDialog getDialog (JDialog mother) {
	return new AmapLigExportDialog (mother, this); 
}

/**	Some exports return a file (or directory) containing their datas
*/
public File getExportFile () {
	return new File (getScenePath ());
}

/**	Returns a report string after export
*/
public String getReport () {
	return report.toString (); 
}

/**	Initializes some stuff
*/
public void activate () {
	
}
    	
// Path : export.path/plantName
 public String getScenePath () {
 	return exportPath+File.separator+plantName+File.separator;
 }
 // Path : export.path/plantName/stepNumber/plantName+idPlant.lig
 public String getPlantLigFileName (Step step, int numPlant) {
 	// For exportPath "/data", plantName "oak", step id 5 and plant 1, this gives
 	// "/data/oak/5/oak1.lig" on a system using '/'. The .dta name below differs only in its
 	// extension.
 	return exportPath+File.separator+plantName+File.separator+step.getId()+File.separator+plantName+numPlant+".lig";
 }
 // Path : export.path/plantName/stepNumber/plantName+idPlant.dta
 public String getPlantDtaFileName (Step step, int numPlant) {
	 return exportPath+File.separator+plantName+File.separator+step.getId()+File.separator+plantName+numPlant+".dta";
 }


/**
 * Returns 0 whenever it completes; an exception raised while saving is not caught here and reaches
 * the caller.
 */
public int execute () {
	if (exportAllScenario) {
		Vector<Step> steps = Current.getInstance().getProject().getStepsFromRoot (Current.getInstance().getStep());
		for (Step step:steps) {
	 		// Changing the current step leaves the application on the last step of the list once
	 		// the export ends.
	 		Current.getInstance().setStep(step);
	 		savePlantsUnderStep(step);
	 	}
	 } else savePlantsUnderStep(Current.getInstance().getStep());
       
        
	return 0; // ok	
}

private void savePlantsUnderStep(Step step) {
       ArchiModel archiModel = null;
       try {
	       	GScene userScene = this.scene;
	       	SketchLinkable relay = (SketchLinkable) userScene.getStep ().getProject ().getModel ().getRelay ();
			archiModel = (ArchiModel) relay.getSketchLinker ().getSketchModel ();
	   } catch (Exception e) {}
       List<ArchiTree> trees = archiModel.getSplittedScene();
       ArchiTree tree;
	   ArchiTree baseTree = archiModel.getArchiTree();
       //saving step
       ElasticLineWriter writer;
       String sp = getScenePath()+step.getId();
 		// Only the step folder is created here, and its parent comes from the dialog's mkdir. A
 		// step whose folder already exists is skipped with a log line, and the report is not reset
 		// for it.
 		boolean success = (new File(sp)).mkdir();
 		if (!success) { // if directory was not created
			Log.println (Translator.swap ("AmapLigExport.couldNotMakeDirs") + " : " + sp);
			return; 
		}
 		report = new StringBuffer ();
 		if (!exportAllIndividu) {
 			tree = baseTree ;
 			
 			// Without the per-plant option, the base tree is written alone under index 0.
 			writer = new ElasticLineWriter(getPlantLigFileName(step,0),getPlantDtaFileName(step,0));
 			if (tree != null) {
 				writer.save(tree);
 				report.append("Succes , plant exported \n");
 			} else {report.append("error , there is no plant loaded \n");}
 		} else {
 	 		for (int nbPlant=0;nbPlant<trees.size();nbPlant++) {
 	 			//creating elastic line writer
 	        	writer = new ElasticLineWriter(getPlantLigFileName(step,nbPlant),getPlantDtaFileName(step,nbPlant));
 	        	
 	        	try {
 					
 					// Makes this split tree the one that getArchiTree returns below.
 					archiModel.updateCacheOn(trees.get(nbPlant));
 				} catch (Exception e) {
 					e.printStackTrace();
 		         	report.append("error , there is no plant loaded \n");
 				}
 				if(archiModel.getArchiTree()!=null){
 		 			writer.save(archiModel.getArchiTree());
 		 			report.append("Succes , plant exported \n");
 	 			} else {report.append("error , there is no plant loaded \n");}
 	 			
 	 		}
 	 		try {
 	 			
 				// Restores the model to the tree it showed before the loop, so later use of the
 				// scene sees the same plant.
 				archiModel.updateCacheOn(baseTree);
 			} catch (Exception e) {
 				Log.println (Log.ERROR, "AmapLigExport.savePlantsUnderStep ()", "Exception", e);
 			}
 	 		
 		}
}
}

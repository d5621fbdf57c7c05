/*
 * Writes the plant architectures of an Xplo scene to Abaqus .inp files, one folder per step under
 * exportPath/plantName. The dialog returned by getDialog fills exportPath, plantName, scale and
 * the two export flags before execute runs. execute then calls savePlantsUnderStep either for the
 * current step or for each step from the root, making each one current first. savePlantsUnderStep
 * takes the architecture model from the scene passed to init and writes either its whole tree or
 * each split tree. report keeps only the lines of the last step that was saved.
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

import jeeb.lib.formats.AbaqusWriter;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Export;
import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.util.Log;
import jeeb.lib.util.Translator;
import jeeb.xplo.kernel.XploScene;

/**
 * Export for Abaqus inp files
 */
public class AbaqusExport implements Export {
static {
	Translator.addBundle ("jeeb.xplo.extension.export.AbaqusExport");
}

public static final String NAME = Translator.swap ("AbaqusExport.name");
public static final String DESCRIPTION = Translator.swap ("AbaqusExport.description");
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
public AbaqusExport () {
	random = new Random ();
}

/**	Initialize the export with the calling scene.
*/
public void init (GScene scene) {
	// The cast means init must only receive scenes that matchWith accepts.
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
public AbaqusExportDialog getDialog (JFrame mother) {
	return new AbaqusExportDialog (mother, this); 
}

public AbaqusExportDialog getDialog (JDialog mother) {
	return new AbaqusExportDialog (mother, this); 
}

/**	Some exports return a file (or directory) containing their datas
*/
public File getExportFile () {
	// The folder that holds every step's folder, ending with a separator.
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
	
 public String getScenePath () {
 	return exportPath+File.separator+plantName+File.separator;
 }
 
 public String getPlantFileName (Step step, int numPlant) {
 	// With exportPath "/data", plantName "pine", step id 3 and numPlant 2, this gives
 	// "/data/pine/3/pine2.inp" on a system using '/'. The step folder must exist before a writer
 	// opens the file.
 	return exportPath+File.separator+plantName+File.separator+step.getId()+File.separator+plantName+numPlant+".inp";
 }

/**
 * Passed to each AbaqusWriter through setScale; the dialog sets it from its integer field.
 */
public int scale;
/**	Exports the plants of the current step, or of every step from the root
 * when the whole scenario is exported.
 */
public int execute () {
	try {
		if (exportAllScenario) {
			// After this loop the application's current step is the last one visited, not the one
			// that was active before the export.
			Vector<Step> steps = Current.getInstance().getProject().getStepsFromRoot (Current.getInstance().getStep());
			for (Step step:steps) {
		 		Current.getInstance().setStep(step);
		 		savePlantsUnderStep(step);
		 	}
		 } else savePlantsUnderStep(Current.getInstance().getStep());
       
        
    return 0; // ok	
	} catch (Exception e) {
		Log.println (Log.ERROR, "AbaqusExport.execute ()", "Exception", e);
		return 1; // not ok
	}
}

private void savePlantsUnderStep(Step step) throws Exception {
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
       AbaqusWriter writer;
       String sp = getScenePath()+step.getId();
 		// mkdir creates one level only, so the plant folder made by the dialog must already exist.
 		// A step folder that already exists also makes mkdir fail, and that step is skipped.
 		boolean success = (new File(sp)).mkdir();
 		if (!success) {
			Log.println (Translator.swap ("AbaqusExport.couldNotMakeDirs") + " : " + sp);
			return; 
		}
 		// A new buffer is made per step, so when the whole scenario is exported getReport shows
 		// only the last step saved.
 		report = new StringBuffer ();
 		if (!exportAllIndividu) {
 			tree = baseTree ;
 			writer = new AbaqusWriter(getPlantFileName(step,0));
 			writer.setScale(scale);
 			if (tree != null) {
 				writer.save(tree);
 				report.append("Succes , plant exported \n");
 			} else {report.append("error , there is no plant loaded \n");}
 		} else {
 	 		for (int nbPlant=0;nbPlant<trees.size();nbPlant++) {
 	 			writer = new AbaqusWriter(getPlantFileName(step,nbPlant));
 	 			writer.setScale(scale);
 	 			
 	        	try {
 					
 					// Points the model at this split tree so that getArchiTree below returns the
 					// plant to write.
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
 	 			
 				// Puts the model back on the tree it held before the loop.
 				archiModel.updateCacheOn(baseTree);
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
 	 		
 		}
}

	
	

}

/*
 * Exports the plant architecture of an Xplo scene as OBJ/MTL file pairs, one subdirectory per
 * simulation step. ObjExportDialog fills exportPath, plantName and the two flags, and execute is
 * meant to be called after it. execute saves either the current step only or every step from the
 * root to the current one. For each step, savePlantsUnderStep reaches the ArchiModel through the
 * project's model relay and writes either the whole tree or each split plant in turn. It adds one
 * line per written plant to the report.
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

import jeeb.lib.formats.ObjTreeWriter;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Export;
import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.util.Log;
import jeeb.lib.util.Translator;
import jeeb.xplo.kernel.XploScene;

public class ObjExport implements Export {
	public static final String NAME;
	public static final String DESCRIPTION;
	public static final String AUTHOR = "J. Doe";
	public static final String VERSION = "1.0";
	static {
		Translator.addBundle ("jeeb.xplo.extension.export.ObjExport");
		NAME = Translator.swap ("ObjExport.name");
		DESCRIPTION = Translator.swap ("ObjExport.description");
	}

	public static final String RC = "\n";

	protected XploScene scene;
	private Random random;
	/* To prepare the report */
	private StringBuffer report;

	protected String exportPath;
	protected String plantName;
	protected boolean exportAllIndividu;
	protected boolean exportAllScenario;

	protected Collection<String> supplementaryFileNames = new ArrayList<String> ();

	public ObjExport () {
		random = new Random ();
	}

	public void init (GScene scene) {
		this.scene = (XploScene) scene;
	}

	static public boolean matchWith (Object referent) {
		if (referent instanceof XploScene)
			return true;

		return false;
	}

	public ObjExportDialog getDialog (JFrame mother) {
		return new ObjExportDialog (mother, this);
	}

	public ObjExportDialog getDialog (JDialog mother) {
		return new ObjExportDialog (mother, this);
	}

	public File getExportFile () {
		return new File (getScenePath ());
	}

	public String getReport () {
		return report.toString ();
	}

	public void activate () {
	}

	/**
	 * Ends with a separator so a step id can be appended directly: exportPath "/out" and plantName
	 * "oak" give "/out/oak/".
	 */
	public String getScenePath () {
		return (exportPath + File.separator + plantName + File.separator);
	}

	/**
	 * Yields exportPath/plantName/stepId/plantName+index.obj, so step id 3 and plant 2 give
	 * "/out/oak/3/oak2.obj". The .mtl name below differs only in its extension.
	 */
	public String getPlantObjFileName (Step step, int numPlant) {
		return (exportPath + File.separator + plantName + File.separator + step.getId () + File.separator + plantName
				+ numPlant + ".obj");
	}

	public String getPlantMtlFileName (Step step, int numPlant) {
		return (exportPath + File.separator + plantName + File.separator + step.getId () + File.separator + plantName
				+ numPlant + ".mtl");
	}

	public int execute () {
		if (exportAllScenario) {
			Vector<Step> steps = Current.getInstance ().getProject ().getStepsFromRoot (Current.getInstance ()
					.getStep ());
			for (Step step : steps) {
				// Each step is made current before it is saved. savePlantsUnderStep takes its
				// trees from the ArchiModel, and uses the step argument only to name the directory
				// and files.
				Current.getInstance ().setStep (step);
				savePlantsUnderStep (step);
			}
		} else {
			savePlantsUnderStep (Current.getInstance ().getStep ());
		}
		return 0;

	}

	private void savePlantsUnderStep (Step step) {

		ArchiModel archiModel = null;
		try {
			GScene userScene = scene;
			// Follows scene, step, project, model and relay to the sketch linker's model; any
			// exception here is swallowed and leaves archiModel null.
			SketchLinkable relay = (SketchLinkable) userScene.getStep ().getProject ().getModel ().getRelay ();
			archiModel = (ArchiModel) relay.getSketchLinker ().getSketchModel ();
		} catch (Exception e) {
		}
		// The split list feeds the one-file-per-plant branch. The whole tree feeds the single-file
		// branch and is kept to restore the cache after the loop.
		List<ArchiTree> trees = archiModel.getSplittedScene ();
		ArchiTree tree = archiModel.getArchiTree ();
		String sp = getScenePath () + step.getId ();
		// mkdir creates only this last level; the dialog's OK action made the plantName directory.
		// When mkdir returns false, including when the step directory already exists, the step is
		// logged and skipped, and report keeps its earlier content.
		boolean success = (new File (sp)).mkdir ();
		if (!success) {
			Log.println (Translator.swap ("ObjExport.couldNotMakeDirs") + " : " + sp);
			return;
		}

		// A new buffer is created per step, so after an all-steps run getReport shows only the
		// last saved step's lines.
		report = new StringBuffer ();

		if (exportAllIndividu == false) {
			ObjTreeWriter writer = new ObjTreeWriter (getPlantObjFileName (step, 0), getPlantMtlFileName (step, 0));
			if (tree != null) {
				writer.save (tree);
				report.append ("Succes , plant exported \n");
			} else {
				report.append ("error , there is no plant loaded \n");
			}
		} else {
			for (int nbPlant = 0; nbPlant < trees.size (); nbPlant++) {
				ObjTreeWriter writer = new ObjTreeWriter (getPlantObjFileName (step, nbPlant),
						getPlantMtlFileName (step, nbPlant));
				try {
					// The save below writes archiModel.getArchiTree(), so this call is what makes
					// each pass write plant nbPlant. If it throws, an error line is added and the
					// save is still attempted.
					archiModel.updateCacheOn (trees.get (nbPlant));
				} catch (Exception e) {
					e.printStackTrace ();
					report.append ("error , there is no plant loaded \n");
				}
				if (archiModel.getArchiTree () != null) {
					writer.save (archiModel.getArchiTree ());
					report.append ("Succes , plant exported \n");
				} else {
					report.append ("error , there is no plant loaded \n");
				}
			}
			// put back all plants on the cache
			try {
				// Puts back the whole tree captured before the loop.
				archiModel.updateCacheOn (tree);
			} catch (Exception e) {
				e.printStackTrace ();
			}
		}

	}

}

package jeeb.xplo.module.planteditor.model;

import java.io.File;

import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;
import jeeb.lib.formats.ElasticLineLoader;
import jeeb.lib.formats.MTGLoader;
import jeeb.lib.formats.OPFLoader;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.xplo.kernel.XploSettings;

/**
 * The settings of the plant editor: the files to read (one plant each: .opf, .mtg, or .lig with
 * its .dta beside it) and the index of the plant the sketch is focused on (-1: the whole scene).
 */
public class PEInitialParameters extends XploSettings implements InitialParameters {

	private static final long serialVersionUID = 1L;

	public File[] files;
	/**
	 * -1 means no single plant is focused: the whole scene.
	 */
	public int currentTreeIndex = -1;
	/**
	 * Not serialised. Null until buildInitScene has read all the files.
	 */
	private transient PEScene initScene;

	public GScene getInitScene () {
		return initScene;
	}

	/** Reads every file into a plant of a new scene. */
	public void buildInitScene (GModel model) throws Exception {
		// A null or empty file list is refused before any scene is made.
		if (files == null || files.length == 0) throw new Exception ("PEInitialParameters: no file to read");
		PEScene scene = new PEScene ();
		for (File f : files) {
			String path = f.getPath ();
			// The extension test ignores case: ".OPF" is read as OPF.
			String lower = path.toLowerCase ();
			ArchiTree tree;
			if (lower.endsWith (".opf")) {
				tree = new OPFLoader (path).load ();
			} else if (lower.endsWith (".mtg")) {
				tree = new MTGLoader (path).load ();
				// An MTG holds no geometry: it is computed from the node attributes by the model's
				// builder, made here as the sketch linker makes it on a first edition.
				PEModel pe = (PEModel) model;
				// The builder is made once and reused for later MTG files. The 60 degree angle is
				// set only when it is made.
				if (pe.getBuilder () == null) {
					pe.setBuilder (new DefaultGeometryBuilder ());
					pe.getBuilder ().defaultRotBearerYAngle = 60f;
				}
				pe.getBuilder ().computeGeometry (tree);
			} else if (lower.endsWith (".lig")) {
				// The .dta file is the path with its last four characters replaced: "a/b.lig"
				// gives "a/b.dta", "a/B.LIG" gives "a/B.dta".
				tree = new ElasticLineLoader (path, path.substring (0, path.length () - 4) + ".dta").load ();
			} else {
				throw new Exception ("PEInitialParameters: unknown file type " + f);
			}
			// A null plant is an error. The plants already read are dropped with the scene.
			if (tree == null) throw new Exception ("PEInitialParameters: could not read " + f);
			scene.addPlant (tree);
		}
		// Each new build resets the focus to the whole scene.
		currentTreeIndex = -1;
		// Set only once every file is read, so a failure leaves the previous scene.
		initScene = scene;
	}

}

/*
 * Import offered for ArchiModel referents that builds a new plant editor project from .mtg files.
 * setImportFile must supply the files before execute runs. execute loads the planteditor module,
 * attaches a default relay, stores the files in its initial parameters and builds the initial
 * scene. It then adds an InitializeTask to the TaskManager to complete the project.
 */
package jeeb.xplo.extension.importer;

import capsis.commongui.DefaultRelay;
import capsis.commongui.command.InitializeTask;
import capsis.kernel.ModelManager;

import java.io.File;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Import;
import jeeb.lib.util.Translator;
import jeeb.lib.util.task.Task;
import jeeb.lib.util.task.TaskManager;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.planteditor.model.PEInitialParameters;
import jeeb.xplo.module.planteditor.model.PEModel;

/**
 * Imports a MultiScale Tree Graph file.
 */
public class MTGImport implements Import {

	static {
		Translator.addBundle ("jeeb.xplo.extension.importer.Import");
	}

	/* To prepare the report */
	private StringBuffer report = new StringBuffer ();

	/**
	 * Null until setImportFile is called; execute passes it as-is to the module settings.
	 */
	protected File[] files;

	/**
	 * Constructor
	 */
	public MTGImport () {
	}

	/**
	 * Constructor
	 */
	public MTGImport (Object referent) throws Exception {
	}

	public String getName () {
		return Translator.swap ("MtgImport.name");
	}

	public String getType () {
		return "Import";
	}

	public String getClassName () {
		return getClass ().getName ();
	}

	public String getVersion () {
		return "1.0";
	}

	public String getAuthor () {
		return "J. Doe";
	}

	/**
	 * Only ArchiModel instances match; null gives false through instanceof.
	 */
	public boolean matchWith (Object referent) {
		if (referent instanceof ArchiModel)
			return true;
		return false;
	}

	public String getDescription () {
		return Translator.swap ("MtgImport.description");
	}

	public void activate () {
	}

	public int execute () throws Exception {
		// create a Xplo project extracted from the file
		try {
			PEModel model = (PEModel) ModelManager.getInstance ().loadModel ("jeeb.xplo.module.planteditor");
			// The relay must be in place before the settings are fetched and used to build the
			// scene.
			model.setRelay (new DefaultRelay (model));
			PEInitialParameters settings = model.getSettings ();
			// These files are what the initial scene is built from.
			settings.files = files;
			// modify the PEModel
			settings.buildInitScene (model);
			String name = "Info : " + Translator.swap ("NewProject.initializingProject") + " ...";
			Task task = null;
			task = new InitializeTask (name, "MtgImport", settings, model, MainFrame.getInstance ());
			TaskManager.getInstance ().add (task);

		} catch (ClassNotFoundException e) {
			e.printStackTrace ();
		} catch (InstantiationException e) {
			e.printStackTrace ();
		} catch (IllegalAccessException e) {
			e.printStackTrace ();
		} catch (Exception e) {
			e.printStackTrace ();
		}

		// All exceptions are caught and printed above, so callers always receive 0 and no
		// exception escapes.
		return 0;
	}

	/**
	 * report is never appended to here, so the result is empty.
	 */
	public String getReport () {
		return report.toString ();
	}

	public void setImportFile (File[] files) {
		this.files = files;
	}

	/** Get the extension of the file, used to create the file filter */
	public String getFileExtension () {
		// Includes the leading dot used by the file filter.
		return ".mtg";
	}

}

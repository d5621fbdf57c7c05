package jeeb.xplo.kernel;

import groovy.lang.Binding;
import groovy.lang.GroovyObject;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import groovy.ui.Console;

import java.io.File;

import org.codehaus.groovy.runtime.MethodClosure;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * Groovy scripts on an ArchiModel: a console, and scripts loaded from files. Scripts see the
 * variable "model" and the closures getNode (id), getSelection () and getScene ().
 */
public class GroovyManager {

	private ArchiModel model;

	public GroovyManager (ArchiModel model) {
		this.model = model;
	}

	/** Gives the script (or a Binding) the variables and closures on the model. */
	public static void createClosures (ArchiModel model, GroovyObject script) {
		script.setProperty ("model", model);
		// The closures call the model when the script calls them, so scripts see the model's
		// current state.
		script.setProperty ("getNode", new MethodClosure (model, "getNode"));
		// Scripts call getSelection, which runs the model's getSelectedNodes.
		script.setProperty ("getSelection", new MethodClosure (model, "getSelectedNodes"));
		script.setProperty ("getScene", new MethodClosure (model, "getScene"));
	}

	/** Opens a Groovy console on the model, with the script of the file if any. */
	public Console openConsole (String scriptPath) {
		Binding binding = new Binding ();
		createClosures (model, binding);
		Console console = new Console (getClass ().getClassLoader (), binding);
		// The console is shown before the file is loaded into it.
		console.run ();
		// A null or missing path just opens an empty console.
		if (scriptPath != null && new File (scriptPath).exists ()) console.loadScriptFile (new File (scriptPath));
		return console;
	}

	/** The script of the file, with the properties FileName and AbsolutePath; null on error. */
	public GroovyObject loadScript (String path) {
		try {
			File file = new File (path);
			// Parsed with this class's loader, so scripts can reach the application classes.
			Script script = new GroovyShell (getClass ().getClassLoader ()).parse (file);
			script.setProperty ("FileName", file.getName ());
			script.setProperty ("AbsolutePath", file.getAbsolutePath ());
			createClosures (model, script);
			return script;
		} catch (Exception e) {
			// The error is shown without a parent window. The caller only gets null.
			MessageDialog.print (null, Translator.swap ("GroovyManager.cannotLoadScript") + " " + path, e);
			return null;
		}
	}

}

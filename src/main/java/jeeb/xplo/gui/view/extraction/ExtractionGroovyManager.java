package jeeb.xplo.gui.view.extraction;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.ArrayList;

import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;
import jeeb.xplo.kernel.GroovyManager;

/**
 * Runs the Groovy filter of an extraction: the script is run once per node of the scene, with
 * the variable "node" (and "table", and the closures of GroovyManager); the nodes for which it
 * returns a true value (Groovy truth) are kept.
 */
public class ExtractionGroovyManager {

	private ArchiModel model;
	private TableExtractionView table;

	public ExtractionGroovyManager (ArchiModel model, TableExtractionView table) {
		this.model = model;
		this.table = table;
	}

	/** The nodes kept by the script, null on error (the error is shown). */
	public ArrayList<ArchiNode> runFilterScripts (String scriptText) {
		ArrayList<ArchiNode> kept = new ArrayList<ArchiNode> ();
		try {
			// Parsed once and run once per node, so state set by the script carries over from one
			// node to the next.
			Script script = new GroovyShell (getClass ().getClassLoader ()).parse (scriptText);
			GroovyManager.createClosures (model, script);
			script.setProperty ("table", table);
			// Without a scene the result is an empty list, not null, so callers can tell "no
			// nodes" from an error.
			if (model.getScene () == null) return kept;
			for (ArchiNode node : model.getScene ().getNodes ()) {
				script.setProperty ("node", node);
				// Groovy truth: null, false, 0 and empty strings or collections drop the node.
				if (DefaultTypeTransformation.castToBoolean (script.run ())) kept.add (node);
			}
			return kept;
		} catch (Throwable e) {
			Log.println (Log.WARNING, "ExtractionGroovyManager.runFilterScripts ()", "Script error", e);
			MessageDialog.print (table, Translator.swap ("ExtractionGroovyManager.scriptError"), e);
			return null;
		}
	}

}

/*
 * Builds a choice of the Export extension classes matching the current step's scene, keyed by each
 * class's public static NAME, and runs the chosen one in the order init, dialog, execute. It
 * returns the extension's own result, or 1 for no step, no match, a cancel, an invalid dialog or
 * any throwable.
 */
package jeeb.simeo.gui.command;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.ExtensionManager;
import capsis.kernel.GScene;
import capsis.kernel.Step;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * Exports the scene of the current step: offers the Export extensions matching it, then runs the
 * chosen one (init, its dialog, execute) and shows its report.
 */
public class Export extends AbstractAction implements ActionCommand {

	static {
		Translator.addBundle ("jeeb.simeo.gui.command.Export");
	}

	private JFrame frame;

	public Export (JFrame frame) {
		super (Translator.swap ("Export.name"));
		this.frame = frame;
	}

	public void actionPerformed (ActionEvent e) {
		execute ();
	}

	public int execute () {
		Step step = Current.getInstance ().getStep ();
		if (step == null) return 1;
		GScene scene = step.getScene ();
		try {
			Map<String, Class<?>> exports = new LinkedHashMap<String, Class<?>> ();
			for (Class<?> c : ExtensionManager.getInstance ().getMatchingClasses ("Export", scene))
				exports.put ((String) c.getField ("NAME").get (null), c);
			if (exports.isEmpty ()) {
				MessageDialog.print (frame, Translator.swap ("Export.noExportForThisScene"));
				return 1;
			}
			Object choice = JOptionPane.showInputDialog (frame, Translator.swap ("Export.chooseAnExport"), Translator.swap ("Export.name"),
					JOptionPane.PLAIN_MESSAGE, null, exports.keySet ().toArray (), exports.keySet ().iterator ().next ());
			if (choice == null) return 1;
			// The class needs a public no-argument constructor.
			jeeb.lib.sketch.extension.Export ex = (jeeb.lib.sketch.extension.Export) exports.get (choice).getConstructor ().newInstance ();
			ex.init (scene);
			if (!ex.getDialog (frame).isValidDialog ()) return 1;
			int r = ex.execute ();
			MessageDialog.print (frame, ex.getReport ());
			return r;
		} catch (Throwable t) {
			Log.println (Log.ERROR, "Export.execute ()", "Export failed", t);
			MessageDialog.print (frame, Translator.swap ("Export.exportFailed"), t);
			return 1;
		}
	}

}

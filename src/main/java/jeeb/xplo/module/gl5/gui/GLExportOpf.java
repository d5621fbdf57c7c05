/*
 * Step popup action that exports the scene of the current step through OPFExport. actionPerformed
 * and execute share one path: the export is initialised with the scene, its dialog is shown, and
 * the export runs only if that dialog is accepted.
 */
package jeeb.xplo.module.gl5.gui;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.Step;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;
import jeeb.xplo.extension.export.OPFExport;
import jeeb.xplo.extension.export.OPFExportDialog;

/**
 * Step popup command: exports the tree of the current step as an OPF file, through the OPF
 * export and its dialog.
 */
public class GLExportOpf extends AbstractAction implements ActionCommand {

	private JFrame frame;

	public GLExportOpf(JFrame frame) {
		super(Translator.swap("GLExportOpf.name"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		execute();
	}

	@Override
	public int execute() {
		try {
			Step step = Current.getInstance().getStep();
			OPFExport export = new OPFExport();
			export.init(step.getScene());
			OPFExportDialog dlg = export.getDialog(frame);
			// Validity is read before dispose; a cancelled dialog returns 1, as a failure does,
			// otherwise the export's own result is returned.
			boolean valid = dlg.isValidDialog();
			dlg.dispose();
			if (!valid) return 1;
			return export.execute();
		} catch (Exception e) {
			// Any exception is logged and shown to the user, then 1 is returned.
			Log.println(Log.ERROR, "GLExportOpf.execute ()", "Could not export the step", e);
			MessageDialog.print(frame, Translator.swap("GLExportOpf.couldNotExport"), e);
		}
		return 1;
	}
}

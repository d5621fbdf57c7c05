package capsis.commongui.command;

import javax.swing.JFrame;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;
import capsis.kernel.Step;

import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;
import jeeb.lib.util.task.Task;

/**
 * Makes the project of a model from its initial parameters in a worker thread (through the
 * model's relay), then makes the step it returns current. Start it with TaskManager.add ().
 */
public class InitializeTask extends Task<Step, Void> {

	private String origin;
	private InitialParameters ip;
	private GModel model;
	private JFrame frame;

	/** origin: who asks (e.g. "LigImport"), told in the error message. */
	public InitializeTask (String name, String origin, InitialParameters ip, GModel model, JFrame frame) {
		super (name);
		this.origin = origin;
		this.ip = ip;
		this.model = model;
		this.frame = frame;
	}

	/**
	 * Runs in the worker thread. Its result is read back with get () in doInEDTafterWorker ().
	 */
	protected Step doInWorker () throws Exception {
		return model.getRelay ().initializeModel (ip);
	}

	protected void doInEDTafterWorker () {
		try {
			// setStep () fires the listeners, so it is done here rather than in the worker. On any
			// exception the current step stays as it was, and origin tells who asked.
			Current.getInstance ().setStep (get ());
		} catch (Exception e) {
			Log.println (Log.ERROR, "InitializeTask.doInEDTafterWorker ()", "Could not initialise the project (" + origin + ")", e);
			MessageDialog.print (frame, Translator.swap ("InitializeTask.couldNotInitialise") + " (" + origin + ")", e);
		}
	}

}

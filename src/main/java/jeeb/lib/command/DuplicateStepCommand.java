/*
 * Menu action that appends a duplicate of the current step to its project and makes the result the
 * current step. execute builds a DuplicateStep intervention on the current step's intervention
 * base, runs it through the project, and returns 0 on success or 1 after logging any exception.
 */
package jeeb.lib.command;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.Project;
import capsis.kernel.Step;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;

import jeeb.extension.intervener.DuplicateStep;
import jeeb.lib.sketch.scene.kernel.SceneModel;
import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.IconLoader;
import jeeb.lib.util.Log;
import jeeb.lib.util.Translator;

public class DuplicateStepCommand extends AbstractAction implements ActionCommand {
	
	static {
		// Static initializers run in textual order, so the label bundle is loaded before the name
		// field below looks its label up.
		Translator.addBundle ("jeeb.lib.command.Labels");
	}
	
	private static String name = Translator.swap ("DuplicateStepCommand.name");
	private static Icon icon = IconLoader.getIcon ("gtk/Export16.gif");
	
	private JFrame frame;
	private Step step;
	private SceneModel sceneModel;
	

	public DuplicateStepCommand(JFrame frame) {
		super (name, icon);
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed (ActionEvent e)  {
		execute();
	}
	
	@Override
	public int execute () {
		try {
			step = Current.getInstance ().getStep ();
			Project project = step.getProject();
			GModel model = project.getModel();
			GScene scene = step.getScene().getInterventionBase();
			DuplicateStep intervention = new DuplicateStep();
			intervention.init(model, null, scene, null);
			boolean recAutomation = true;
			// project.intervention returns the new step produced from step, which then becomes the
			// current step.
			Step newStep = project.intervention(step, intervention, recAutomation);
			Current.getInstance().setStep(newStep);
			
			return 0;
		} catch (Exception e) {
			Log.println(Log.ERROR, "DuplicateStepCommand.execute ()",
					"An exception occurred", e);
		}
		return 1;
	}

}

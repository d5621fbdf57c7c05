/*
 * Menu action that flips the editable flag of the current step's scene. execute returns 0 on
 * success; any exception, including a ClassCastException when the scene is not a JeebScene, is
 * logged and yields 1.
 */
package jeeb.lib.command;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.GScene;
import capsis.kernel.Step;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;

import jeeb.lib.defaulttype.JeebScene;
import jeeb.lib.sketch.scene.kernel.SceneModel;
import jeeb.lib.util.ActionCommand;
import jeeb.lib.util.IconLoader;
import jeeb.lib.util.Log;
import jeeb.lib.util.Translator;

public class SwitchEditableCommand extends AbstractAction implements ActionCommand{
	
	static {
		// Runs before the name field below is initialised, so the bundle exists when swap looks up
		// the label.
		Translator.addBundle ("jeeb.lib.command.Labels");
	}
	
	private static String name = Translator.swap ("SwitchEditableCommand.name");
	private static Icon icon = IconLoader.getIcon ("gtk/Export16.gif");
	
	private JFrame frame;
	private Step step;
	private SceneModel sceneModel;
	

	public SwitchEditableCommand(JFrame frame) {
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
			GScene scene = step.getScene();
			JeebScene jeebScene = (JeebScene) scene;
			boolean editable = jeebScene.isEditable();
			jeebScene.setEditable(!editable);
			// The same step is handed back to Current after the flag change, so whatever setStep
			// triggers runs with the new state.
			Current.getInstance().setStep(step);
			
			return 0;
		} catch (Exception e) {
			Log.println(Log.ERROR, "SwitchEditableCommand.execute ()",
					"An exception occurred", e);
		}
		return 1;
	}

}

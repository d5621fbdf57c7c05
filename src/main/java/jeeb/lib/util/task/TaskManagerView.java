/*
 * Mirrors a TaskManager's task list in a JList: it registers as the manager's listener and, on
 * each change, rebuilds the list model from a snapshot of the tasks.
 */
package jeeb.lib.util.task;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A list of the running tasks of a TaskManager (compact: one line, else a scrolled list).
 */
public class TaskManagerView extends JComponent implements ChangeListener {

	private TaskManager manager;
	private DefaultListModel<Task> listModel = new DefaultListModel<Task> ();

	public TaskManagerView (TaskManager manager, boolean compact) {
		this.manager = manager;
		setLayout (new BorderLayout ());
		JList<Task> list = new JList<Task> (listModel);
		if (compact) list.setVisibleRowCount (1);
		add (new JScrollPane (list), BorderLayout.CENTER);
		manager.addChangeListener (this);
		// Fills the list with the tasks already running; the event argument is not read.
		stateChanged (null);
	}

	public void stateChanged (ChangeEvent e) {
		// Changes may be fired from any thread, so the model is only touched on the event thread.
		SwingUtilities.invokeLater (new Runnable () {
			public void run () {
				listModel.clear ();
				for (Task t : new ArrayList<Task> (manager.getTasks ()))
					listModel.addElement (t);
			}
		});
	}

}

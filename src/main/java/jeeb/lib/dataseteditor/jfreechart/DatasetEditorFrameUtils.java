package jeeb.lib.dataseteditor.jfreechart;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;

/**
 * This class will not be instantiated.
 * Static helpers for the content pane of a {@link DatasetEditorFrame}.
 */
public class DatasetEditorFrameUtils {

	/**
	 * This class will not be instantiated.
	 */
	private DatasetEditorFrameUtils() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}

	static void initializeJContentPane(DatasetEditorFrame f) {
		
		// Resets the frame to 1024x768 on every new series, discarding any user resize.
		f.setSize(1024, 768);
		
		// GridLayout is not a LayoutManager2, so these GridBagConstraints are ignored and the
		// panel fills the 1x1 grid.
		f.getJContentPane().add(f.panel, new GridBagConstraints());
		f.getJContentPane().validate();
	}

	/**
	 * Purges the frame's content pane, removing and finalizing the
	 * {@link DatasetEditorPanel} it contains.
	 */
	static void purgeJContentPane(DatasetEditorFrame f) throws Throwable {

		JPanel contentPane = f.getJContentPane();

		if(contentPane.getComponents().length == 0) {

			return;
		}

		// The panel is read before removeAll so it can still be finalized after removal.
		DatasetEditorPanel panel = (DatasetEditorPanel) contentPane.getComponent(0);

		contentPane.removeAll();
		contentPane.repaint();

		// Throwables from finalize propagate; both setSeries overloads catch and print them.
		panel.finalize();
	}
}

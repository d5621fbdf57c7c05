/*
 * Static handlers for the frame's menu actions, working on the frame's package-private panel and
 * menu items. The two generators act only when the content pane holds a panel. They copy that
 * panel's title and three axis labels, build a fresh random collection and pass it to setSeries,
 * which replaces the panel. The Editable handler forwards the checkbox state to the current panel.
 */
package jeeb.lib.dataseteditor.jfreechart;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanelBaseUtils;

import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * This class will not be instantiated.
 * Static methods help to factorize code to be found in one single place.
 */
public class DatasetEditorFrameEvents {

	/**
	 * This class will not be instantiated.
	 */
	private DatasetEditorFrameEvents() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}

	static void manageJCheckBoxMenuItemEditableActionPerformed(DatasetEditorFrame f) {

		// This requires f.panel to be set; the constructor installs one before any menu can be
		// used.
		f.panel.setEditable(f.getJCheckBoxMenuItemEditable().isSelected());
	}

	static void manageJMenuItemGenerateNewSeriesCollectionActionPerformed(DatasetEditorFrame f) {

		if(f.getJContentPane().getComponents().length != 0) {
			// Only DatasetEditorPanel instances are ever added to the pane, so component 0 can be
			// cast to that type.
			DatasetEditorPanel panel = (DatasetEditorPanel) f.getJContentPane().getComponent(0);
			String t = panel.getTextTitle();
			String x = panel.getxLabel();
			String y = panel.getyLabel();
			// The labels are read before setSeries, because setSeries removes and finalizes this
			// panel.
			String y2 = panel.gety2Label();

			XYSeriesCollection series = DatasetEditorPanelBaseUtils.generateRandomXYSeriesCollection(5, 30);

			f.setSeries(series, t, x, y, y2);
		}

	}
	
	static void manageJMenuItemGenerateNewTimeSeriesCollectionActionPerformed(DatasetEditorFrame f) {

		if(f.getJContentPane().getComponents().length != 0) {
			// Same flow as the XY handler, but it produces a TimeSeriesCollection and uses the
			// other setSeries overload.
			DatasetEditorPanel panel = (DatasetEditorPanel) f.getJContentPane().getComponent(0);
			String t = panel.getTextTitle();
			String x = panel.getxLabel();
			String y = panel.getyLabel();
			String y2 = panel.gety2Label();

			TimeSeriesCollection series = DatasetEditorPanelBaseUtils.generateRandomTimeSeriesCollection(5, 30);

			f.setSeries(series, t, x, y, y2);
		}

	}
}

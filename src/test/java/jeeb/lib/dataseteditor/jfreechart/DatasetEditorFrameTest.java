package jeeb.lib.dataseteditor.jfreechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanelBaseUtils;

import org.jfree.data.time.TimeSeriesCollection;
import org.junit.Test;

/**
 * The demo window (needs a display, e.g. Xvfb): it opens on random XY series and its menu switches
 * to a random time series collection.
 */
public class DatasetEditorFrameTest {

	@Test
	public void frameOpensAndSwitchesToTimeSeries() throws Exception {
		DatasetEditorFrame[] f = new DatasetEditorFrame[1];
		// The frame is built on the event thread.
		SwingUtilities.invokeAndWait(() -> f[0] = new DatasetEditorFrame());
		try {
			// A failed assertion here reaches the test wrapped in an InvocationTargetException.
			SwingUtilities.invokeAndWait(() -> {
				assertTrue(f[0].isShowing());
				DatasetEditorFrameEvents.manageJMenuItemGenerateNewTimeSeriesCollectionActionPerformed(f[0]);
				DatasetEditorPanel p = (DatasetEditorPanel) f[0].getJContentPane().getComponent(0);
				assertEquals(5, ((TimeSeriesCollection) p.getDataset(false)).getSeriesCount());
				assertEquals("title", p.getTextTitle());
			});
		} finally {
			// The frame is disposed even when a check fails.
			SwingUtilities.invokeAndWait(() -> f[0].dispose());
		}
	}

	/** The collections of the Series menu never get two series with the same key (refused by jfreechart). */
	@Test
	public void randomCollectionsHaveDistinctKeys() {
		// Keys are random, so 30 rounds give a duplicate key many chances to show.
		for (int i = 0; i < 30; i++) {
			assertEquals(5, DatasetEditorPanelBaseUtils.generateRandomXYSeriesCollection(5, 3).getSeriesCount());
			assertEquals(5, DatasetEditorPanelBaseUtils.generateRandomTimeSeriesCollection(5, 3).getSeriesCount());
		}
	}
}

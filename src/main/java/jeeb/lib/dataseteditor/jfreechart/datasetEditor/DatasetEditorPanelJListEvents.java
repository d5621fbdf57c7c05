/*
 * Handles user actions on the series list of a DatasetEditorPanel: popup-menu commands (select or
 * unselect all, color, axis choice), mouse clicks on rows and changes of the selected row. Clicks
 * are routed by mouse button. A right click stores the clicked row in
 * editorPanel.variables.listIndex and opens the popup, and the menu handlers then read that shared
 * index, so they act on the row of the last right or middle click. Toggling a row's checkbox adds
 * its series to the plot or removes it, while a selection change rebuilds dataset 0 and the table
 * editor around the selected series. Most paths end by regenerating plot styles and repainting the
 * list.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.DatasetEditorJScrollPane;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.renderer.JListSeriesCollectionCellRenderer;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.Series;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Class managing events for JList<br/>
 * 
 */
public class DatasetEditorPanelJListEvents {
  /**
   * Popup-menu handlers; each works on the row stored in variables.listIndex by the click that
   * opened the popup.
   */
  static class Menus {
    /**
     * Unchecks every checked row and removes each such series from the plot through the reflected
     * Seriez.remove, except the currently selected row.
     */
    static void manageJMenuItemUnSelectAllRowsActionPerformed(DatasetEditorPanel editorPanel) {
      DatasetEditorPanelJListUtils.selectAllRows(editorPanel, DatasetEditorPanelJListUtils
          .getMethodRemoveSeries(), false);
    }

    /**
     * Checks every unchecked row and adds each such series to the plot through the reflected
     * Seriez.add, except the currently selected row.
     */
    static void manageJMenuItemSelectAllRowsActionPerformed(DatasetEditorPanel editorPanel) {
      DatasetEditorPanelJListUtils.selectAllRows(editorPanel, DatasetEditorPanelJListUtils
          .getMethodAddSeries(), true);
    }

    /**
     * Opens a color chooser seeded with the row's checkbox background color. Cancelling (null) or
     * picking the same color returns with no change; otherwise the chart paint and the checkbox
     * color are updated together so the list matches the chart, then styles are regenerated.
     */
    static void manageJMenuItemColorActionPerformed(DatasetEditorPanel editorPanel) {
      final JList list = editorPanel.getJListSeriesCollection();
      final int listIndex = editorPanel.variables.listIndex;
      final Series series = (Series) list.getModel().getElementAt(listIndex);
      final JListSeriesCollectionCellRenderer renderer = DatasetEditorPanelJListUtils.getCellRenderer(editorPanel,
          listIndex, series);
      final Color initialColor = renderer.getCheckBoxBGColor();
      final Color color = JColorChooser.showDialog(editorPanel.getJListSeriesCollection(), "Choose the color", initialColor);
      if (color == null || color.equals(initialColor)) return;
      paintSeries(editorPanel, series, color);
      renderer.setCheckBoxBGColor(color);

      DatasetEditorPanelPlotUtils.Style.generate(editorPanel);
    }

    /**
     * Finds the series' position in dataset 0 of the all-series chart and sets renderer 0's paint
     * for that position; a series not in that dataset (index -1) is left as it is. The branch is
     * chosen by the type of editorPanel.dataset, and any type other than XYSeriesCollection or
     * TimeSeriesCollection throws.
     */
    private static void paintSeries(DatasetEditorPanel editorPanel, final Series series, final Color color) throws UnsupportedOperationException {
      final XYPlot plot = editorPanel.getChartPanelAllSeries().getChart().getXYPlot();
      int index = 0;
      if (editorPanel.dataset instanceof XYSeriesCollection) {
        index = ((XYSeriesCollection) plot.getDataset(0)).indexOf((XYSeries) series);
      } else if (editorPanel.dataset instanceof TimeSeriesCollection) {
        index = ((TimeSeriesCollection) plot.getDataset(0)).indexOf((TimeSeries) series);
      } else {
        throw UnsupportedOperationExceptions.classNotSupported(editorPanel.dataset.getClass());
      }
      if (index >= 0) plot.getRenderer(0).setSeriesPaint(index, color);
    }

    /**
     * Stores axis 0 for the row, repaints so the list shows the change, then updates whether the
     * secondary axis is shown.
     */
    static void manageJRadioButtonMenuItemPrimaryAxisActionPerformed(DatasetEditorPanel editorPanel) {
      DatasetEditorPanelJListUtils.assignAxis(editorPanel, 0);
      editorPanel.getJListSeriesCollection().repaint();
      switchAxisVisible(editorPanel);
    }

    /**
     * Stores axis 1 for the row, repaints so the list shows the change, then updates whether the
     * secondary axis is shown.
     */
    static void manageJRadioButtonMenuItemSecondaryAxisActionPerformed(DatasetEditorPanel editorPanel) {
      DatasetEditorPanelJListUtils.assignAxis(editorPanel, 1);
      editorPanel.getJListSeriesCollection().repaint();
      switchAxisVisible(editorPanel);
    }

    /**
     * Shows range axis 1 only while the shared cell renderer reports some row assigned to it.
     */
    private static void switchAxisVisible(DatasetEditorPanel editorPanel) {
      final JListSeriesCollectionCellRenderer renderer = DatasetEditorPanelJListUtils.getCellRenderer(editorPanel);
      editorPanel.getXYPlot().getRangeAxis(1)
          .setVisible(renderer.isAxisUsed(1));
    }
  }

  /**
   * Mouse and selection listeners for the series list.
   */
  @SuppressWarnings("synthetic-access")
  static class JListEvent {
    /**
     * Exactly one branch runs, tested in right, middle, left order; focus is taken first so the
     * list has keyboard focus after any click.
     */
    static void manageJListSeriesCollectionMouseClicked(MouseEvent e, DatasetEditorPanel editorPanel) {
      // Limiting other manage methods number of consume
      e.consume();

      editorPanel.getJListSeriesCollection().requestFocus();

      if (SwingUtilities.isRightMouseButton(e)) {
        manageRightMouseClicked(e, editorPanel);
      } else if (SwingUtilities.isMiddleMouseButton(e)) {
        manageMiddleMouseClicked(e, editorPanel);
      } else if (SwingUtilities.isLeftMouseButton(e)) {
        manageLeftMouseClicked(e, editorPanel);
      }
    }

    private static void manageLeftMouseClicked(MouseEvent e, DatasetEditorPanel editorPanel) {
      // Only single clicks act; double clicks do nothing here.
      if (e.getClickCount() != 1) return;

      final JList list = editorPanel.getJListSeriesCollection();
      int index = list.locationToIndex(e.getPoint());

      // A click on the row's checkbox behaves like a middle click and toggles plotting; a click
      // anywhere else in the row selects it.
      if (DatasetEditorPanelJListUtils.clickOnCheckBox(e, editorPanel, index)) {
        manageMiddleMouseClicked(e, editorPanel);
      } else {
        list.setSelectedIndex(index);
      }
    }

    /**
     * Stores the clicked row for the menu handlers and stops when no row is found (-1). It then
     * highlights the row and sets the popup's renderer and axis radio items from that row's stored
     * state before showing the popup at the click point.
     */
    private static void manageRightMouseClicked(MouseEvent e, DatasetEditorPanel editorPanel) {
      e.consume();

      final JList list = editorPanel.getJListSeriesCollection();
      editorPanel.variables.listIndex = list.locationToIndex(e.getPoint());

      if ((editorPanel.variables.listIndex) < 0) return;

      final Series series = (Series) list.getModel().getElementAt(editorPanel.variables.listIndex);
      final JListSeriesCollectionCellRenderer cellRenderer = DatasetEditorPanelJListUtils.getCellRenderer(editorPanel,
          editorPanel.variables.listIndex, series);

      DatasetEditorPanelJListUtils.hightLightCell(editorPanel, list, cellRenderer);

      // Renderer for selected series
      DatasetEditorPanelJListUtils.selectJRadioMenuItemRenderer(editorPanel, cellRenderer);

      // Renderer assignment linked with drawing
      DatasetEditorPanelJListUtils.selectJRadioMenuItemAxis(editorPanel, cellRenderer);

      editorPanel.getJPopupMenuSelectRowInJList().show(list, e.getX(), e.getY());
    }
    /**
     * Toggles the row's checkbox through the list's own renderer. For the selected row the series
     * is already in dataset 0, so only a repaint is done. Otherwise a checked box adds the series
     * to the plot and an unchecked one removes it; removal is skipped when the plot has no dataset
     * 1.
     */
    private static void manageMiddleMouseClicked(MouseEvent e, DatasetEditorPanel editorPanel) {
      e.consume();

      final JList list = editorPanel.getJListSeriesCollection();
      editorPanel.variables.listIndex = list.locationToIndex(e.getPoint());

      if ((editorPanel.variables.listIndex) < 0) return;

      final Series series = (Series) list.getModel().getElementAt(editorPanel.variables.listIndex);
      final JListSeriesCollectionCellRenderer cellRenderer = DatasetEditorPanelJListUtils.getCellRenderer(editorPanel,
          editorPanel.variables.listIndex, series);
      DatasetEditorPanelJListUtils.hightLightCell(editorPanel, list, cellRenderer);

      final JListSeriesCollectionCellRenderer rendererInChargeListCellled = (JListSeriesCollectionCellRenderer) list
          .getCellRenderer();
      final boolean selected = rendererInChargeListCellled.selectCheckBoxAt(Integer.valueOf(editorPanel.variables.listIndex));

      if (editorPanel.variables.listIndex == list.getSelectedIndex()) {
        // nothing to do, selected series already added
        list.repaint();
        return;
      }

      final XYPlot plot = editorPanel.getXYPlot();
      if (selected) {
        DatasetEditorPanelPlotUtils.Seriez.add(series, plot);
      } else {
        final XYDataset dataset = plot.getDataset(1);
        if (dataset == null) return;
        DatasetEditorPanelPlotUtils.Seriez.remove(series, plot);
      }

      DatasetEditorPanelPlotUtils.Style.generate(editorPanel);

      list.repaint();
    }

    /**
     * The same update runs whether the selection is still adjusting or final.
     */
    static void manageJListSeriesCollectionValueChanged(ListSelectionEvent e, DatasetEditorPanel editorPanel) {
      if (e.getValueIsAdjusting()) {
        // The mouse button has not yet been released
        manageJListSeriesCollectionValueChanged(editorPanel);
      } else {
        manageJListSeriesCollectionValueChanged(editorPanel);
      }
    }

    /**
     * Returns at once when the selected value is already the current series. Otherwise it drops
     * extra copies of the series, makes it the only content of dataset 0, swaps in a new table
     * scroll pane, updates the legend field and styles, and maps dataset 0 to the row's stored
     * axis. Series types other than XYSeries or TimeSeries throw.
     */
    private static void manageJListSeriesCollectionValueChanged(DatasetEditorPanel editorPanel) throws UnsupportedOperationException {
      final JList list = editorPanel.getJListSeriesCollection();

      if (editorPanel.series == list.getSelectedValue()) return;

      editorPanel.series = (Series) list.getSelectedValue();
      final XYPlot plot = editorPanel.getXYPlot();

      // Removing the series from the extra datasets keeps it from being drawn twice, once in
      // dataset 0 and once as a checked row.
      DatasetEditorPanelJListUtils.purgeClone(editorPanel.series, plot);

      if (editorPanel.series instanceof XYSeries) {
        plot.setDataset(new XYSeriesCollection((XYSeries) editorPanel.series));
      } else if (editorPanel.series instanceof TimeSeries) {
        plot.setDataset(new TimeSeriesCollection((TimeSeries) editorPanel.series));
      } else {
        throw UnsupportedOperationExceptions.classNotSupported(editorPanel.series.getClass());
      }

      final JPanel panel = editorPanel.getJPanelDatasetEditorJScollPane();

      panel.removeAll();

      // The old pane is kept for the background finalization at the end, and the field is cleared
      // before the getter is called for the new pane.
      final DatasetEditorJScrollPane scrollPane = editorPanel.datasetEditorJScrollPane;
      editorPanel.datasetEditorJScrollPane = null;
      panel.add(editorPanel.getDatasetEditorJScrollPane());
      // The new table follows the panel's editable state.
      editorPanel.setEditable(editorPanel.variables.isEditable);
      panel.revalidate();

      editorPanel.getJTextFieldLegend().setText(editorPanel.series.getKey().toString());

      DatasetEditorPanelPlotUtils.Style.generate(editorPanel);

      final JListSeriesCollectionCellRenderer renderer = DatasetEditorPanelJListUtils.getCellRenderer(editorPanel);
      final int axisIndex = renderer.getAssignedAxisIndex(list.getSelectedIndex());
      // An axis index of -1 means the row has no assignment, so the primary axis 0 is used.
      editorPanel.getXYPlot().mapDatasetToRangeAxis(0,
          axisIndex < 0 ? 0 : axisIndex);

      // Finalize the previous scroll pane in a separate thread
      DatasetEditorPanelJListUtils.forkFinalization(scrollPane);
    }
  }


  /**
   * Private constructor
   * 
   * @throws InstantiationException
   */
  private DatasetEditorPanelJListEvents() throws InstantiationException {
    // Always throws, so the class serves only its static handlers.
    throw InstantiationExceptions.classCantBeInstantiated();
  }

}

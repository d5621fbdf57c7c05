package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

import org.jfree.chart.ChartPanel;

/**
 * Class regrouping all methods responsible to react to some
 * {@link DatasetEditorPanel} defined events.
 * 
 */
public class DatasetEditorPanelMenuEvents
{
   /**
    * Should not be used
    * 
    * @throws InstantiationException
    */
   private DatasetEditorPanelMenuEvents() throws InstantiationException
   {
      // Holds only static handlers; instantiation always fails.
      throw InstantiationExceptions.classCantBeInstantiated();
   }
 
   /**
    * Manages event when
    * {@link DatasetEditorPanel#getJCheckBoxMenuItemViewGlobal()} is selected to
    * show or hide the chartPanel created to show all series of the window.
    */
   static void manageJCheckBoxMenuItemViewGlobalActionPerformed(
         final DatasetEditorPanel panel)
   {
      panel.getChartPanelAllSeries().setVisible(panel.getJCheckBoxMenuItemViewGlobal().isSelected());
   }

   /**
    * Manages event when
    * {@link DatasetEditorPanel#getJCheckBoxMenuItemViewSeriesCollection()} is
    * deselected to hide the series collection part of the window.
    */
   static void manageJCheckBoxMenuItemViewSeriesCollectionActionPerformed(
         final DatasetEditorPanel panel)
   {
      // Selecting the item again does not restore the divider; only deselection acts.
      if (!panel.getJCheckBoxMenuItemViewSeriesCollection().isSelected())
         panel.getJSplitPaneVertical().setDividerLocation(0);
   }

   /**
    * Manages event when
    * {@link DatasetEditorPanel#getJCheckBoxMenuItemViewPlotOption()} is
    * selected to show or hide the plot options part of the window.
    */
   static void manageJCheckBoxMenuItemViewPlotOptionActionPerformed(
         final DatasetEditorPanel panel)
   {
      if (!panel.getJCheckBoxMenuItemViewPlotOption().isSelected())
         panel.getJSplitPaneHorizontal().setDividerLocation(1.0); // hide
      else
         panel.getJSplitPaneHorizontal()
               .setDividerLocation(
                     (panel.getJSplitPaneHorizontal().getSize().height - panel
                           .getJSplitPaneVertical().getDividerSize() - 1)
                           - 80);
   }

   /**
    * Manages event when
    * {@link DatasetEditorPanel#getJCheckBoxMenuItemViewTableData()} is selected
    * to show or hide the
    * {@link DatasetEditorPanel#getJPanelDatasetEditorJScollPane()} part of the
    * window.
    */
   static void manageJCheckBoxMenuItemViewTableDataActionPerformed(
         final DatasetEditorPanel panel)
   {
      panel.getJPanelDatasetEditorJScollPane().setVisible(panel.getJCheckBoxMenuItemViewTableData().isSelected());
   }

   /**
    * Manages the item state changed event of the plot types combo box:
    * rebuilds the chart with the selected plot type.
    */
   static void manageJComboBoxPlotTypesItemStatechanged(
         final DatasetEditorPanel panel)
   {
      // The GUI state is saved before the chart is discarded so that it can be restored on the
      // rebuilt chart.
      DatasetEditorPanelBaseUtils.saveGuiState(panel);

      final ChartPanel cp = panel.getChartPanel();
      // Clearing the field makes getJFreeChart build a new chart with the selected plot type
      // instead of returning the cached one.
      panel.chart = null;
      cp.removeAll();
      cp.setChart(panel.getJFreeChart());
      // Style, renderer menu and scroll marker are attached to the current chart, so they must be
      // regenerated after setChart. The marker call throws if no table column is visible.
      DatasetEditorPanelPlotUtils.Style.generate(panel);
      DatasetEditorPanelJListUtils.generateJMenuItemRenderer(panel);
      DatasetEditorPanelJScrollPaneUtils.doScrollBarAdjustment(panel);
   }

   /**
    * Manages the mouse entered event of
    * {@link DatasetEditorPanel#getJButtonSeries()}: opens its menu when
    * another menu is already visible.
    */
   static void manageJButtonSeriesMouseEntered(DatasetEditorPanel panel)
   {
      // Hovering over a button opens its menu only while another menu is already open, giving
      // menu-bar-like switching.
      if (panel.getJPopupMenuViews().isVisible() ||
            panel.getJPopupMenuHelp().isVisible())
         panel.getJButtonSeries().doClick();
   }

   /**
    * Manages the mouse entered event of
    * {@link DatasetEditorPanel#getJButtonViews()}: opens its menu when
    * another menu is already visible.
    */
   static void manageJButtonViewsMouseEntered(DatasetEditorPanel panel)
   {
      if (panel.getJPopupMenuSeries().isVisible() || panel.getJPopupMenuHelp().isVisible())
         panel.getJButtonViews().doClick();
   }
   
 
   /**
    * Manages the mouse entered event of
    * {@link DatasetEditorPanel#getJButtonHelp()}: opens its menu when
    * another menu is already visible.
    */
   static void manageJButtonHelpMouseEntered(DatasetEditorPanel panel)
   {
      if (panel.getJPopupMenuViews().isVisible() ||
            panel.getJPopupMenuSeries().isVisible())
         panel.getJButtonHelp().doClick();
   }
   
   /**
    * Manages the action performed on
    * {@link DatasetEditorPanel#getJButtonSeries()}: shows the series menu.
    * 
    * @param panel {@link DatasetEditorPanel} object
    */
   static void manageJButtonSeriesActionPerformed(DatasetEditorPanel panel)
   {
      // The popup is shown directly below the button, offset by the button's height.
      panel.getJPopupMenuSeries().show(panel.getJButtonSeries(), 0, panel.getJButtonSeries().getHeight());
   }
   
   /**
    * Manages the action performed on
    * {@link DatasetEditorPanel#getJButtonViews()}: shows the views menu.
    * 
    * @param panel {@link DatasetEditorPanel} object
    */
   static void manageJButtonViewsActionPerformed(DatasetEditorPanel panel)
   {
      panel.getJPopupMenuViews().show(panel.getJButtonViews(), 0, panel.getJButtonViews().getHeight());
   }
   
   /**
    * Manages the action performed on
    * {@link DatasetEditorPanel#getJButtonHelp()}: shows the help menu.
    * 
    * @param panel {@link DatasetEditorPanel} object
    */
   static void manageJButtonHelpActionPerformed(DatasetEditorPanel panel)
   {
      panel.getJPopupMenuHelp().show(panel.getJButtonHelp(), 0, panel.getJButtonHelp().getHeight());
   }
}

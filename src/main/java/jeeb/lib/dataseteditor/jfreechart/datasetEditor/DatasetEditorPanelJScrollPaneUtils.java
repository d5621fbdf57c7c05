package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.util.Date;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.swing.JTable;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.gui.utils.JtableInJScrollPane;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.xy.XYSeries;

/**
 * Class regrouping utility methods for the {@link DatasetEditorPanel}
 * JScrollPane part.
 */
public class DatasetEditorPanelJScrollPaneUtils
{
   /**
    * Does some necessary adjustments when
    * <code>DatasetEditorJScrollPane</code> slider change
    * 
    * @param panel
    *           <a href="DatasetEditorPanel.html" ><code>
    *           DatasetEditorPanel</code></a> object.
    * @throws UnsupportedOperationException
    *            if the class of modified points is not supported
    * @throws NoSuchElementException
    *            if no column of the table is visible
    */
   static void doScrollBarAdjustment(final DatasetEditorPanel panel)
         throws NoSuchElementException, UnsupportedOperationException
   {
      final JTable table = panel.getDatasetEditorJScrollPane().getJTable();
      // getFirst and getLast throw NoSuchElementException when no column is visible, as the method
      // contract states.
      final LinkedList<Integer> list = JtableInJScrollPane
            .getVisibleColumnsIndexes(table);
      if (panel.series instanceof XYSeries)
      {
         // The first
         // && the last visible column
         final Number x1 = (Number) table.getValueAt(0, list.getFirst());
         // The first and last visible columns bound the domain range currently shown, which the
         // marker highlights on the chart.
         final Number x2 = (Number) table.getValueAt(0, list.getLast());
         DatasetEditorPanelPlotUtils.Markers.addDomainScrollMarker(panel, x1,
               x2);
      }
      else if (panel.series instanceof TimeSeries)
      {
         // The first
         // && the last visible column
         final long x1 = ((Date) table.getValueAt(0, list.getFirst())).getTime();
         // Dates are converted to milliseconds to match the time-series domain axis.
         final long x2 = ((Date) table.getValueAt(0, list.getLast())).getTime();
         DatasetEditorPanelPlotUtils.Markers.addDomainScrollMarker(panel, new Long(x1),
               new Long(x2));
      }
      else
      {
         throw UnsupportedOperationExceptions.classNotSupported(panel.series
               .getClass());
      }
   }

   /**
    * Should not be used
    * 
    * @throws InstantiationException
    */
   private DatasetEditorPanelJScrollPaneUtils() throws InstantiationException
   {
      // Holds only static helpers; instantiation always fails.
      throw InstantiationExceptions.classCantBeInstantiated();
   }
}

package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento.UndoablePointsEditionFactory;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DateAndDoubleCouple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DoubleCouple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;
import jeeb.lib.dataseteditor.listeners.ClassifiablePropertyChangeEvent;

import org.jfree.data.general.Series;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.xy.XYSeries;

/**
 * Class regrouping all methods responsible to react to events generated on
 * {@link DatasetEditorPanel} JScrollPane part.
 */
public class DatasetEditorPanelJScrollPaneEvents
{
   /**
    * Manages property change events fired by the edited model.
    * 
    * @param evt
    *           the {@link PropertyChangeEvent} fired
    * @param panel
    *           <a href="DatasetEditorPanel.html" ><code>
    *           DatasetEditorPanel</code></a> object.
    * @throws UnsupportedOperationException
    *            if the class of modified points is not supported
    */
   static void manageAbstractLabelisableModelPropertyChangeListener(
         final PropertyChangeEvent evt, final DatasetEditorPanel panel)
         throws UnsupportedOperationException
   {
      if (evt == null)
         return;

      // Plain PropertyChangeEvents carry no classification or series and are silently ignored.
      if (evt instanceof ClassifiablePropertyChangeEvent)
      {
         ModelActionProperties prop = null;
         try
         {
            // The property name must match a ModelActionProperties constant exactly; any other
            // name is printed and the event ignored.
            prop = ModelActionProperties.valueOf(evt.getPropertyName());
         }
         catch (final IllegalArgumentException e)
         {
            e.printStackTrace();
            return;
         }
         final ClassifiablePropertyChangeEvent event = (ClassifiablePropertyChangeEvent) evt;
         final Class<?> cl = event.getClassification();
         final Object old = evt.getOldValue();
         final Object newValue = evt.getNewValue();
         final Series series = event.getSeries();

         UndoableEdit edit = null;
         // Only the two couple classes have factory support; a null classification would throw a
         // NullPointerException here rather than the unsupported-class exception.
         if (cl.equals(DoubleCouple.class)
               || cl.equals(DateAndDoubleCouple.class))
         {
            // Generating "Undoable Points Edition" using reflection, to obtain
            // the factory method matching the classification.
            edit = getUndoableEdit(cl, series, prop, panel, old, newValue);
            // The edit may be null when the reflective lookup or invocation failed; it is passed
            // on unchecked.
            DatasetEditorPanelBaseUtils.addEdit(edit, panel);
         }
         else
         {      
            throw UnsupportedOperationExceptions.classNotSupported(cl);
         }
      }
   }

   /**
    * Looks up the matching factory method of
    * {@link UndoablePointsEditionFactory} by reflection and invokes it.
    * 
    * @return the created edit, or <code>null</code> if the invocation failed
    */
   private static UndoableEdit getUndoableEdit(final Class<?> cl,
         final Series series, final ModelActionProperties prop,
         final DatasetEditorPanel panel, final Object old,
         final Object newValue)
   {
      UndoableEdit edit = null;
      try
      {
         // The lookup uses the runtime classes of panel, old and newValue, so a create overload
         // must declare exactly those types; a null old or newValue is matched against the
         // classification class instead.
         final Method m = UndoablePointsEditionFactory.class.getMethod(
               "create", ModelActionProperties.class, Series.class,
               panel.getClass(), old == null ? cl : old.getClass(), newValue == null ? cl : newValue.getClass());
         // Static factory method, so the receiver is null; an exception thrown inside create
         // arrives wrapped in InvocationTargetException.
         edit = (UndoableEdit) m.invoke(null, prop, series, panel, old,
               newValue);
      }
      catch (final SecurityException e)
      {
         e.printStackTrace();
      }
      catch (final NoSuchMethodException e)
      {
         e.printStackTrace();
      }
      catch (final IllegalArgumentException e)
      {
         e.printStackTrace();
      }
      catch (final IllegalAccessException e)
      {
         e.printStackTrace();
      }
      catch (final InvocationTargetException e)
      {
         e.printStackTrace();
      }
      // Every failure is only printed, so callers receive null here rather than an exception.
      return edit;
   }

   /**
    * Manages "column selected" alert from the table model listener.
    * 
    * @param e
    *           the <code>ListSelectionEvent</code>
    * @param isDone
    *           was the event previously processed
    * @param panel
    *           <code>DatasetEditorPanel</code> object
    * @return <code>true</code> if action has to be taken, <br>
    *         <code>false</code> otherwise.
    */
   static boolean manageJTableColumnSelected(final ListSelectionEvent e,
         final boolean isDone, final DatasetEditorPanel panel)
   {
      // Discard this event
      if (panel.variables.discardJTableColumnSelectedEvent)
      {
         // The flag discards exactly one event and is then cleared, so each setter of the flag
         // suppresses a single selection notification.
         panel.variables.discardJTableColumnSelectedEvent = false;
         return false;
      }

      // While the selection is still adjusting, the crosshair is moved and true is returned
      // regardless of isDone, so callers can mark the event as processed.
      if (e.getValueIsAdjusting())
         return manageJTableColumnSelected(true, panel);

      // Once the adjustment has finished, an event already handled during adjusting is skipped to
      // avoid moving the crosshair twice.
      if (isDone)
         return false;

      return manageJTableColumnSelected(false, panel);
   }

   /**
    * Moves the crosshair to the point of the selected table column.
    * 
    * @return <code>false</code> if no column is selected,
    *         <code>toReturn</code> otherwise
    * @throws UnsupportedOperationException
    *            if the series class is not supported
    */
   private static boolean manageJTableColumnSelected(final boolean toReturn,
         final DatasetEditorPanel panel) throws UnsupportedOperationException
   {
      final JTable table = panel.getDatasetEditorJScrollPane().getJTable();
      final int index = table.getSelectedColumn();
      // No selected column gives -1; nothing is moved and false is returned.
      if (index < 0)
         return false;

      if (panel.series instanceof XYSeries)
      {
         // The table is transposed: row 0 holds the x value and row 1 the y value, with one column
         // per data point.
         final Number x = (Number) table.getValueAt(0, index);
         final Number y = (Number) table.getValueAt(1, index);
         DatasetEditorPanelPlotUtils.Crosshair.setPosition(panel, x, y);
         DatasetEditorPanelPlotUtils.Coordinates.show(panel);
      }
      else if (panel.series instanceof TimeSeries)
      {
         final Date x = (Date) table.getValueAt(0, index);
         final Number y = (Number) table.getValueAt(1, index);
         // Time series use milliseconds since the epoch as their domain, so the Date is converted
         // to a Long for the crosshair.
         DatasetEditorPanelPlotUtils.Crosshair.setPosition(panel, new Long(
               x.getTime()), y);
         DatasetEditorPanelPlotUtils.Coordinates.show(panel);
      }
      else
      {         
         throw UnsupportedOperationExceptions.classNotSupported(panel.series
               .getClass());
      }

      return toReturn;
   }

   /**
    * Should never be used
    * 
    * @throws InstantiationException
    */
   private DatasetEditorPanelJScrollPaneEvents() throws InstantiationException
   {
      // Holds only static helpers; instantiation, even by reflection, always fails.
      throw InstantiationExceptions.classCantBeInstantiated();
   }
}

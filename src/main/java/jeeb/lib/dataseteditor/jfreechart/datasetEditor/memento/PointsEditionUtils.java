/*
 * Applies point additions, removals and updates to the table model shown by a DatasetEditorPanel,
 * and builds the HTML strings that edits use as presentation names. Every model change first
 * selects the target series in the panel's series list, then reads the table model from the
 * panel's scroll pane. Both components are fetched by calling private getters of the panel through
 * reflection. Each change runs with model notification switched off and switches it back on
 * afterwards. Removal and update dispatch on the concrete model type: XY series or time series.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import javax.swing.JList;

import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.DatasetEditorJScrollPane;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.extended.JListSeriesCollection;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.AbstractLabelisableModel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.Couple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorTableModelForTimeSeries;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorTableModelForXYSeries;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * Helpers shared by the point editions: presentation strings and model updates reached through the
 * {@link DatasetEditorPanel} by introspection.
 */
public class PointsEditionUtils
{

    /**
     * 
     * @param prop
     *            {@link ModelActionProperties}
     * @param s
     *            {@link Series} modify
     * @param c
     *            {@link Couple} modify
     * @return the complete string name with whitespace as convenient to make the ToolTipText look prettier
     */
    static String getStringAtIndex(ModelActionProperties prop, Series s, Couple c)
    {
        // For example, presentation name Add, series key S1, index 3, x 2.0 and y 5.0 give a bold
        // Add on series S1 at index 3, followed by a list with x = 2.0 and y = 5.0; the HTML
        // wrapper lets Swing tool tips render it.
        return "<html><body><b>" + prop.getPresentationName() + "</b> on series <b>" + s.getKey() + "</b>"
               + " at index " + c.getIndex() + " :<br>" + "<ul>" + "<li> x = " + c.getX() + "</li>" + "<li> y = "
               + c.getY() + "</li>" + "</ul>" + "</body>" + "</html>";
    }
    
    /**
     * 
     * @param prop {@link ModelActionProperties}
     * @param s {@link Series} modify
     * @param from the {@link Couple} before modification
     * @param to the {@link Couple} after modification
     * @return the complete string name with whitespace as convenient to make the ToolTipText look prettier
     */
    static String getStringAtIndex(ModelActionProperties prop, Series s, Couple from, Couple to)
    {
        // Same layout as the single-couple form, but it shows both indices and each coordinate as
        // a from => to pair, e.g. x = 1.0 => 4.0.
        return "<html><body><b>" + prop.getPresentationName() + "</b> on series <b>" + s.getKey() + "</b>"
               + " from index <b>" + from.getIndex() + "</b> to index <b>" + to.getIndex() + "</b> :<br>" + "<ul>" + "<li> x = " + from.getX() + " => " + to.getX() + "</li>" + "<li> y = "
               + from.getY() + " => "+to.getY()+"</li>" + "</ul>" + "</body>" + "</html>";
    }

    private static JListSeriesCollection getJListSeriesCollection(DatasetEditorPanel p)
    {
        JListSeriesCollection jList = null;
        try
        {
            // getDeclaredMethod looks the getter up by exact name on the panel's runtime class, so
            // the getter must be declared there and renaming it breaks this lookup; access is
            // forced on only for the call.
            Method m = p.getClass().getDeclaredMethod("getJListSeriesCollection");
            m.setAccessible(true);
            jList = ((JListSeriesCollection) m.invoke(p));
            m.setAccessible(false);
        } catch (SecurityException e)
        {
            e.printStackTrace();
        } catch (NoSuchMethodException e)
        {
            // A missing getter is reported through a new exception that names the expected method
            // and keeps the original stack trace; like the other failures here, it is only
            // printed, and null is returned.
            NoSuchMethodException newEx = new NoSuchMethodException("Haha ! You've modify code without verify introspection : "+e.getMessage()+"\n"+"Please change the name : getJListSeriesCollection");
            newEx.setStackTrace(e.getStackTrace());
            newEx.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return jList;
    }

    static void selectLastSeriesInJList(DatasetEditorPanel p, Series s)
    {
        JList ls = getJListSeriesCollection(p);
        // Passing true also scrolls the list so that the selected series is visible.
        ls.setSelectedValue(s, true);

    }

    static DatasetEditorJScrollPane getDatasetEditorJScrollPane(DatasetEditorPanel p)
    {
        DatasetEditorJScrollPane jsp = null;
        try
        {
            // Same reflective lookup as for the series list, here for the scroll pane holding the
            // table; any failure is printed and yields null.
            Method m = p.getClass().getDeclaredMethod("getDatasetEditorJScrollPane");
            m.setAccessible(true);
            jsp = ((DatasetEditorJScrollPane) m.invoke(p));
            m.setAccessible(false);
        } catch (SecurityException e)
        {
            e.printStackTrace();
        } catch (NoSuchMethodException e)
        {
            NoSuchMethodException newEx = new NoSuchMethodException("Haha ! You've modify code without verify introspection : "+e.getMessage()+"\n"+"Please change the name : getDatasetEditorJScrollPane");
            newEx.setStackTrace(e.getStackTrace());
            newEx.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return jsp;
    }

    static void add(DatasetEditorPanel p, Series s, Couple c)
    {
        // The column is inserted at the couple's recorded index as a two-element array, x first
        // and y second, so redoing restores the point where it was first added.
        AbstractLabelisableModel model = selectSeriesAndGetModel(p, s);

        // Prepare the object to add
        Object[] couple = { c.getX(), c.getY() };

        // The main job to do here
        model.setNotify(false);
        model.addColumn(couple, c.getIndex().intValue());
        model.setNotify(true);
    }

    static void remove(DatasetEditorPanel p, Series s, Couple c)
    {
        AbstractLabelisableModel model = selectSeriesAndGetModel(p, s);

        // The main job to do here
        model.setNotify(false);
        // The couple's Integer index is auto-unboxed for removeColumn(model, int).
        removeColumn(model, c.getIndex());
        model.setNotify(true);
    }

    static void removeColumn(AbstractLabelisableModel model, int index)
    {
        // removeColumn is called on the concrete model type; any other type throws the exception
        // built by UnsupportedOperationExceptions.classNotSupported.
        if (model instanceof DatasetEditorTableModelForXYSeries)
        {
            DatasetEditorTableModelForXYSeries m = (DatasetEditorTableModelForXYSeries) model;
            m.removeColumn(index);
        } else if (model instanceof DatasetEditorTableModelForTimeSeries)
        {
            DatasetEditorTableModelForTimeSeries m = (DatasetEditorTableModelForTimeSeries) model;
            m.removeColumn(index);
        } else
        {
            // Well, this shall not happen for the moment
            throw UnsupportedOperationExceptions.classNotSupported(model.getClass());
        }
    }

    /**
     * The column rewritten is the one at the index argument, which is passed separately and may
     * differ from c.getIndex().
     */
    static void update(DatasetEditorPanel p, Series s, Couple c, int index)
    {
        AbstractLabelisableModel model = selectSeriesAndGetModel(p, s);

        // The main job
        model.setNotify(false);
        updateColumn(model, c, index);
        model.setNotify(true);
    }

    static void updateColumn(AbstractLabelisableModel model, Couple c, int index)
    {
        if (model instanceof DatasetEditorTableModelForXYSeries)
        {
            DatasetEditorTableModelForXYSeries m = (DatasetEditorTableModelForXYSeries) model;
            // x is cast to Double for the XY model and to Date for the time-series model, so the
            // couple must hold the matching x type or a ClassCastException is thrown.
            m.setColumnValuesAt(index, ((Double) c.getX()), ((Double) c.getY()));

        } else if (model instanceof DatasetEditorTableModelForTimeSeries)
        {
            DatasetEditorTableModelForTimeSeries m = (DatasetEditorTableModelForTimeSeries) model;
            m.setColumnValuesAt(index, ((Date) c.getX()), ((Double) c.getY()));
        } else
        {
            // Well, this shall not happen for the moment
            throw UnsupportedOperationExceptions.classNotSupported(model.getClass());
        }
    }

    /**
     * The series is selected before the table is read, so the model taken from the scroll pane's
     * table comes after that selection.
     */
    private static AbstractLabelisableModel selectSeriesAndGetModel(DatasetEditorPanel p, Series s)
    {
        // Find the good series in the JList
        selectLastSeriesInJList(p, s);
        DatasetEditorJScrollPane jsp = getDatasetEditorJScrollPane(p);
        AbstractLabelisableModel model = jsp.getJTable().getAbstractLabelisableModel();
        return model;
    }
}

package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.exceptions.NullPointerExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.Couple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DateAndDoubleCouple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DoubleCouple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * Makes the undoable edit of a point addition, removal or update. The create methods are found by
 * reflection from the classes of the edited couples, so they must keep these exact parameter types.
 */
public class UndoablePointsEditionFactory
{
    public static UndoableEdit create(ModelActionProperties prop, Series s, DatasetEditorPanel p, DoubleCouple old,
                                      DoubleCouple _new)
    {
        // Additions need the edit class of their couple kind. Every other action goes on to the
        // shared private overload.
        if (prop == ModelActionProperties.COLUMN_ADD)
            return new AddDoubleCouple(prop, s, p, old, _new);
        // The casts select the private Couple overload. Without them, this call resolves to this
        // same method and recurses forever.
        return create(prop, s, p, (Couple) old, (Couple) _new);
    }

    public static UndoableEdit create(ModelActionProperties prop, Series s, DatasetEditorPanel p,
                                      DateAndDoubleCouple old, DateAndDoubleCouple _new)
    {
        if (prop == ModelActionProperties.COLUMN_ADD)
            return new AddDateAndDoubleCouple(prop, s, p, old, _new);
        return create(prop, s, p, (Couple) old, (Couple) _new);
    }

    /** Removal and update edits, the same for every kind of couple */
    private static UndoableEdit create(ModelActionProperties prop, Series s, DatasetEditorPanel p, Couple old, Couple _new)
    {
        // A null prop is never COLUMN_ADD, so it always reaches this check, whichever public
        // overload was called.
        if (prop == null)
            throw NullPointerExceptions.nullArgumentException(0, ModelActionProperties.class);
        if (prop == ModelActionProperties.COLUMN_REMOVED)
            return new RemoveCouple(prop, s, p, old);
        // Any action other than COLUMN_REMOVED, including any action not handled above, becomes an
        // update.
        return new UpdateCouple(prop, s, p, old, _new);
    }

    /**
     * Throws even when called by reflection, so no instance can exist.
     */
    private UndoablePointsEditionFactory() throws InstantiationException
    {
        throw InstantiationExceptions.classCantBeInstantiated();
    }
}

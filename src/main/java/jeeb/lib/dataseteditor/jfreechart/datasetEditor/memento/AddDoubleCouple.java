package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DoubleCouple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * Undoable addition of a {@link DoubleCouple}
 */
public class AddDoubleCouple extends AbstractDoubleCouplePointsEdition implements UndoableEdit
{

    /** The serial version id */
    private static final long serialVersionUID = 7961032383388275835L;

    /** Constructor with default access */
    AddDoubleCouple(ModelActionProperties prop, Series s,DatasetEditorPanel p, DoubleCouple old, DoubleCouple _new)
    {
        // Package access, so only code in this package creates this edit. The old couple is kept
        // but unused.
        super(prop, s, p, old, _new);
    }

    /**
     * @return the html description of the addition
     */
    public String getRedoPresentationName()
    {
        // Describes the addition with the recorded prop. The undo text below always uses
        // COLUMN_REMOVED.
        return PointsEditionUtils.getStringAtIndex(this.properties, this.series, this.newCouple);
    }

    /**
     * @return the html description of the reverse action, a removal
     */
    public String getUndoPresentationName()
    {
        // We reverse the action here
        return PointsEditionUtils.getStringAtIndex(ModelActionProperties.COLUMN_REMOVED, this.series, this.newCouple);
    }

    /**
     * Do all that needs to be done for redoing the entry.
     * 
     * @throws CannotRedoException
     */
    public void redo() throws CannotRedoException
    {
        // Inserts newCouple back at its own index in the series' model.
        PointsEditionUtils.add(this.datasetEditorPanel, this.series, this.newCouple);
    }

    /**
     * Do all that needs to be done for undoing the entry.
     * 
     * @throws CannotUndoException
     */
    public void undo() throws CannotUndoException
    {
        // Removes the column at newCouple's index, which assumes undo follows the reverse order of
        // the edits.
        PointsEditionUtils.remove(this.datasetEditorPanel, this.series, this.newCouple);
    }
}

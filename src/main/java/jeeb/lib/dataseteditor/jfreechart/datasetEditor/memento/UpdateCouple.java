package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.Couple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * Undoable update of a {@link Couple} (of any kind): the point moves from the old couple (at its
 * index) to the new couple (at its index, which differs when x changed)
 */
class UpdateCouple extends AbstractPointsEdition implements UndoableEdit
{
    private static final long serialVersionUID = 1L;

    protected Couple oldCouple;
    protected Couple newCouple;

    UpdateCouple(ModelActionProperties prop, Series s, DatasetEditorPanel p, Couple old, Couple _new)
    {
        super(prop, s, p);
        this.oldCouple = old;
        this.newCouple = _new;
    }

    public String getRedoPresentationName()
    {
        return PointsEditionUtils.getStringAtIndex(this.properties, this.series, this.oldCouple, this.newCouple);
    }

    public String getUndoPresentationName()
    {
        // The undo name swaps old and new, so it describes the move back.
        return PointsEditionUtils.getStringAtIndex(this.properties, this.series, this.newCouple, this.oldCouple);
    }

    /** Writes the new values back into the column where the old ones are */
    public void redo() throws CannotRedoException
    {
        // Before a redo, the point sits at the old index, where the last undo put it.
        PointsEditionUtils.update(this.datasetEditorPanel, this.series, this.newCouple, this.oldCouple.getIndex().intValue());
    }

    /** Writes the old values back into the column where the new ones are */
    public void undo() throws CannotUndoException
    {
        // After an update that changed x, the columns re-sort, so the point is found at the new
        // couple's index, not the old one.
        PointsEditionUtils.update(this.datasetEditorPanel, this.series, this.oldCouple, this.newCouple.getIndex().intValue());
    }
}

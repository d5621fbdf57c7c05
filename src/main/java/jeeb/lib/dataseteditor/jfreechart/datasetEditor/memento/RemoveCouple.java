/*
 * Records one point removal as a Swing undoable edit, holding the removed couple and the series
 * and panel it came from. Undo puts the couple back through PointsEditionUtils.add, and redo takes
 * it out again through PointsEditionUtils.remove. Both presentation names are built by
 * PointsEditionUtils.getStringAtIndex from the same couple.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.Couple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * Undoable removal of a {@link Couple} (of any kind)
 */
class RemoveCouple extends AbstractPointsEdition implements UndoableEdit
{
    private static final long serialVersionUID = 1L;

    /** The removed couple, with its former index */
    protected Couple oldCouple;

    RemoveCouple(ModelActionProperties prop, Series s, DatasetEditorPanel p, Couple old)
    {
        super(prop, s, p);
        this.oldCouple = old;
    }

    public String getRedoPresentationName()
    {
        // The factory builds this edit only when the action is COLUMN_REMOVED, so this.properties
        // here is always that removal action.
        return PointsEditionUtils.getStringAtIndex(this.properties, this.series, this.oldCouple);
    }

    public String getUndoPresentationName()
    {
        // We reverse the action here
        return PointsEditionUtils.getStringAtIndex(ModelActionProperties.COLUMN_ADD, this.series, this.oldCouple);
    }

    /** Removes the couple again */
    public void redo() throws CannotRedoException
    {
        // Runs only after undo has put the couple back, so the point is there to remove again.
        PointsEditionUtils.remove(this.datasetEditorPanel, this.series, this.oldCouple);
    }

    /** Puts the couple back */
    public void undo() throws CannotUndoException
    {
        PointsEditionUtils.add(this.datasetEditorPanel, this.series, this.oldCouple);
    }
}

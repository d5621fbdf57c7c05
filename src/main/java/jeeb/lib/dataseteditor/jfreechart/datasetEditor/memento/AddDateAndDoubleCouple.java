package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DateAndDoubleCouple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * Undoable addition of a {@link DateAndDoubleCouple}
 */
public class AddDateAndDoubleCouple extends AbstractDateAndDoubleCouplePointsEdition implements UndoableEdit
{

    /** The serial version id */
    private static final long serialVersionUID = 6056890799171013220L;

    /**
     * 
     * @param prop
     *            shall be one of {@link ModelActionProperties#ADD_COLUMN}, {@link ModelActionProperties#COLUMN_UPDATED}
     *            or {@link ModelActionProperties#COLUMN_REMOVED}
     * @param s
     *            the modified {@link Series}
     * @param p
     *            the {@link DatasetEditorPanel}, but you can use <b>null</b> in debug mode
     * @param old
     *            the old {@link DateAndDoubleCouple}
     * @param _new
     *            the new {@link DateAndDoubleCouple}
     * 
     * @throws NullPointerException
     *             if <code>prop</code> is <b>null</b>
     */
    public AddDateAndDoubleCouple(ModelActionProperties prop, Series s, DatasetEditorPanel p, DateAndDoubleCouple old, DateAndDoubleCouple _new)
    {
        // old is stored but unused here. Both directions work from newCouple alone.
        super(prop, s, p, old, _new);
    }

//------------------------------------------------------------------------------------------------------------------//
//                                          Presentation and action methods                                           //
//------------------------------------------------------------------------------------------------------------------//

    /**
     * @return the html description of the addition
     */
    public String getRedoPresentationName()
    {
        // The redo text uses the recorded prop, while the undo text always says COLUMN_REMOVED,
        // whatever prop was given.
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
        // Reinserts newCouple at its own index in the series' table model, with notifications off
        // during the insert.
        PointsEditionUtils.add(this.datasetEditorPanel, this.series, this.newCouple);
    }

    /**
     * Do all that needs to be done for undoing the entry.
     * 
     * @throws CannotUndoException
     */
    public void undo() throws CannotUndoException
    {
        // Removes the column at newCouple's index. This holds only if later edits were undone
        // first, so the point still sits at that index.
        PointsEditionUtils.remove(this.datasetEditorPanel, this.series, this.newCouple);
    }

}

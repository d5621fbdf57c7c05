package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DateAndDoubleCouple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * Specific for {@link DateAndDoubleCouple} instance
 * 
 */
abstract class AbstractDateAndDoubleCouplePointsEdition extends AbstractPointsEdition implements UndoableEdit
{

    /** Serializable id */
    private static final long serialVersionUID = 5917912194613216563L;

    /** The old {@link DateAndDoubleCouple} instance */
    protected DateAndDoubleCouple oldCouple = null;

    /** The new {@link DateAndDoubleCouple} instance */
    protected DateAndDoubleCouple newCouple = null;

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
    AbstractDateAndDoubleCouplePointsEdition(ModelActionProperties prop,
                                             Series s,
                                             DatasetEditorPanel p,
                                             DateAndDoubleCouple old,
                                             DateAndDoubleCouple _new)
    {
        // The parent rejects a null prop before any couple is stored.
        super(prop, s, p);
        // Either couple may be null. The addition subclasses read only newCouple.
        this.oldCouple = old;
        this.newCouple = _new;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento.AbstractPointsEdition#getRedoPresentationName()
     */
    public abstract String getRedoPresentationName();

    /*
     * (non-Javadoc)
     * 
     * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento.AbstractPointsEdition#getUndoPresentationName()
     */
    public abstract String getUndoPresentationName();

    /*
     * (non-Javadoc)
     * 
     * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento.AbstractPointsEdition#redo()
     */
    public abstract void redo() throws CannotRedoException;

    /*
     * (non-Javadoc)
     * 
     * @see jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento.AbstractPointsEdition#undo()
     */
    public abstract void undo() throws CannotUndoException;

    /**
     * The parent clears the panel, properties and series first. The couples are released
     * afterwards.
     */
    @Override
    protected void finalize() throws Throwable
    {
        // First call super.finalize()
        super.finalize();

        // Then others cleanup stuff

        if (this.oldCouple != null)
        {
            // Each couple's finalize is called directly, then the reference is nulled, so a second
            // run skips it.
            this.oldCouple.finalize();
            this.oldCouple = null;
        }

        // Checked separately, because old and new are independent and either may be absent.
        if (this.newCouple != null)
        {
            this.newCouple.finalize();
            this.newCouple = null;
        }
    }

}

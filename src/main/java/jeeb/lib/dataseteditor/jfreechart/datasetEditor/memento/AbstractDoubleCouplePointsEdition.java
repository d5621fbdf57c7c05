package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DoubleCouple;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * Specific for {@link DoubleCouple} instance
 * 
 */
public abstract class AbstractDoubleCouplePointsEdition extends AbstractPointsEdition implements UndoableEdit
{

    /** Serializable id */
    private static final long serialVersionUID = 5917912194613216563L;

    /** The old {@link DoubleCouple} instance */
    protected DoubleCouple oldCouple = null;

    /** The new {@link DoubleCouple} instance */
    protected DoubleCouple newCouple = null;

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
     *            the old {@link DoubleCouple}
     * @param _new
     *            the new {@link DoubleCouple}
     * 
     * @throws NullPointerException
     *             if <code>prop</code> is <b>null</b>
     */
    AbstractDoubleCouplePointsEdition(ModelActionProperties prop,
                                      Series s,
                                      DatasetEditorPanel p,
                                      DoubleCouple old,
                                      DoubleCouple _new)
    {
        // The parent throws NullPointerException for a null prop before either couple is kept.
        super(prop, s, p);
        // Old and new may be null independently. AddDoubleCouple uses only newCouple for both undo
        // and redo.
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
     * Releases the old and new couples after the parent cleanup
     */
    protected void finalize() throws Throwable
    {
        // The parent's cleanup runs first, dropping the panel, properties and series, before the
        // couples are released.
        super.finalize();

        // Each couple is finalized explicitly and then nulled, so a repeated finalize does nothing
        // for it.
        if (this.oldCouple != null)
        {
            this.oldCouple.finalize();
            this.oldCouple = null;
        }

        if (this.newCouple != null)
        {
            this.newCouple.finalize();
            this.newCouple = null;
        }
    }

}

package jeeb.lib.dataseteditor.jfreechart.datasetEditor.memento;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.factories.exceptions.NullPointerExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.ModelActionProperties;

import org.jfree.data.general.Series;

/**
 * An abstract implementation of the {@link UndoableEdit} for the dataset editor. This implementation is a simple
 * implementation of the {@link UndoableEdit} and shall needs to be extended, because we don't need (and shall) redefine
 * the {@link ModelActionProperties} available informations<br>
 * The fire method are not used.
 * 
 */
abstract class AbstractPointsEdition extends AbstractUndoableEdit implements UndoableEdit
{
    /** Generated unique serial version id */
    private static final long serialVersionUID = -9198683875075745553L;

    /** The {@link ModelActionProperties} behind the edit */
    protected ModelActionProperties properties = null;

    /** The {@link DatasetEditorPanel} */
    protected DatasetEditorPanel datasetEditorPanel = null;

    /**
     * Series that we can't get anymore from {@link DatasetEditorPanel} when its dataset has been modify...
     */
    protected Series series = null;

    /**
     * 
     * @param prop
     *            shall be one of {@link ModelActionProperties#ADD_COLUMN}, {@link ModelActionProperties#COLUMN_UPDATED}
     *            or {@link ModelActionProperties#COLUMN_REMOVED}
     * @param s
     *            the modified {@link Series}
     * @param p
     *            the {@link DatasetEditorPanel}, but you can use <b>null</b> in debug mode
     *            
     * @throws NullPointerException
     *             if <code>prop</code> is <b>null</b>
     */
    AbstractPointsEdition(ModelActionProperties prop, Series s, DatasetEditorPanel p)
    {
        // canUndo and canRedo below always answer true, so an UndoManager never refuses this edit
        // because of done or undone state.
        super();

        // Test if everything is okay here
        if (prop == null) { throw NullPointerExceptions.nullArgumentException(0, ModelActionProperties.class); }

        // Start the initialize job
        this.properties = prop;
        // May be null only while nothing is undone or redone. PointsEditionUtils reflects on the
        // panel's class, so undo and redo need a real panel.
        this.datasetEditorPanel = p;
        // Kept directly because the subclasses pass it to PointsEditionUtils to pick the series
        // and describe it.
        this.series = s;
    }

//------------------------------------------------------------------------------------------------------------------//
//                                          Presentation and action methods                                           //
//------------------------------------------------------------------------------------------------------------------//
    
    /**
     * @return the {@link ModelActionProperties#getPresentationName()}
     */
    public String getPresentationName()
    {
        // Non-null from construction until finalize, because the constructor refuses a null prop.
        return this.properties.getPresentationName();
    }

    /**
     * @return the presentation name of the redo action
     */
    public abstract String getRedoPresentationName();

    /**
     * @return the presentation name of the undo action
     */
    public abstract String getUndoPresentationName();

    /**
     * Do all that needs to be done for redoing the entry.
     */
    public abstract void redo() throws CannotRedoException;

    /**
     * Do all that needs to be done for undoing the entry.
     */
    public abstract void undo() throws CannotUndoException;

    /** return true */
    public boolean canRedo()
    {
        // Always true, so undo and redo may be called repeatedly in any order. Correctness relies
        // on callers following the undo stack.
        return true;
    }

    /** return true */
    public boolean canUndo()
    {
        return true;
    }
    
    /**
     * Clean up the references held by this edit
     */
    protected void finalize() throws Throwable
    {
                
        // Cleanup stuff
        this.datasetEditorPanel = null;
        // Subclasses call this first and then release their own couples.
        this.properties = null;
        this.series = null;
    }
    
}

package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.extended;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.jfree.data.general.Series;

/**
 * Extended {@link JList} for this dataset editor.
 *
 */
public class JListSeriesCollection extends JList
{

    /** Generated serial version id */
    private static final long serialVersionUID = 8427729209372985222L;

    public JListSeriesCollection()
    {
        super();
        initialize();
    }

    /**
     * Single selection keeps at most one series selected at a time. Fixed cell sizes spare the
     * list from measuring each element to lay itself out.
     */
    private void initialize()
    {
        // A zero minimum size lets an enclosing layout shrink the list to nothing instead of
        // stopping at its preferred size.
        this.setMinimumSize(new Dimension(0, 0));
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setFixedCellHeight(23);
        this.setFixedCellWidth(100);

    }

    /**
     * We use here a feature that allow to display a tool tip on each element of the list
     * 
     * @param evt
     *            : {@link MouseEvent}
     * @return the description of the {@link Series} under the mouse, or <b>null</b> if there is none
     */
    public String getToolTipText(MouseEvent evt)
    {
        int index = locationToIndex(evt.getPoint());
        // Empty list: no element under the mouse
        if (index < 0)
        {
            return null;
        }
        // Every element of the model must be a Series, or this cast throws ClassCastException.
        Series s = (Series) getModel().getElementAt(index);
        String desc = s.getDescription();
        return desc;
    }

}

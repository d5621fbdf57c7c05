/*
 * Helpers for the scroll pane that fix column and slider sizes, compute the values proposed when a
 * column is inserted beside the selected one, and draw the slider value as a menu icon. For an
 * insertion, the selected value and its neighbour form a pair of bounds. The proposal is
 * Bounds.average of the value and those bounds, and the insertion dialog returns the couple the
 * user confirms. makeIcon uses the pane's Graphics, so it needs a displayable pane.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.images.Images;
import jeeb.lib.dataseteditor.gui.optionsPanes.JDialogXYCoordinateInsertion;
import jeeb.lib.dataseteditor.utils.bounds.Bounds;

public class DatasetEditorJScrollPaneUtils {

	final static int	DEFAULT_COLUMNS_WIDTH	= 70;
	final static int	JSLIDER_HEIGHT			= 45;
	final static Dimension JSLIDER_DIMENSION = new Dimension(240, JSLIDER_HEIGHT);

	/**
	 * Reads the selected column's x and y and takes the neighbour on the insertion side as the
	 * other bound; inserting after x = 2 when the next column has x = 4 gives x bounds {2, 4}. The
	 * averaged values seed the dialog, and only the x bounds are passed to it.
	 */
	static Number[] getNumberCouple(DatasetEditorJScrollPane jsp, boolean isInsertedAfter) {
		Number x = (Number) jsp.getJTable().getValueAt(0, jsp.selectedColumn);
		Number y = (Number) jsp.getJTable().getValueAt(1, jsp.selectedColumn);
		Number[] xbounds = getXBounds(jsp, isInsertedAfter, x);
		Number[] ybounds = getXBounds(jsp, isInsertedAfter, y);
		x = Bounds.average(x.doubleValue(), xbounds);
		y = Bounds.average(y.doubleValue(), ybounds);
		Number[] couple = JDialogXYCoordinateInsertion.DIALOG(SwingUtilities.getWindowAncestor(jsp), x, y, xbounds,
						null, isInsertedAfter);
		return couple;
	}

	static Object[] getDateNumberCouple(DatasetEditorJScrollPane jsp, boolean isInsertedAfter) {
		Date x = (Date) jsp.getJTable().getValueAt(0, jsp.selectedColumn);
		Number y = (Number) jsp.getJTable().getValueAt(1, jsp.selectedColumn);
		Date[] xbounds = getXBounds(jsp, isInsertedAfter, x);
		Number[] ybounds = getXBounds(jsp, isInsertedAfter, y);
		x = Bounds.average(x, xbounds);
		y = Bounds.average(y.doubleValue(), ybounds);
		Object[] couple = JDialogXYCoordinateInsertion.DIALOG(SwingUtilities.getWindowAncestor(jsp), x, y, xbounds,
						null, isInsertedAfter);
		return couple;
	}

	/**
	 * bounds[0] is the lower side and bounds[1] the upper side. The selected value fills the side
	 * toward the insertion point, and row 0 of the neighbour fills the other side. Any failure to
	 * read that neighbour, as before the first or past the last column, leaves that side null.
	 */
	private static Date[] getXBounds(DatasetEditorJScrollPane jsp, boolean isInsertedAfter, Date x) {
		int columnCount = jsp.getJTable().getColumnCount();
		Date[] bounds = new Date[2];
		if (columnCount == 0)
			throw new NullPointerException("No column in this JTable");
		if (isInsertedAfter) {
			bounds[0] = x;
			try {
				bounds[1] = (Date) jsp.getJTable().getValueAt(0, jsp.selectedColumn + 1);
			} catch (Exception e) {
				bounds[1] = null;
			}
		} else {
			bounds[1] = x;
			try {
				bounds[0] = (Date) jsp.getJTable().getValueAt(0, jsp.selectedColumn - 1);
			} catch (Exception e) {
				bounds[0] = null;
			}
		}
		return bounds;
	}

	/**
	 * Numeric form of the same rule, so a column inserted before column 0 gets a null lower bound.
	 */
	private static Number[] getXBounds(DatasetEditorJScrollPane jsp, boolean isInsertedAfter, Number x) {
		int columnCount = jsp.getJTable().getColumnCount();
		Number[] bounds = new Number[2];
		if (columnCount == 0) throw new NullPointerException("No column in this JTable");
		if (isInsertedAfter) {
			bounds[0] = x;
			try {
				bounds[1] = (Number) jsp.getJTable().getValueAt(0, jsp.selectedColumn + 1);
			} catch (Exception e) {
				bounds[1] = null;
			}
		} else {
			bounds[1] = x;
			try {
				bounds[0] = (Number) jsp.getJTable().getValueAt(0, jsp.selectedColumn - 1);
			} catch (Exception e) {
				bounds[0] = null;
			}
		}
		return bounds;
	}

	/**
	 * Draws the slider value as an image whose height is the font height minus 3 pixels. It sets
	 * the image on the column-width menu and revalidates the header popup so the new icon is laid
	 * out.
	 */
	static void makeIcon(DatasetEditorJScrollPane jsp) {
		int value = jsp.getJSliderTableColumnsWidth().getValue();
		ImageIcon icon = new ImageIcon(Images.getImage("" + value, jsp.getGraphics(), 0, jsp.getGraphics()
						.getFontMetrics().getHeight() - 3));
		jsp.getJMenuTableColumnsWidth().setIcon(icon);
		jsp.getJPopupMenuJTableHeader().revalidate();
	}

	private DatasetEditorJScrollPaneUtils() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

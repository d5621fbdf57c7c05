package jeeb.lib.dataseteditor.gui.utils;

import java.awt.Insets;
import java.awt.Rectangle;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

/**
 * This class will not be instantiated.
 * Static helpers for a JTable shown in a JScrollPane.
 */
public class JtableInJScrollPane {

	/**
	 * First selects a column and then
	 * sets the JScollBarHorizontal on the first selected column.
	 */
	public static void selectColumnAndSyncJScollBarHorizontal(
			JScrollPane scrollpane, JTable table, int index)
			throws NullPointerException, IndexOutOfBoundsException {

		// Replaces any previous column selection with the single column at index.
		table.setColumnSelectionInterval(index, index);
		setJScollBarHorizontalOnFirstSelectedColumn(scrollpane, table);
	}

	/**
	 * Does nothing if no column is selected.
	 */
	public static void setJScollBarHorizontalOnFirstSelectedColumn(
			JScrollPane scrollpane, JTable table) throws NullPointerException {

		if (scrollpane == null) {
			throw new NullPointerException("null JScrollPane");
		} else if (table == null) {
			throw new NullPointerException("null JTable");
		}

		// getSelectedColumn returns the lowest selected index, or -1 when nothing is selected.
		int firstColumn = table.getSelectedColumn();

		if (firstColumn < 0) {
			return;
		}

		int width = 0;

		TableColumnModel model = table.getColumnModel();

		// Sums the widths of columns 0 through firstColumn inclusive, which gives that column's
		// right edge. For example, widths 80, 100 and 120 with column 1 selected give 180.
		for ( int i = 0 ; i < firstColumn + 1 ; i++) {

			width += model.getColumn(i).getWidth();
		}
		
		// Subtracting half the scroll bar width brings that right edge near the middle of the
		// view. For example, 180 - 600/2 = -120, which setValue clamps to the minimum.
		width -= scrollpane.getHorizontalScrollBar().getWidth() / 2;

		scrollpane.getHorizontalScrollBar().setValue(width);
	}

	/**
	 * 
	 * @param table
	 * @return The Integer indexes of the visible columns. The first is 0, etc.
	 */
	public static LinkedList<Integer> getVisibleColumnsIndexes(JTable table) {

		LinkedList<Integer> list = new LinkedList<Integer>();
		
		int count = table.getColumnCount();
		
		for(int i = 0 ; i < count ; i++) {
			
			if(isColumnVisible(table, i)) {
				
				list.add(new Integer(i));
			}

		}
		
		return list;
	}

	/**
	 * Checks if a table column is currently fully visible horizontally.
	 * 
	 * @param table
	 *          the table to be checked
	 * @param column
	 *          the index of the column within the table (starts from zero)
	 */
	public static boolean isColumnVisible(JTable table, int column) {
		return isHorizontallyVisible(table, getColumnBounds(table, column));
	}

	public static boolean isHorizontallyVisible(JComponent c, Rectangle r) {
		Rectangle visible = c.getVisibleRect();
		// True only when r lies entirely within the visible x span; y is ignored. A column that is
		// partly shown counts as not visible.
		return visible.x <= r.x && visible.x + visible.width >= r.x + r.width;
	}

	/**
	 * Returns the bounds (rectangle) of the specified column.
	 * 
	 * @param table
	 *          the table instance
	 * @param column
	 *          the column index starting from zero. An IndexOutOfBoundsException
	 *          is thrown if it is out of bounds.
	 */
	public static Rectangle getColumnBounds(JTable table, int column) {
		checkColumn(table, column);
		// Row -1 yields the column's x and width with zero height. y and height are then set to
		// span the table inside its insets.
		Rectangle result = table.getCellRect(-1, column, true);
		Insets i = table.getInsets();
		result.y = i.top;
		result.height = table.getHeight() - i.top - i.bottom;
		return result;
	}

	private static void checkColumn(JTable table, int column) {
		if (column < 0) throw new IndexOutOfBoundsException(column + " < 0");
		if (column >= table.getColumnCount()) throw new IndexOutOfBoundsException(column + " >= " + table.getColumnCount());
	}

	/**
	 * This class will not be instantiated.
	 */
	private JtableInJScrollPane() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

/*
 * Static handlers that the scroll pane's listeners call for mouse, key, slider and menu events.
 * Each table column is one point, with x (a number or a date) in row 0 and y in row 1. The
 * handlers share state kept on the DatasetEditorJScrollPane. selectedColumn is set by clicks and
 * read by the delete and insert actions. keyBoardInput buffers typed characters until Enter, and
 * isEditable gates key edits and date changes. Selecting a column reports its point through
 * triggerPointSelectedListener, and edits dispatch on the table model's type, XY or time series,
 * with any other model throwing.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.gui.optionsPanes.JDialogDateChooser;
import jeeb.lib.dataseteditor.gui.optionsPanes.JDialogXYCoordinateInsertion;
import jeeb.lib.dataseteditor.gui.utils.JtableInJScrollPane;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorTableModelForTimeSeries;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorTableModelForXYSeries;

public class DatasetEditorJScrollPaneEvents {

	/**
	 * Right-clicking the pane offers the menu for adding a first column only when the table has no
	 * columns; with columns present the click does nothing here.
	 */
	static void manageJScrollPaneMouseClicked(MouseEvent e, DatasetEditorJScrollPane jsp) {
		if (!SwingUtilities.isRightMouseButton(e))
			return;
		if (jsp.getJTable().getColumnCount() == 0)
			jsp.getJPopupMenuAddFirstColumn().show(e.getComponent(), e.getX(), e.getY());

	}

	static void manageJTableKeyTyped(KeyEvent e, DatasetEditorJScrollPane jsp) {
		if (!jsp.isEditable)
			return; // non editable then nothing could be modified !
		if (e.getKeyChar() == '\n') { // carriage return -> jTable value need to be changed !
			JTable table = jsp.getJTable();
			// Editing is cancelled before setValueAt, so the buffered text is the one value written
			// to the cell (a single undoable edit).
			if (table.getCellEditor() != null) table.getCellEditor().cancelCellEditing();
			// The buffered text goes to the selected cell; with nothing selected these indexes are
			// -1.
			int row = table.getSelectedRow();
			int column = table.getSelectedColumn();
			String input = jsp.keyBoardInput;
			// The buffer is cleared first so the next entry starts empty, even after a wrong one.
			jsp.keyBoardInput = "";
			table.setValueAt(new String(input), row, column);
			try {
				// Row 0 holds x and row 1 holds y. If reading them throws
				// IndexOutOfBoundsException (or ClassCastException for a date), no point is notified.
				Number x = (Number) table.getValueAt(0, column);
				Number y = (Number) table.getValueAt(1, column);
				jsp.triggerPointSelectedListener(x, y);
			} catch (IndexOutOfBoundsException | ClassCastException ex) {
				// no point to notify for this column
			}
		} else // otherwise the typed character is accumulated
			jsp.keyBoardInput = jsp.keyBoardInput + e.getKeyChar();
	}

	/**
	 * Any click records the selected column, keeping the previous one when the selection is -1,
	 * and reports that column's point. A left double-click on an editable time-series table also
	 * opens a date chooser seeded with the column's current date, then rewrites the column with
	 * the chosen date and its unchanged y.
	 */
	static void manageJTableMouseClicked(MouseEvent e, DatasetEditorJScrollPane jsp) {
		if (jsp.getJTable().getSelectedColumn() >= 0) jsp.selectedColumn = jsp.getJTable().getSelectedColumn();
		manageColumnSelected(jsp);
		TableModel model = jsp.getJTable().getModel();
		if (SwingUtilities.isLeftMouseButton(e)	&& e.getClickCount() == 2 && model instanceof DatasetEditorTableModelForTimeSeries) {
			if (!jsp.isEditable) return;
			JTable table = jsp.getJTable();
			int col = table.getSelectedColumn();
			Date date = JDialogDateChooser.DIALOG(SwingUtilities.getWindowAncestor(jsp),
							(Date) table.getValueAt(0, col), true);
			// A null date from the chooser leaves the column as it is.
			if(date == null)
				return;
			Double y = (Double) table.getValueAt(1, col);
			((DatasetEditorTableModelForTimeSeries) table.getModel()).setColumnValuesAt(col, date, y);
		}
	}

	static void manageTableHeaderMouseClicked(MouseEvent e, DatasetEditorJScrollPane jsp) {
		// source can only be the JTableHeader because of the listener affiliation !
		JTableHeader header = (JTableHeader) e.getSource();
		Point p = e.getPoint();
		// getColumnIndexAtX gives -1 when the click lies past the last column, which the check
		// below turns into an early return.
		jsp.selectedColumn = header.getColumnModel().getColumnIndexAtX(p.x);
		// if no column selected -> selectedColum -1 or selected column > columncount -> all columns not selected
		if (jsp.selectedColumn < 0 || jsp.selectedColumn > jsp.getJTable().getColumnCount() - 1)
			return;
		switch (e.getButton()) {
		case MouseEvent.BUTTON3 : // RIGHT MOUSE BUTTON PRESSED
			// Before the header popup is shown, the slider's maximum is matched to the column
			// count and its value to the number of columns now visible. For example, with 10
			// columns of which 4 fit the viewport, the slider gets maximum 10 and value 4, and the
			// label reads 4.
			int visibleCol = JtableInJScrollPane.getVisibleColumnsIndexes(jsp.getJTable()).size();
			DatasetEditorJTable table = jsp.getJTable();
			JSlider slider = jsp.getJSliderTableColumnsWidth();
			if (table.getColumnCount() == 0) {
				slider.setEnabled(false);
				slider.setMaximum(0);
				return;
			}
			if (!slider.isEnabled()) slider.setEnabled(true);
			if (slider.getMaximum() != table.getColumnCount()) {
				slider.setMaximum(table.getColumnCount());
				slider.setMajorTickSpacing(table.getColumnCount());
			}
			if (slider.getValue() != visibleCol) {
				slider.setValue(visibleCol);
				jsp.getJLabelTableColumnsWidth().setText("" + visibleCol);
			}
			jsp.getJPopupMenuJTableHeader().show(e.getComponent(), e.getX(), e.getY());
			break;
		case MouseEvent.BUTTON1 : // LEFT MOUSE BUTTON
			// With row selection off, selecting the interval selects the whole clicked column,
			// whose point is then reported.
			jsp.getJTable().setColumnSelectionInterval(jsp.selectedColumn, jsp.selectedColumn);
			manageColumnSelected(jsp);
			break;
		default :
			break;
		}
	}

	/**
	 * Narrows or widens all columns one pixel per step until the visible count reaches the slider
	 * value, then redraws the menu icon. The width is read from column 0 because setColumnsWidth
	 * gives every column the same width. At most columnCount steps are taken, so a large request
	 * may stop short. For example, with 20 columns at 70 pixels, 5 visible and 6 requested, widths
	 * go 69, 68 and so on until 6 fit or 20 steps are done.
	 */
	static void manageJSliderTableColumnsWidth(DatasetEditorJScrollPane jsp) {
		DatasetEditorJTable table = jsp.getJTable();
		JSlider slider = jsp.getJSliderTableColumnsWidth();
		int columnVisible = JtableInJScrollPane.getVisibleColumnsIndexes(table).size();
		int requestedColumns = slider.getValue();
		jsp.getJLabelTableColumnsWidth().setText("" + requestedColumns);
		// The label always shows the requested value, even when no resizing is needed.
		if (columnVisible == requestedColumns) return;
		int columnWidth = table.getColumnModel().getColumn(0).getWidth();
		int iterationCount = 0;
		int columnCount = table.getColumnCount();
		// More columns requested than visible means the columns must shrink.
		if (columnVisible < requestedColumns) {
			do {
				columnWidth--;
				table.setColumnsWidth(columnWidth);
				columnVisible = JtableInJScrollPane.getVisibleColumnsIndexes(table).size();
			} while (++iterationCount < columnCount && columnVisible < requestedColumns);
		} else if (columnVisible > requestedColumns) {
			// Fewer columns requested means the columns must grow.
			do {
				columnWidth++;
				table.setColumnsWidth(columnWidth);
				columnVisible = JtableInJScrollPane.getVisibleColumnsIndexes(table).size();
			} while (++iterationCount < columnCount && columnVisible > requestedColumns);
		}
		DatasetEditorJScrollPaneUtils.makeIcon(jsp);
	}

	/**
	 * Clears the keyboard buffer so typing starts fresh on the new column, then reads the column's
	 * x and y and notifies listeners. A time-series date is sent as its epoch milliseconds.
	 * selectedColumn is read as is, so it must already hold an existing column.
	 */
	static void manageColumnSelected(DatasetEditorJScrollPane jsp) throws UnsupportedOperationException {
		JTable table = jsp.getJTable();
		jsp.keyBoardInput = "";
		// if there are only 2 components to display : x and y
		if (jsp.getTableModel() instanceof DatasetEditorTableModelForXYSeries) {
			Number x = (Number) table.getValueAt(0, jsp.selectedColumn);
			Number y = (Number) table.getValueAt(1, jsp.selectedColumn);
			jsp.triggerPointSelectedListener(x, y);
		} else if (jsp.getTableModel() instanceof DatasetEditorTableModelForTimeSeries) {
			Date date = (Date) table.getValueAt(0, jsp.selectedColumn);
			Number y = (Number) table.getValueAt(1, jsp.selectedColumn);
			jsp.triggerPointSelectedListener(new Long(date.getTime()), y);
		} else
			throw UnsupportedOperationExceptions.classNotSupported(jsp.getTableModel().getClass());
	}

	/**
	 * Removes the column recorded in selectedColumn, whichever way it was selected, dispatching on
	 * the model type.
	 */
	static void manageJMenuItemDeleteActionPerformed(DatasetEditorJScrollPane jsp)
					throws UnsupportedOperationException {
		TableModel model = jsp.getJTable().getModel();
		if (model instanceof DatasetEditorTableModelForXYSeries)
			((DatasetEditorTableModelForXYSeries) jsp.getJTable().getModel())
							.removeColumn(jsp.selectedColumn);
		else if (model instanceof DatasetEditorTableModelForTimeSeries)
			((DatasetEditorTableModelForTimeSeries) jsp.getJTable().getModel())
							.removeColumn(jsp.selectedColumn);
		else
			throw UnsupportedOperationExceptions.classNotSupported(jsp.getTableModel().getClass());
	}

	/**
	 * The new column takes the selected index, shifting the selected one right. The dialog is
	 * asked with isInsertedAfter false, so the selected value bounds the proposal from above.
	 */
	static void manageJMenuItemInsertBeforeActionPerformed(DatasetEditorJScrollPane jsp)
					throws UnsupportedOperationException {
		if (jsp.getTableModel() instanceof DatasetEditorTableModelForXYSeries) {
			Object[] couple = DatasetEditorJScrollPaneUtils.getNumberCouple(jsp, false);
			insertColumn(jsp, couple, jsp.selectedColumn);
		} else if (jsp.getTableModel() instanceof DatasetEditorTableModelForTimeSeries) {
			Object[] couple = DatasetEditorJScrollPaneUtils.getDateNumberCouple(jsp, false);
			insertColumn(jsp, couple, jsp.selectedColumn);
		} else
			throw UnsupportedOperationExceptions.classNotSupported(jsp.getTableModel().getClass());
	}

	/**
	 * The new column goes at selectedColumn + 1, and the selected value bounds the proposal from
	 * below.
	 */
	static void manageJMenuItemInsertAfterActionPerformed(DatasetEditorJScrollPane jsp)
					throws UnsupportedOperationException {
		if (jsp.getTableModel() instanceof DatasetEditorTableModelForXYSeries) {
			Object[] couple = DatasetEditorJScrollPaneUtils.getNumberCouple(jsp, true);
			insertColumn(jsp, couple, jsp.selectedColumn + 1);
		} else if (jsp.getTableModel() instanceof DatasetEditorTableModelForTimeSeries) {
			Object[] couple = DatasetEditorJScrollPaneUtils.getDateNumberCouple(jsp, true);
			insertColumn(jsp, couple, jsp.selectedColumn + 1);
		} else
			throw UnsupportedOperationExceptions.classNotSupported(jsp.getTableModel().getClass());
	}

	private static void insertColumn(DatasetEditorJScrollPane jsp, Object[] couple, int index)
					throws UnsupportedOperationException {
		// A null couple from a dialog inserts nothing.
		if (couple != null) {
			TableModel model = jsp.getJTable().getModel();
			if (model instanceof DatasetEditorTableModelForXYSeries)
				((DatasetEditorTableModelForXYSeries) model).addColumn(couple, index);
			else if (model instanceof DatasetEditorTableModelForTimeSeries)
				((DatasetEditorTableModelForTimeSeries) model).addColumn(couple, index);
			else
				throw UnsupportedOperationExceptions.classNotSupported(jsp.getTableModel().getClass());
		}
	}

	/**
	 * The first column is proposed at (0, 0) with no bounds. For time series, a chosen date is
	 * paired with y = 0.
	 */
	protected static void manageJMenuItemAddFirstColumn(DatasetEditorJScrollPane jsp) {
		// The time-series path returns here, so the XY coordinate dialog is never shown for it.
		if (jsp.getTableModel() instanceof DatasetEditorTableModelForTimeSeries) {
			Date date = JDialogDateChooser.DIALOG(SwingUtilities.getWindowAncestor(jsp), new Date(), true);
			if (date != null)
				insertColumn(jsp, new Object[] {date, new Double(0)}, 0);
			return;
		}
		Number[] couple = JDialogXYCoordinateInsertion.DIALOG(SwingUtilities.getWindowAncestor(jsp), new Double(0),
						new Double(0), null, null, false);
		insertColumn(jsp, couple, 0);
	}

	/**
	 * The slider icon is redrawn only while the column-width submenu is showing.
	 */
	protected static void managePropertyChangeAncestor(DatasetEditorJScrollPane jsp) {
		if (jsp.getJMenuTableColumnsWidth().isPopupMenuVisible())
			DatasetEditorJScrollPaneUtils.makeIcon(jsp);
	}

	/**
	 * The constructor always throws, so the class is used only through its static methods.
	 */
	private DatasetEditorJScrollPaneEvents() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

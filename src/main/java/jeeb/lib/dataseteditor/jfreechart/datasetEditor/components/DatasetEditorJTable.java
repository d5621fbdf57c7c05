/*
 * A JTable for the editor whose columns are points. Every column gets one fixed width, selection
 * is a single cell in column mode, and Enter key presses are consumed. The model must be an
 * AbstractLabelisableModel, since the getter casts to it. Its x and y labels feed a JList used as
 * a row header. setXLabel and setYLabel update both the model and that list, so the list must
 * first be built through getJListTableHeader.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.gui.renderers.rowHeader.LabeledRowHeaderRenderer;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.AbstractLabelisableModel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorListModel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorTableModelForTimeSeries;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorTableModelForXYSeries;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.Labelisable;

public class DatasetEditorJTable extends JTable {

	private static final long	serialVersionUID	= -6757433091724977950L;

	private JList				jListTableHeader;

	private DatasetEditorJTable() {
		super();
	}

	/**
	 * A null model is rejected before setModel, and initialize runs after it so the columns made
	 * from the model get their widths.
	 */
	public DatasetEditorJTable(AbstractTableModel model) {
		this();
		if (model == null) throw new NullPointerException("Model is null");
		setModel(model);
		initialize();
	}

	private void initialize() {
		setAutoCreateColumnsFromModel(true);
		// Giving min and max the same width fixes each column's width; with auto-resize off, the
		// table then scrolls horizontally instead of squeezing columns.
		setColumnsWidth(DatasetEditorJScrollPaneUtils.DEFAULT_COLUMNS_WIDTH);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setColumnSelectionAllowed(true);
		setRowSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addKeyListener(new KeyAdapter() {

			// Consuming Enter in this listener keeps JTable's own Enter binding from moving the
			// selection, so the key-typed handler writes to the cell the user is on.
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_ENTER)
					e.consume();
			}
		});
	}

	public AbstractLabelisableModel getAbstractLabelisableModel() {
		return (AbstractLabelisableModel) super.getModel();
	}

	/**
	 * Shows the hovered cell's value as text, and no tooltip outside the cells.
	 */
	@Override
	public String getToolTipText(MouseEvent e) {
		Point p = e.getPoint();
		int rowIndex = rowAtPoint(p);
		int colIndex = columnAtPoint(p);
		if (rowIndex < 0 || rowIndex >= getRowCount() || colIndex < 0 || colIndex >= getColumnCount())
			return null;
		return getValueAt(rowIndex, colIndex).toString();
	}

	/**
	 * Built lazily once, with each entry as tall as a table row so the labels line up with the x
	 * and y rows.
	 */
	protected JList getJListTableHeader() {
		if (jListTableHeader == null) {
			jListTableHeader = new JList(getListModel());
			jListTableHeader.setFixedCellHeight(getRowHeight());
			jListTableHeader.setCellRenderer(new LabeledRowHeaderRenderer(super.getTableHeader()));
		}
		return jListTableHeader;
	}

	/**
	 * Both labels are used only when neither is null; otherwise the list model's no-argument
	 * constructor is used.
	 */
	private DatasetEditorListModel getListModel() {
		DatasetEditorListModel listModel = null;
		Labelisable model = getAbstractLabelisableModel();
		String xLabel = model.getXLabel();
		String yLabel = model.getYLabel();
		if (xLabel != null && yLabel != null)
			listModel = new DatasetEditorListModel(xLabel, yLabel);
		else
			listModel = new DatasetEditorListModel();
		return listModel;
	}

	public void setXLabel(String x) throws NullPointerException {
		if (x == null)
			throw new NullPointerException("X Label is null");
		Labelisable model = getAbstractLabelisableModel();
		model.setXLabel(x);
		DatasetEditorListModel listModel = new DatasetEditorListModel(x, model.getYLabel());
		jListTableHeader.setModel(listModel);
	}

	public void setYLabel(String y) throws NullPointerException {
		if (y == null)
			throw new NullPointerException("Y Label is null");
		DatasetEditorListModel listModel = null;
		Labelisable model = getAbstractLabelisableModel();
		model.setYLabel(y);
		listModel = new DatasetEditorListModel(model.getXLabel(), y);
		jListTableHeader.setModel(listModel);
	}

	/**
	 * Only columns present now are affected; columns added later keep their width until this is
	 * called again.
	 */
	public void setColumnsWidth(int width) {
		int count = getColumnCount();
		for (int i = 0; i < count; i++) {
			columnModel.getColumn(i).setMinWidth(width);
			columnModel.getColumn(i).setMaxWidth(width);
		}
	}

	/**
	 * For a time series, x is read as epoch milliseconds, truncated to a long.
	 */
	public void setColumnValuesAt(Double x, Double y, int index) {
		if (getModel() instanceof DatasetEditorTableModelForXYSeries)
			((DatasetEditorTableModelForXYSeries) getModel()).setColumnValuesAt(index, x, y);
		else if (getModel() instanceof DatasetEditorTableModelForTimeSeries)
			((DatasetEditorTableModelForTimeSeries) getModel()).setColumnValuesAt(index, new Date(x.longValue()), y);
		else
			throw UnsupportedOperationExceptions.nonImplementedOperation();
	}

	@Override
	public void finalize() throws Throwable {
		((LabeledRowHeaderRenderer) this.jListTableHeader.getCellRenderer()).finalize();
		this.jListTableHeader.removeAll();
		this.jListTableHeader = null;
		AbstractLabelisableModel model = getAbstractLabelisableModel();
		model.finalize();
		model = null;
		DatasetEditorListModel lModel = getListModel();
		lModel.finalize();
		lModel = null;
		removeAll();
		super.finalize();
	}

}

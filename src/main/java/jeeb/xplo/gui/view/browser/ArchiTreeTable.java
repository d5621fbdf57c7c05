/*
 * A JTreeTable over an ArchiTreeTableModel that adds, removes and renames attribute columns at
 * runtime. It keeps the model's column-name list and the table's column model in step. Model index
 * = list index + 1, because model column 0 is the tree column. A CheckBoxHeader item event hides
 * the column it belongs to.
 */
package jeeb.xplo.gui.view.browser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jeeb.lib.util.gui.CheckBoxHeader;
import jeeb.lib.util.gui.JTreeTable;

public class ArchiTreeTable extends JTreeTable implements ItemListener {
	ArchiTreeTableModel treeTableModel;

	public ArchiTreeTable(ArchiTreeTableModel treeTableModel) {
		super(treeTableModel);
		this.treeTableModel = treeTableModel;
	}

	public void addColumn(String name) {
		// Duplicate names are ignored; a new name is appended, so its model index is the last one,
		// getColumnCount() - 1.
		if (!treeTableModel.getColumns().contains(name)) {
			treeTableModel.getColumns().add(name);
			displayColumn(treeTableModel.getColumnCount() - 1);
		}
	}
	
	public void removeColumn(String name){
		int index = treeTableModel.getColumns().indexOf(name);
		// model column 0 is the tree column, attribute columns start at 1
		hideColumn(convertColumnIndexToView(index +1));
		treeTableModel.getColumns().remove(index);
		tableChanged(new TableModelEvent(this.getModel(), TableModelEvent.HEADER_ROW));
	}
	
	/**
	 * The new name takes the old one's place in the list, so the model indices of other columns
	 * are unchanged. The header text is updated only when the column is shown, since
	 * convertColumnIndexToView gives -1 for a hidden one.
	 */
	public void editColumn(String origninalName, String name){
		int index = treeTableModel.getColumns().indexOf(origninalName);
		treeTableModel.getColumns().remove(index);
		treeTableModel.getColumns().add(index, name);		
		int view = convertColumnIndexToView(index +1);
		if (view >= 0) {
			getColumnModel().getColumn(view).setHeaderValue(name);
		}
		getTableHeader().repaint();
		tableChanged(new TableModelEvent(this.getModel(), TableModelEvent.HEADER_ROW));
	}

	public void displayColumn(int column) {
		String name = treeTableModel.getColumnName(column);
		// The new TableColumn is bound to the given model index, so its cells come from that model
		// column.
		TableColumn c = new TableColumn(column);
		c.setHeaderValue(name);
		TableColumnModel columns = this.getColumnModel();
		columns.addColumn(c);
	}

	public void hideColumn(int column) {
		TableColumnModel columns = this.getColumnModel();
		removeColumn(columns.getColumn(column));
	}

	/**
	 * The first column, the tree column, keeps its normal header; every other column gets a
	 * CheckBoxHeader.
	 */
	private void updateHeaders() {
		Enumeration enumeration = this.getColumnModel().getColumns();
		enumeration.nextElement();
		while (enumeration.hasMoreElements()) {
			TableColumn aColumn = (TableColumn) enumeration.nextElement();
			aColumn.setHeaderRenderer(new CheckBoxHeader(this));
		}
	}

	public void itemStateChanged(ItemEvent e) {
		int column = ((CheckBoxHeader) ((CheckBoxHeader) e.getItem())).getColumn();
		hideColumn(column);
	}
}

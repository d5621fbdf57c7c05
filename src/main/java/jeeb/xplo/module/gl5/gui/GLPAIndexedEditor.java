package jeeb.xplo.module.gl5.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import jeeb.lib.util.Log;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.lib.util.autoui.editors.ValueEditor;

/**
 * A JTable editor for values indexed by physiological age.
 *  
 */
public class GLPAIndexedEditor<T> extends ValueEditor <ArrayList<T>> implements MouseListener, TableModelListener {

	protected JTable tableEditor;
	protected JComponent comp;
	private PAMapTableModel tableModel;
	private ActionListener listener;
	
	public GLPAIndexedEditor () {
		super ();
	}
	
	private class PAMapTableModel extends AbstractTableModel {
		private ArrayList<T> indexedValue = null;
		
		public PAMapTableModel() {
			super();
		}
		
        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "PhyAge";
                case 1:
                    return "Value";
            }
            return null;
        }

        public int getRowCount() {

            if (indexedValue != null) {
                return indexedValue.size();
                
            } else {
                return 0;
            }
        }

        public Object getValueAt(int row, int col) {

            if (indexedValue != null) {
                switch (col) {
                    case 0:
                        // Ages are the list index plus one, so row 0 shows age 1 and row 4 shows
                        // age 5.
                        return row + 1;
                    case 1:
                        return indexedValue.get(row);
                }
            }
            return null;
        }

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Only the value column is written, and the list element is replaced through an
			// unchecked cast to T.
			if (columnIndex == 1)
				indexedValue.set(rowIndex, (T)aValue);
		}

		public Class<?> getColumnClass(int columnIndex) {
			// Every column reports the class of the first element, so the list must hold at least
			// one item when the table asks. JTable uses that class to choose the cell renderer and
			// editor.
			return indexedValue.get(0).getClass();
		}
		
		// Only numeric values are edited directly in the table
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Editability is decided from the first element only, so a list of numbers makes every
			// value cell editable.
			if (columnIndex == 1 && indexedValue.get(0) instanceof Number)
				return true;
			return false;
		}
		
		public ArrayList<T> getMap() {
			return indexedValue;
		}
		
		public void setMap(ArrayList<T> map) {
			indexedValue = map;
		}
	}

	/**
	 * From ValueEditor
	 */
	public void reset () {
		// nothing to do
	}
	
	/**
	 * From ValueEditor : update the editor according to the edited value
	 */
	protected void applyToEditor () {

		// Init panel with passed list
		ArrayList<T> value = (ArrayList<T>) getUneditedAttribute (); 

		// A null attribute leaves the table showing the list it held before.
		if (value == null) return;
		
		// tableModel exists only after getEditorComponent has run, and setActionListener calls it.
		tableModel.setMap(value);
		tableEditor.updateUI();
	}
	
	/**
	 * From ValueEditor
	 */
	protected ArrayList<T> getValueFromEditor () {
		return tableModel.getMap();
	}

	/**
	 * From ValueEditor
	 */
	public JComponent getEditorComponent () {
		// Create a single instance if necessary
		if (tableEditor == null) {
			// Components are built once and reused, so each listener is registered only once.
			tableModel = new PAMapTableModel();
			tableModel.addTableModelListener(this);
			tableEditor = new JTable(tableModel);
			tableEditor.addMouseListener(this);
			
			comp = new JScrollPane(tableEditor);
			comp.setPreferredSize (new Dimension (150,100));
		}
		return comp;
	}

	// ------------------------- MouseListener interface
	  
	// Double click on a non numeric value opens a dialog to edit it
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// Reads the value column of the selected row, which the first click of the double
			// click selects.
			Object obj = tableEditor.getValueAt(tableEditor.getSelectedRow(), 1);
			SimpleAutoDialog<T> dlg;
			if (!(obj instanceof Number))
				try {
					dlg = new SimpleAutoDialog<T>((T)obj, false);
					dlg.setVisible(true);
					if (dlg.isValidDialog()) {
						// After a valid close the table is revalidated; a cancelled dialog leads
						// to no refresh.
						tableEditor.revalidate();
					}
					dlg.dispose();
				} catch (Exception ex) {
					Log.println(ex.toString());
				}
		}
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}

	@Override
	public boolean isSingleLine () {
		return false;
	}

	@Override
	public void setActionListener (ActionListener listener){
		getEditorComponent();
		this.listener = listener;
	}

	private void tellListener() {
		// The listener must be set before the model fires any event, because it is called without
		// a null check.
		listener.actionPerformed(new ActionEvent(this, 0, "valueChanged"));
	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
		tellListener();		
	}

}

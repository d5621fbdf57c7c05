package jeeb.lib.util.gui;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A column header with a check box (checked at start). A click on the header toggles it and
 * tells the ItemListener, whose event item is this header (getColumn () gives its view column).
 */
public class CheckBoxHeader extends JCheckBox implements TableCellRenderer {

	/**
	 * -1 until the header is first painted.
	 */
	private int column = -1;
	private JTableHeader header;

	public CheckBoxHeader (ItemListener listener) {
		setSelected (true);
		addItemListener (listener);
	}

	public int getColumn () {
		return column;
	}

	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The view column is updated at every paint, so it follows moved columns.
		this.column = column;
		// The mouse listener is added only once, on the first paint with a header.
		if (table != null && table.getTableHeader () != null && header == null) {
			header = table.getTableHeader ();
			header.addMouseListener (new MouseAdapter () {
				@Override
				public void mouseClicked (MouseEvent e) {
					// doClick toggles the box and fires the ItemListener with this header as item.
					if (header.columnAtPoint (e.getPoint ()) == CheckBoxHeader.this.column) doClick ();
				}
			});
		}
		setText (value == null ? "" : value.toString ());
		// Uses the header border, so it looks like the other headers.
		setBorder (UIManager.getBorder ("TableHeader.cellBorder"));
		setBorderPainted (true);
		return this;
	}

}

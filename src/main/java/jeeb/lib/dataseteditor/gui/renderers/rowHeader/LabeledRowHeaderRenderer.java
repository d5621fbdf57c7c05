/*
 * One label instance serves every cell of a JList used as a table row header: the constructor
 * copies the header's look once, and each render call only swaps the text.
 */
package jeeb.lib.dataseteditor.gui.renderers.rowHeader;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Draws the row header labels of a table (one per row) in the look of the table's header.
 */
public class LabeledRowHeaderRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = 1L;

	public LabeledRowHeaderRenderer(JTableHeader header) {
		setOpaque(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setHorizontalAlignment(CENTER);
		// Without a header, the look-and-feel's label colours and font stay in place.
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// A null value shows as an empty label rather than the text "null".
		setText(value == null ? "" : value.toString());
		return this;
	}

	@Override
	public void finalize() {
		setText(null);
	}
}

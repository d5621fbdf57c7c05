/*
 * Extends the header popup for the tree table with attribute management. After the base menu is
 * built, non-first columns also get remove and edit items naming the column, and every menu ends
 * with a new-attribute item. Remove calls the model with the column name, while edit and new open
 * an AttributeDialog, with the column name or an empty name. Showing and hiding columns are passed
 * on to the table, which must be an ArchiTreeTable.
 */
package jeeb.xplo.gui.view.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.util.Translator;

public class TreeTableHeaderPopupListener extends TableHeaderPopupListener {
	/**
	 * Kept so actionPerformed can tell this item apart from others that might share this listener.
	 */
	private JMenuItem			newAttributeMenuItem;

	// constructor
	public TreeTableHeaderPopupListener(ArchiModel model, JTable table) {
		super(model, table);
	}

	@Override
	// Menu definition
	protected void createPopupMenu(final int column) {
		// Base items come first, so remove, edit and new attribute are appended after the show and
		// hide items.
		super.createPopupMenu(column);

		// Remove attribute item
		if (column != 0) {
			final JMenuItem removeAttributeMenuItem = new JMenuItem(Translator.swap("TableHeaderPopupListener.removeAttribute") + " : " + table.getColumnName(column));
			// The column name is read now and stored in the adapter, so the action uses the header
			// text the menu was built with.
			removeAttributeMenuItem.addActionListener(new RemoveAttributeActionAdapter(this, table.getColumnName(column), column));
			popupMenu.add(removeAttributeMenuItem);
		}

		// Edit attribute item
		if (column != 0) {
			final JMenuItem editAttributeMenuItem = new JMenuItem(Translator.swap("TableHeaderPopupListener.editAttribute") + " : " + table.getColumnName(column));
			editAttributeMenuItem.addActionListener(new EditAttributeActionAdapter(this, table.getColumnName(column), column));
			popupMenu.add(editAttributeMenuItem);
		}

		// Create new attribute item
		newAttributeMenuItem = new JMenuItem(Translator.swap("TableHeaderPopupListener.newAttribute"));
		popupMenu.add(newAttributeMenuItem);
		// This listener itself handles the item, and actionPerformed matches it by source.
		newAttributeMenuItem.addActionListener(this);

	}

	// ---- Actions
	protected void removeAttributeActionPerformed(final String columnName, final int column) {
		// The attribute is removed by the column's header name, so header text and attribute key
		// must be equal.
		model.removeAttribute(columnName);
	}

	protected void editAttributeActionPerformed(final String columnName, final int column) {
		// The top window must be a JFrame, or this cast throws ClassCastException.
		AttributeDialog dialog = new AttributeDialog((JFrame) model.getFacade().getTopWindow(), model, columnName);
		dialog.setVisible(true);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// If the action is on the new Attribute
		if (e.getSource().equals(newAttributeMenuItem)) {
			// An empty name opens the dialog for a new attribute, while editing passes the
			// existing column name.
			AttributeDialog dialog = new AttributeDialog((JFrame) model.getFacade().getTopWindow(), model, "");
			dialog.setVisible(true);
		}
	}

	@Override
	protected void showColumnActionPerformed(final int column) {
		((ArchiTreeTable) table).displayColumn(column);
	}

	@Override
	protected void hideColumnActionPerformed(final int column) {
		((ArchiTreeTable) table).hideColumn(column);
	}

	// ------ listeners
	class RemoveAttributeActionAdapter implements ActionListener {
		/**
		 * Captures the name and view index of the column the menu was opened on and forwards them
		 * to removeAttributeActionPerformed.
		 */
		TreeTableHeaderPopupListener adaptee;
		String columnName;
		int column;

		RemoveAttributeActionAdapter(final TreeTableHeaderPopupListener adaptee, final String columnName, final int column) {
			this.adaptee = adaptee;
			this.columnName = columnName;
			this.column = column;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			adaptee.removeAttributeActionPerformed(columnName, column);
		}
	}

	/**
	 * Captures the column name and index when the menu is built, so the edit dialog opens for that
	 * column.
	 */
	class EditAttributeActionAdapter implements ActionListener {
		TreeTableHeaderPopupListener adaptee;
		String columnName;
		int column;

		EditAttributeActionAdapter(final TreeTableHeaderPopupListener adaptee, final String columnName, final int column) {
			this.adaptee = adaptee;
			this.columnName = columnName;
			this.column = column;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			adaptee.editAttributeActionPerformed(columnName, column);
		}
	}
}

/*
 * Each nested editor builds its Swing component lazily in getEditorComponent, shows the value
 * given to setValue through applyToEditor, and turns the component state back into a field value
 * in getValueFromEditor; getStoredForm and setStoredForm do the same through a String.
 * ObjectEditor and ListEditor both go through the static edit helper, which opens a modal
 * SimpleAutoDialog on one object. Such an object is changed in place by the dialog, so
 * ObjectEditor hands back the same reference, while ListEditor builds a new list from its
 * DefaultListModel, which its JList shares.
 */
package jeeb.lib.util.autoui.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.SimpleAutoDialog;

/**
 * The editors chosen by the type of the field when @Editor names no editorClass.
 */
public class DefaultEditors {

	/** Numbers and Strings in a text field; numbers are checked against min and max. */
	public static class TextEditor extends ValueEditor<Object> {
		/**
		 * Created by getEditorComponent; setValue calls that before applyToEditor, and
		 * setActionListener calls it first for the same reason, so the other methods can use text
		 * without a null check.
		 */
		protected JTextField text;

		public JComponent getEditorComponent () {
			if (text == null) text = new JTextField (10);
			return text;
		}

		protected void applyToEditor () {
			Object v = getUneditedAttribute ();
			text.setText (v == null ? "" : v.toString ());
		}

		protected Object getValueFromEditor () {
			Class<?> c = field.getType ();
			String s = text.getText ().trim ();
			// A String field gets the untrimmed text, so leading and trailing spaces are kept.
			if (c == String.class) return text.getText ();
			// Only wrapper types may be left blank; for a primitive field the empty string reaches
			// parseDouble, which throws NumberFormatException.
			if (s.length () == 0 && !c.isPrimitive ()) return null;
			double d = Double.parseDouble (s);
			// The range check runs on the double for every numeric type: with max 10, entering
			// "12" for an int field throws "12 ... [min, 10.0]".
			if (d < annotation.min () || d > annotation.max ())
				throw new IllegalArgumentException (s + " " + Translator.swap ("AutoUI.isNotIn") + " [" + annotation.min ()
						+ ", " + annotation.max () + "]");
			// The trimmed text is parsed again for the exact type, so "2.5" in an int field passes
			// the range check but throws NumberFormatException here.
			if (c == int.class || c == Integer.class) return Integer.valueOf (s);
			if (c == long.class || c == Long.class) return Long.valueOf (s);
			if (c == short.class || c == Short.class) return Short.valueOf (s);
			if (c == float.class || c == Float.class) return Float.valueOf (s);
			return d;
		}

		public void reset () {
			text.setText ("");
		}

		public void setActionListener (ActionListener l) {
			getEditorComponent ();
			text.addActionListener (l);
		}

		public String getStoredForm () {
			return text.getText ();
		}

		public void setStoredForm (String s) {
			text.setText (s);
		}
	}

	public static class BooleanEditor extends ValueEditor<Boolean> {
		protected JCheckBox box;

		public JComponent getEditorComponent () {
			if (box == null) box = new JCheckBox ();
			return box;
		}

		protected void applyToEditor () {
			// Boolean.TRUE.equals leaves the box unchecked when the attribute is null.
			box.setSelected (Boolean.TRUE.equals (getUneditedAttribute ()));
		}

		protected Boolean getValueFromEditor () {
			return box.isSelected ();
		}

		public void reset () {
			box.setSelected (false);
		}

		public void setActionListener (ActionListener l) {
			getEditorComponent ();
			box.addActionListener (l);
		}

		public String getStoredForm () {
			return String.valueOf (box.isSelected ());
		}

		public void setStoredForm (String s) {
			box.setSelected (Boolean.parseBoolean (s));
		}
	}

	public static class EnumEditor extends ValueEditor<Object> {
		private JComboBox<Object> combo;

		public JComponent getEditorComponent () {
			// The items are the enum constants in declaration order, so reset selects the first
			// constant.
			if (combo == null) combo = new JComboBox<Object> (field.getType ().getEnumConstants ());
			return combo;
		}

		protected void applyToEditor () {
			combo.setSelectedItem (getUneditedAttribute ());
		}

		protected Object getValueFromEditor () {
			return combo.getSelectedItem ();
		}

		public void reset () {
			combo.setSelectedIndex (0);
		}

		public void setActionListener (ActionListener l) {
			getEditorComponent ();
			combo.addActionListener (l);
		}

		public String getStoredForm () {
			return String.valueOf (combo.getSelectedItem ());
		}

		public void setStoredForm (String s) {
			// Matches by toString; a stored string naming no constant leaves the selection as it
			// was.
			for (Object o : field.getType ().getEnumConstants ())
				if (o.toString ().equals (s)) combo.setSelectedItem (o);
		}
	}

	/** Opens a dialog on the @Editor fields of the object (edited in place). */
	public static class ObjectEditor extends ValueEditor<Object> implements ActionListener {
		private JButton button;

		public JComponent getEditorComponent () {
			if (button == null) {
				button = new JButton ();
				button.addActionListener (this);
			}
			return button;
		}

		protected void applyToEditor () {
			Object v = getUneditedAttribute ();
			// A null attribute gives a disabled button reading "null", as there is no object to
			// open.
			button.setText (v == null ? "null" : v.toString ());
			button.setEnabled (v != null);
		}

		protected Object getValueFromEditor () {
			// Same reference as given to setValue: changes made in the dialog are already in the
			// object.
			return getUneditedAttribute ();
		}

		public void reset () {}

		public void actionPerformed (ActionEvent e) {
			// The result of edit is ignored; the label is refreshed afterwards because the dialog
			// may have changed what toString returns.
			edit (getUneditedAttribute ());
			applyToEditor ();
		}
	}

	/** Opens a modal SimpleAutoDialog on o; true if validated. */
	static boolean edit (Object o) {
		// Any failure while building or showing the dialog is reported and gives false, so
		// ListEditor does not add a new element.
		try {
			SimpleAutoDialog<Object> dlg = new SimpleAutoDialog<Object> (o, true);
			dlg.setVisible (true);
			return dlg.isValidDialog ();
		} catch (Exception e) {
			MessageDialog.print (null, e.toString (), e);
			return false;
		}
	}

	/**
	 * A list of elements of the elementClass: add (a new element), remove, edit (double click).
	 * The size stays in [minListSize, maxListSize]; ordered lists of Comparables are sorted.
	 */
	public static class ListEditor extends ValueEditor<List<Object>> implements ActionListener {
		private JPanel panel;
		private DefaultListModel<Object> model = new DefaultListModel<Object> ();
		private JList<Object> list;
		private JButton add, remove, edit;

		public JComponent getEditorComponent () {
			if (panel == null) {
				list = new JList<Object> (model);
				list.addMouseListener (new MouseAdapter () {
					public void mouseClicked (MouseEvent e) {
						// A double click is treated as a press of the edit button, reusing that
						// branch of actionPerformed on the selected row.
						if (e.getClickCount () == 2) actionPerformed (new ActionEvent (edit, 0, ""));
					}
				});
				JPanel buttons = new JPanel ();
				buttons.add (add = new JButton ("+"));
				buttons.add (remove = new JButton ("-"));
				buttons.add (edit = new JButton (Translator.swap ("AutoUI.edit")));
				add.addActionListener (this);
				remove.addActionListener (this);
				edit.addActionListener (this);
				panel = new JPanel (new BorderLayout ());
				JScrollPane sp = new JScrollPane (list);
				sp.setPreferredSize (new Dimension (200, 90));
				panel.add (sp, BorderLayout.CENTER);
				panel.add (buttons, BorderLayout.SOUTH);
			}
			return panel;
		}

		protected void applyToEditor () {
			model.clear ();
			Object v = getUneditedAttribute ();
			// A value that is not a List, null included, leaves the model empty.
			if (v instanceof List) for (Object o : (List<?>) v)
				model.addElement (o);
		}

		/** A new list: the panel copies it into the field's list. */
		protected List<Object> getValueFromEditor () {
			return new ArrayList<Object> (Collections.list (model.elements ()));
		}

		public void reset () {
			model.clear ();
		}

		public boolean isSingleLine () {
			return false;
		}

		@SuppressWarnings("unchecked")
		public void actionPerformed (ActionEvent e) {
			try {
				// -1 when nothing is selected, which makes the remove and edit branches do
				// nothing.
				int i = list.getSelectedIndex ();
				if (e.getSource () == add) {
					if (model.size () >= annotation.maxListSize ()) throw new Exception (Translator.swap ("AutoUI.listIsFull"));
					// The element is made with the no-argument constructor of elementClass, even a
					// private one, and added only if its dialog is closed with Ok.
					java.lang.reflect.Constructor<?> c = annotation.elementClass ().getDeclaredConstructor ();
					c.setAccessible (true);
					Object o = c.newInstance ();
					if (edit (o)) model.addElement (o);
				} else if (e.getSource () == remove && i >= 0) {
					// With minListSize 1 and one element left, remove shows the message and keeps
					// the element.
					if (model.size () <= annotation.minListSize ()) throw new Exception (Translator.swap ("AutoUI.listCannotBeSmaller"));
					model.remove (i);
				} else if (e.getSource () == edit && i >= 0) {
					edit (model.get (i));
				}
				// Runs after every button, edit included, since an edited element may move; only
				// the first element is checked for Comparable, and the list is sorted through a
				// copy and refilled.
				if (annotation.ordered () && model.size () > 0 && model.get (0) instanceof Comparable) {
					List<Object> l = getValueFromEditor ();
					Collections.sort ((List) l);
					model.clear ();
					for (Object o : l)
						model.addElement (o);
				}
				list.repaint ();
			} catch (Exception ex) {
				// Some exceptions carry a null message, so their toString is shown instead.
				MessageDialog.print (panel, ex.getMessage () == null ? ex.toString () : ex.getMessage ());
			}
		}
	}

}

/*
 * Builds a form from an object's non-static Editor-annotated fields, inherited ones included.
 * reset picks a ValueEditor for each field, loads the field's current value into it, and adds a
 * labelled row to a box. The box comes from the annotation's group, split at the first dot into
 * tab and box, each sorted by name. Every editor's actions run updateEnablers, which turns the
 * other editors of an enabler's group on or off. apply reads all values before writing any field,
 * and store and restore pass each editor's stored form through Settings.
 */
package jeeb.lib.util.autoui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.lib.util.autoui.editors.DefaultEditors;
import jeeb.lib.util.autoui.editors.EnablerGroupEditor;
import jeeb.lib.util.autoui.editors.PiecewiseFunctionEditor;
import jeeb.lib.util.autoui.editors.ValueEditor;

/**
 * Shows the @Editor fields of an object, each with its editor, in tabs and boxes after their
 * group "tab.box" (sorted by name). apply () writes the edited values back to the fields.
 */
public class AutoUIPanel extends JPanel {

	private Object edited;
	/**
	 * Kept in field order, and apply pairs each editor with its collected value by index in this
	 * list.
	 */
	private List<ValueEditor> editors = new ArrayList<ValueEditor> ();
	/**
	 * The full group string of each editor, which updateEnablers compares to find an enabler's
	 * members.
	 */
	private Map<ValueEditor, String> groups = new java.util.HashMap<ValueEditor, String> ();

	public AutoUIPanel (Object edited) throws Exception {
		super (new BorderLayout ());
		reset (edited);
	}

	public Object getEditedObject () {
		return edited;
	}

	/** The @Editor fields of the class and its superclasses (superclass fields first). */
	static List<Field> editedFields (Class<?> c) {
		List<Field> fields = new ArrayList<Field> ();
		if (c == null || c == Object.class) return fields;
		// Recursing first puts inherited fields ahead of the class's own fields.
		fields.addAll (editedFields (c.getSuperclass ()));
		for (Field f : c.getDeclaredFields ()) {
			if (f.isAnnotationPresent (Editor.class) && !Modifier.isStatic (f.getModifiers ())) {
				// Lets reset read, and apply write, private fields.
				f.setAccessible (true);
				fields.add (f);
			}
		}
		return fields;
	}

	/** Builds the panel again on the object (the values not applied yet are dropped). */
	public void reset (Object o) {
		edited = o;
		// Clearing stops a second reset from keeping editors or components of the previous object.
		editors.clear ();
		groups.clear ();
		removeAll ();
		// tab -> box -> lines
		Map<String, Map<String, ColumnPanel>> tabs = new TreeMap<String, Map<String, ColumnPanel>> ();
		ActionListener enablers = new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				updateEnablers ();
			}
		};
		for (Field f : editedFields (o.getClass ())) {
			Editor a = f.getAnnotation (Editor.class);
			ValueEditor ed;
			try {
				ed = createEditor (f, a);
				ed.init (this, f, a);
				ed.getEditorComponent ();
				ed.setValue (f.get (o));
				ed.setActionListener (enablers);
			} catch (Exception e) {
				// A failure on any field, including one that cannot be read, aborts the whole
				// build and names the field.
				throw new IllegalStateException ("AutoUI: could not edit field " + f.getName (), e);
			}
			editors.add (ed);
			String g = a.group ();
			groups.put (ed, g);
			// Group "Growth.Light" gives tab "Growth" and box "Light", while a group without a dot
			// gives that tab and the untitled box "".
			int dot = g.indexOf ('.');
			String tab = dot < 0 ? g : g.substring (0, dot);
			String box = dot < 0 ? "" : g.substring (dot + 1);
			if (!tabs.containsKey (tab)) tabs.put (tab, new TreeMap<String, ColumnPanel> ());
			Map<String, ColumnPanel> boxes = tabs.get (tab);
			if (!boxes.containsKey (box))
				boxes.put (box, box.length () == 0 ? new ColumnPanel () : new ColumnPanel (Translator.swap (box)));
			// An empty annotation label falls back to the field name as the translation key.
			String label = Translator.swap (a.label ().length () > 0 ? a.label () : f.getName ());
			JComponent c = ed.getEditorComponent ();
			// Single-line editors sit right of a fixed 160-pixel label so that fields align, and
			// the others get their label on a line above.
			if (ed.isSingleLine ()) {
				LinePanel l = new LinePanel ();
				l.add (new JWidthLabel (label + " : ", 160));
				l.add (c);
				l.addStrut0 ();
				l.setAlignmentX (LEFT_ALIGNMENT);
				boxes.get (box).add (l);
			} else {
				LinePanel l = LinePanel.addWithGlue (new JLabel (label + " : "));
				l.setAlignmentX (LEFT_ALIGNMENT);
				c.setAlignmentX (LEFT_ALIGNMENT);
				boxes.get (box).add (l);
				boxes.get (box).add (c);
			}
		}
		JTabbedPane tp = new JTabbedPane ();
		for (String tab : tabs.keySet ()) {
			ColumnPanel page = new ColumnPanel ();
			for (ColumnPanel box : tabs.get (tab).values ()) {
				box.setAlignmentX (LEFT_ALIGNMENT);
				page.add (box);
			}
			page.addGlue ();
			JPanel top = new JPanel (new BorderLayout ());
			top.add (page, BorderLayout.NORTH);
			tp.addTab (tab.length () == 0 ? Translator.swap ("AutoUI.general") : Translator.swap (tab), new JScrollPane (top));
		}
		// With only one tab, the tabbed pane is skipped and its scroll pane is shown directly.
		if (tp.getTabCount () == 1) add (tp.getComponentAt (0), BorderLayout.CENTER);
		else add (tp, BorderLayout.CENTER);
		updateEnablers ();
		setBorder (BorderFactory.createEmptyBorder (4, 4, 4, 4));
	}

	/** The editor of the field: its editorClass, else one for its type. */
	private ValueEditor createEditor (Field f, Editor a) throws Exception {
		// The default editorClass, ValueEditor.class itself, means none was given, and an explicit
		// class needs a no-argument constructor.
		if (a.editorClass () != ValueEditor.class) return a.editorClass ().getDeclaredConstructor ().newInstance ();
		Class<?> t = f.getType ();
		// Booleans are tested before the primitive check, which would otherwise give them a text
		// editor, and anything unmatched gets the generic object editor.
		if (t == boolean.class || t == Boolean.class) return new DefaultEditors.BooleanEditor ();
		if (t.isPrimitive () || Number.class.isAssignableFrom (t) || t == String.class) return new DefaultEditors.TextEditor ();
		if (t.isEnum ()) return new DefaultEditors.EnumEditor ();
		if (t == PiecewiseFunction.class) return new PiecewiseFunctionEditor ();
		if (List.class.isAssignableFrom (t)) return new DefaultEditors.ListEditor ();
		return new DefaultEditors.ObjectEditor ();
	}

	/** An unchecked EnablerGroupEditor disables the other editors of its group. */
	private void updateEnablers () {
		for (ValueEditor ed : editors) {
			if (!(ed instanceof EnablerGroupEditor)) continue;
			// The state is pushed to every other editor with exactly the same group string, other
			// enablers included.
			boolean on = ((EnablerGroupEditor) ed).isEnabling ();
			for (ValueEditor other : editors)
				if (other != ed && groups.get (other).equals (groups.get (ed))) setEnabled (other.getEditorComponent (), on);
		}
	}

	private static void setEnabled (Component c, boolean b) {
		c.setEnabled (b);
		// Recurses so that components nested inside an editor follow the state.
		if (c instanceof Container) for (Component k : ((Container) c).getComponents ())
			setEnabled (k, b);
	}

	/**
	 * Writes the values of the editors to the fields. All values are read first: if one is wrong,
	 * an exception tells which and no field is changed. A list field keeps its list object.
	 */
	@SuppressWarnings("unchecked")
	public void apply () throws Exception {
		// First pass: collecting every value before any write leaves all fields untouched when one
		// editor fails.
		List<Object> values = new ArrayList<Object> ();
		for (ValueEditor ed : editors) {
			try {
				values.add (ed.getValue ());
			} catch (Exception e) {
				Editor a = ed.getField ().getAnnotation (Editor.class);
				String label = Translator.swap (a.label ().length () > 0 ? a.label () : ed.getField ().getName ());
				// A number format error adds a translated hint between the label and the parser's
				// message.
				throw new Exception (label + " : " + (e instanceof NumberFormatException ? Translator.swap ("AutoUI.wrongNumber") + " " : "")
						+ e.getMessage (), e);
			}
		}
		for (int i = 0; i < editors.size (); i++) {
			Field f = editors.get (i).getField ();
			Object old = f.get (edited), v = values.get (i);
			// A new list's contents are copied into the existing list object, so other holders of
			// it see the change.
			if (old instanceof List && v instanceof List && old != v) {
				((List) old).clear ();
				((List) old).addAll ((List) v);
			} else if (v != null || !f.getType ().isPrimitive ()) {
				f.set (edited, v);
			}
		}
	}

	/** Saves the simple values in Settings ("class.field" keys). */
	void store () {
		for (ValueEditor ed : editors) {
			// A null stored form means the editor has nothing to save, so it is skipped.
			String s = ed.getStoredForm ();
			if (s != null) Settings.setProperty (key (ed), s);
		}
		// Saves the whole Settings store to the user's file, not just these keys.
		Settings.savePropertyFile ();
	}

	/** Shows the simple values saved by store (). */
	void restore () {
		for (ValueEditor ed : editors) {
			String s = Settings.getProperty (key (ed), (String) null);
			// Only editors that currently give a stored form accept a saved one.
			if (s != null && ed.getStoredForm () != null) ed.setStoredForm (s);
		}
		updateEnablers ();
	}

	private String key (ValueEditor ed) {
		// A field "rate" in class "a.B" gives the key "a.B.rate".
		return edited.getClass ().getName () + "." + ed.getField ().getName ();
	}

}

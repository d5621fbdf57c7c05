package jeeb.lib.util.autoui.editors;

import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.JComponent;

import jeeb.lib.util.autoui.AutoUIPanel;
import jeeb.lib.util.autoui.annotations.Editor;

/**
 * Edits the value of one field in an AutoUIPanel. The panel calls setValue (value of the field),
 * which shows it through applyToEditor (); on OK it reads getValueFromEditor () (which may throw
 * if the entry is wrong) and writes it to the field.
 */
public abstract class ValueEditor<T> {

	/** The panel holding this editor. */
	protected AutoUIPanel parent;
	protected Field field;
	protected Editor annotation;
	/**
	 * Set only by setValue; editors read it as the value before editing.
	 */
	private Object unedited;

	public ValueEditor () {}

	/** Called by the panel before setValue (). */
	public void init (AutoUIPanel parent, Field field, Editor annotation) {
		this.parent = parent;
		this.field = field;
		this.annotation = annotation;
	}

	public abstract JComponent getEditorComponent ();

	/** Shows getUneditedAttribute () in the editor component. */
	protected abstract void applyToEditor ();

	/** The value of the editor; may throw (e.g. NumberFormatException) if the entry is wrong. */
	protected abstract T getValueFromEditor ();

	/** Back to a default value. */
	public abstract void reset ();

	/** The listener is told when the user changes the value. */
	public void setActionListener (ActionListener l) {}

	/** False for editors taking several lines (they get the whole width). */
	public boolean isSingleLine () {
		return true;
	}

	/** The value given by the last setValue (). */
	public Object getUneditedAttribute () {
		return unedited;
	}

	public void setValue (T value) {
		unedited = value;
		// Creates the component first, because applyToEditor writes into it.
		getEditorComponent ();
		applyToEditor ();
	}

	public T getValue () {
		// Parses the entry again on every call, so it can throw each time.
		return getValueFromEditor ();
	}

	public Field getField () {
		return field;
	}

	/** The value as a String to be saved in Settings, null if it is not saved. */
	public String getStoredForm () {
		// Null means the editor's value is not saved in Settings.
		return null;
	}

	/** Shows a value saved by getStoredForm (). */
	public void setStoredForm (String s) {}

}

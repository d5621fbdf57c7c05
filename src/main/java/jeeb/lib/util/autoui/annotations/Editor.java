package jeeb.lib.util.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jeeb.lib.util.autoui.editors.ValueEditor;

/**
 * Marks a field edited by the AutoUI: group "tab.box" (sorted), label (else the field name),
 * editorClass (else chosen by the field type), elementClass of a list, min and max of a number,
 * sizes and order of a list, paramGroup (kept for the models).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Editor {

	String group () default "";

	String label () default "";

	String paramGroup () default "";

	/**
	 * ValueEditor.class itself means that no editor is named.
	 */
	Class<? extends ValueEditor> editorClass () default ValueEditor.class;

	Class elementClass () default Object.class;

	/**
	 * The defaults leave numbers unbounded; TextEditor rejects d < min or d > max, so both bounds
	 * are inclusive.
	 */
	double min () default -Double.MAX_VALUE;

	double max () default Double.MAX_VALUE;

	/**
	 * ListEditor checks minListSize on remove and maxListSize on add.
	 */
	int minListSize () default 0;

	int maxListSize () default Integer.MAX_VALUE;

	boolean ordered () default false;

}

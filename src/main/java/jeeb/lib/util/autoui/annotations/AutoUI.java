package jeeb.lib.util.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose @Editor fields can be edited in a SimpleAutoDialog: title of the dialog,
 * and base name of the label bundle (translation).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoUI {

	/**
	 * Translated with Translator.swap; empty keeps the simple class name as the title.
	 */
	String title () default "";

	/**
	 * Base name given to Translator.addBundle; empty adds no bundle.
	 */
	String translation () default "";

}

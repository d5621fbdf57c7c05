package jeeb.lib.dataseteditor.gui.optionsPanes;

/**
 * Strings shared within the options panes package.
 */
public class Messages {
	
	/**
	 * These fields are package-private, so only classes in this package can read them.
	 */
	static String PLEASE_CHOOSE_A_DATE = "Please, Choose a date";
	
	static String ok = "OK";
	
	static String cancel = "Cancel";
	
	static String BEFORE = "Before";
	
	static String AFTER = "After";	
}

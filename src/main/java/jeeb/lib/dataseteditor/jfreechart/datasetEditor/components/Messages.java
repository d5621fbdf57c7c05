/*
 * Labels for the editor's column menu items and the visible-columns control.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components;

public class Messages {
	
	static String ADD_COLUMN 			= "Add column";
	static String INSERT_AFTER 			= "Insert after";
	static String INSERT_BEFORE 		= "Insert before";
	static String REMOVE 				= "Remove";
	static String VISIBLE_COLUMNS	 	= "Visible columns";

}

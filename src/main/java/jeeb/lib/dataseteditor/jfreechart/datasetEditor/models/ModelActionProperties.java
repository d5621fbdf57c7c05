package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

/**
 * Used to send PropertyChangeEvent to notify data changes to clients.
 */
public enum ModelActionProperties {
	COLUMN_ADD("Column add"),
	COLUMN_REMOVED("Column removed"),
	COLUMN_UPDATED("Column updated");
	
	/**
	 * Set once by the constructor and never changed afterwards.
	 */
	private String presentationName = null;
	
	ModelActionProperties(String txt) {
		this.presentationName = txt;
	}

	public String getPresentationName() {
		return this.presentationName;
	}
}

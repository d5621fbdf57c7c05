/*
 * Builds the display label of an ArchiNode from a set of switches shared through one lazily
 * created instance, so a setter call changes every later getLabel result wherever the builder is
 * used. By default only the node name and position are shown.
 */
package jeeb.xplo.gui.view.browser;

import jeeb.lib.structure.ArchiNode;

public class ArchiNodeNameBuilder {
	private static ArchiNodeNameBuilder instance = null;
	private boolean displayId = false;
	private boolean displayTypeName = false;
	private boolean displayPosition = true;
	private String attributeName = "";
	private boolean displayNodeName = true;

	private ArchiNodeNameBuilder() {
	}

	public static ArchiNodeNameBuilder getInstance() {
		if (instance == null)
			instance = new ArchiNodeNameBuilder();
		return instance;
	}

	public void setDisplayId(boolean displayId) {
		this.displayId = displayId;
	}

	public void setDisplayPosition(boolean displayPosition) {
		this.displayPosition = displayPosition;
	}

	public void setDisplayTypeName(boolean displayTypeName) {
		this.displayTypeName = displayTypeName;
	}

	public void setDisplayNodeName(boolean displayNodeName) {
		this.displayNodeName = displayNodeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Appends the enabled parts in a fixed order, each followed by a space, with the position
	 * shown 1-based; e.g. id 7, name "E", position 0 with id display on gives "(7) E 1 ". The
	 * attribute value, if present, ends the label with no trailing space. A null node gives an
	 * empty label.
	 */
	public String getLabel(ArchiNode node) {
		if(node == null)
			return "";
		String label = "";
		if (displayId)
			label += "(" + node.getItemId() + ") ";
		if (displayTypeName)
			label += node.getType().getTranslatedName() + " ";
		if (displayNodeName)
			label += node.getName() + " ";
		if (displayPosition)
			label += (node.getPositionInComplex() + 1) + " ";
		// An empty attribute name turns the attribute part off.
		if (!attributeName.isEmpty()) {
			String value = node.getString(attributeName);
			if (value != null)
				label += node.getString(attributeName);
		}
		return label;
	}
	
	public boolean getDisplayId(){
		return displayId;
	}
	
	public boolean getDisplayNodeName() {
		return displayNodeName;
	}
	
	public boolean getDisplayTypeName() {
		return displayTypeName;
	}

	public boolean getDisplayPosition() {
		return displayPosition;
	}
	
	public String getAttributeName(){
		return attributeName;
	}

}

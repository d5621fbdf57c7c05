package jeeb.lib.defaulttype;

import capsis.kernel.GScene;

/**
 * A scene that the user may be allowed to edit or not.
 */
public abstract class JeebScene extends GScene {

	/**
	 * A new scene is editable until setEditable(false) is called.
	 */
	private boolean editable = true;

	public boolean isEditable () {
		return editable;
	}

	public void setEditable (boolean editable) {
		this.editable = editable;
	}

}

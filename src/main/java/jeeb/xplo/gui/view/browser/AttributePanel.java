/*
 * Base panel for the attribute dialog: it keeps the model and the name field, builds its widgets
 * through the subclass's createUI, checks input, and writes to the model through two shared
 * helpers that always report success.
 */
package jeeb.xplo.gui.view.browser;

import javax.swing.JPanel;
import javax.swing.JTextField;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.NodeAttribute.AttributeType;
import jeeb.lib.util.MessageDialog;

public abstract class AttributePanel extends JPanel {

	ArchiModel model;
	protected JTextField attributeName;

	public AttributePanel(ArchiModel model) {
		this.model = model;
		// createUI runs here, before any subclass constructor body, so it may use model but not
		// fields a subclass sets later; subclass component fields must have no initializers, or
		// they would overwrite the widgets created here.
		createUI();
	}

	// ===========================================================================================
	// USER INTERFACE
	// ===========================================================================================

	protected abstract void createUI();

	// ===========================================================================================
	// CONTROLLER
	// ===========================================================================================

	protected boolean isCorrect() {
		if (attributeName.getText().isEmpty()) {
			MessageDialog.print(this, "Need an attribute name."); // TODO translate
			return false;
		}
		return true;
	}

	protected abstract boolean addAttributeToModel();

	protected boolean addAttributeToModel(String name, AttributeType attributeType) {
		model.addAttribute(name, attributeType);
		return true;
	}

	protected abstract boolean editAttributeToModel(String originalName);

	protected boolean editAttributeToModel(String originalName, String name, AttributeType attributeType) {
		model.editAttribute(originalName, name, attributeType);
		return true;
	}

}

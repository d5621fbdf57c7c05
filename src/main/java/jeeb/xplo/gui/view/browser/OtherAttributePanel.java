/*
 * Offers a fixed choice of four predefined node attributes from ArchiNode (index, name, color,
 * image) and adds the chosen one to the model with its matching AttributeType. Only adding is
 * handled: editAttributeToModel changes nothing and reports false.
 */
package jeeb.xplo.gui.view.browser;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.NodeAttribute.AttributeType;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;

public class OtherAttributePanel extends AttributePanel {

	private JComboBox attributeNameComboBox;

	public OtherAttributePanel(ArchiModel model, String originalName) {
		super(model);
		attributeName.setText(originalName);
	}

	@Override
	protected boolean addAttributeToModel() {
		// Identity comparison works because the combo items are the same ArchiNode constants added
		// in createUI, and the name stored is the constant itself. If no branch matches, nothing
		// is added but true is still returned.
		if (attributeNameComboBox.getSelectedItem() == ArchiNode.defaultColorAttribute) {
			model.addAttribute((String) attributeNameComboBox.getSelectedItem(), AttributeType.Color);
		} else if (attributeNameComboBox.getSelectedItem() == ArchiNode.defaultImageAttribute) {
			model.addAttribute((String) attributeNameComboBox.getSelectedItem(), AttributeType.Image);
		} else if (attributeNameComboBox.getSelectedItem() == ArchiNode.defaultIndexAttribute) {
			model.addAttribute((String) attributeNameComboBox.getSelectedItem(), AttributeType.Integer);
		}else if (attributeNameComboBox.getSelectedItem() == ArchiNode.defaultNameAttribute) {
			model.addAttribute((String) attributeNameComboBox.getSelectedItem(), AttributeType.String);
		}
		
		return true;
	}

	@Override
	protected void createUI() {

		ColumnPanel c = new ColumnPanel();
		c.setMargin(5);

		LinePanel l0 = new LinePanel();
		l0.add(new JWidthLabel(Translator.swap("OtherAttributePanel.attributeName"), 100));
		attributeNameComboBox = new JComboBox();
		attributeNameComboBox.addItem(ArchiNode.defaultIndexAttribute);
		attributeNameComboBox.addItem(ArchiNode.defaultNameAttribute);
		attributeNameComboBox.addItem(ArchiNode.defaultColorAttribute);
		attributeNameComboBox.addItem(ArchiNode.defaultImageAttribute);
		l0.add(attributeNameComboBox);
		c.add(l0);

		setLayout(new BorderLayout());
		add(c, BorderLayout.NORTH);
	}

	@Override
	protected boolean isCorrect() {
		// Checks only that one of the four names is selected; the base check on the name field is
		// not used here.
		return attributeNameComboBox.getSelectedIndex() >= 0 ? true : false;
	}

	@Override
	protected boolean editAttributeToModel(String originalName) {
		return false;
	}

}

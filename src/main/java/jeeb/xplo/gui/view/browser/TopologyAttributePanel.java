/*
 * Dialog panel that adds one of two predefined node attributes to the model. The user picks either
 * the relay or the dead attribute from a combo box, and the choice is added as a Boolean
 * attribute; editing an existing attribute is not supported and reports false.
 */
package jeeb.xplo.gui.view.browser;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;

public class TopologyAttributePanel extends AttributePanel {
	private JComboBox attributeNameComboBox;

	public TopologyAttributePanel(ArchiModel model, String originalName) {
		super(model);
		// attributeName must already exist when super(model) returns, or this line throws.
		attributeName.setText(originalName);
	}

	@Override
	protected boolean editAttributeToModel(String originalName) {
		return false;
	}

	@Override
	protected boolean addAttributeToModel() {
		// Identity comparison works because the combo holds the same two constant references that
		// are tested here; returns true whichever item is chosen.
		if (attributeNameComboBox.getSelectedItem() == ArchiNode.defaultRelayAttribute || attributeNameComboBox.getSelectedItem() == ArchiNode.defaultDeadAttribute) {
			model.addAttribute((String) attributeNameComboBox.getSelectedItem(), NodeAttribute.AttributeType.Boolean);
		}
		return true;
	}

	@Override
	protected void createUI() {
		ColumnPanel c = new ColumnPanel();
		c.setMargin(5);

		LinePanel l00 = new LinePanel();
		l00.add(new JWidthLabel(Translator.swap("CustomAttributePanel.attributeName"), 100));
		attributeName = new JTextField();
		l00.add(attributeName);
		c.add(l00);

		LinePanel l0 = new LinePanel();
		l0.add(new JWidthLabel(Translator.swap("TopologyAttributePanel.attributeName"), 100));
		attributeNameComboBox = new JComboBox();
		attributeNameComboBox.addItem(ArchiNode.defaultRelayAttribute);
		attributeNameComboBox.addItem(ArchiNode.defaultDeadAttribute);
		l0.add(attributeNameComboBox);
		c.add(l0);

		this.setLayout(new BorderLayout());
		this.add(c, BorderLayout.NORTH);
	}

	@Override
	protected boolean isCorrect() {
		// Adding the first item selects it, so this holds unless the selection is cleared to index
		// -1.
		return attributeNameComboBox.getSelectedIndex() >= 0;
	}
}

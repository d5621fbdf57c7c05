/*
 * Edits a plain attribute by name and value format. A family combo (simple, length or other)
 * chooses which NodeAttribute type list fills the format combo, and the chosen format becomes the
 * AttributeType sent to the model. The family listener refills the format combo on every family
 * change, so the constructor selects the family first and the stored format after it. Add and edit
 * both read the name field and the selected format.
 */
package jeeb.xplo.gui.view.browser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.structure.NodeAttribute.AttributeType;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;

public class CustomAttributePanel extends AttributePanel implements ActionListener {

	private JComboBox attributeType;
	private JComboBox attributeFormat;

	public CustomAttributePanel(ArchiModel model, String originalName) {
		super(model);
		attributeName.setText(originalName);
		if (originalName != null && !originalName.isEmpty()) {
			AttributeType currentAttributeType = model.getAttributeType(originalName);

			// Defining att type
			if (Arrays.binarySearch(NodeAttribute.simpleTypeList, currentAttributeType) >= 0) {
				attributeType.setSelectedIndex(0);
				attributeFormat.setSelectedItem(currentAttributeType);
			} else if (Arrays.binarySearch(NodeAttribute.lengthTypeList, currentAttributeType) >= 0) {
				// Example: a length type sets family 1, whose action event loads lengthTypeList
				// and selects its first entry; the next line then replaces that with the stored
				// type.
				attributeType.setSelectedIndex(1);
				attributeFormat.setSelectedItem(currentAttributeType);
			} else if (Arrays.binarySearch(NodeAttribute.otherTypeList, currentAttributeType) >= 0) {
				attributeType.setSelectedIndex(2);
				attributeFormat.setSelectedItem(currentAttributeType);
			} else {
				// A type found in no list opens as the first simple format.
				attributeType.setSelectedIndex(0);
				attributeFormat.setSelectedIndex(0);
			}

		}
	}

	@Override
	protected boolean isCorrect() {
		// The family combo always holds three items, so this passes whenever one is selected and the
		// name is not empty.
		return attributeType.getSelectedItem() != null && !attributeName.getText().isEmpty() ? true : false;
	}

	// ===========================================================================================
	// USER INTERFACE
	// ===========================================================================================

	@Override
	protected void createUI() {

		ColumnPanel c = new ColumnPanel();
		c.setMargin(5);

		LinePanel l0 = new LinePanel();
		l0.add(new JWidthLabel(Translator.swap("CustomAttributePanel.attributeName"), 100));
		attributeName = new JTextField();
		l0.add(attributeName);
		c.add(l0);

		LinePanel l1 = new LinePanel();
		l1.add(new JWidthLabel(Translator.swap("CustomAttributePanel.attributeType"), 100));
		attributeType = new JComboBox();
		// attributeFormat must exist before the listener is attached, since the first addItem
		// below already fires the handler that sets its model.
		attributeFormat = new JComboBox();
		// The listener comes first: adding the first family selects it and fills the formats
		attributeType.addActionListener(this);
		attributeType.addItem(Translator.swap("CustomAttributePanel.simpleType"));
		attributeType.addItem(Translator.swap("CustomAttributePanel.lengthType"));
		attributeType.addItem(Translator.swap("CustomAttributePanel.otherType"));
		l1.add(attributeType);
		c.add(l1);

		LinePanel l2 = new LinePanel();
		l2.add(new JWidthLabel(Translator.swap("CustomAttributePanel.attributeFormat"), 100));
		l2.add(attributeFormat);
		c.add(l2);

		setLayout(new BorderLayout());
		add(c, BorderLayout.NORTH);
	}

	// ===========================================================================================
	// CONTROLLER
	// ===========================================================================================

	@Override
	protected boolean addAttributeToModel() {
		// The format combo only ever holds AttributeType values from the NodeAttribute lists, so
		// the cast holds.
		return addAttributeToModel(attributeName.getText(), (AttributeType) attributeFormat.getSelectedItem());
	}

	@Override
	protected boolean editAttributeToModel(String originalName) {
		return editAttributeToModel(originalName, attributeName.getText(), (AttributeType) attributeFormat.getSelectedItem());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(attributeType)) {
			switch (attributeType.getSelectedIndex()) {
			case 0:
				// Each family change replaces the whole model and selects its first format, so a
				// format picked earlier is lost; an index outside 0 to 2 leaves the formats as
				// they were.
				attributeFormat.setModel(new DefaultComboBoxModel(NodeAttribute.simpleTypeList));
				attributeFormat.setSelectedIndex(0);
				break;
			case 1:
				attributeFormat.setModel(new DefaultComboBoxModel(NodeAttribute.lengthTypeList));
				attributeFormat.setSelectedIndex(0);
				break;

			case 2:
				attributeFormat.setModel(new DefaultComboBoxModel(NodeAttribute.otherTypeList));
				attributeFormat.setSelectedIndex(0);
				break;
			default:
				break;
			}
		}
	}

}

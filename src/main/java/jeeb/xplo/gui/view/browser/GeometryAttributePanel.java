/*
 * Defines an attribute computed by a geometry builder function. The user picks a
 * GeometryAttributeType from the model's list, and the function's own type decides which formats
 * are offered. Each function change runs actionPerformed, which in add mode also copies the
 * function's default name into the name field. On add or edit, the typed name is first written
 * onto the selected function object, then the attribute is sent to the model; an edit also asks
 * the model to rebuild its structure.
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
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.structure.DefaultGeometryBuilder.GeometryAttributeType;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.structure.NodeAttribute.AttributeType;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;

public class GeometryAttributePanel extends AttributePanel implements ActionListener, SketchController {

	private JComboBox attributeGeometryComboBox;
	private JComboBox attributeFormatComboBox;

	private boolean editMode;

	public GeometryAttributePanel(ArchiModel model, String originalName) {
		super(model);
		// Set after super() returns, so it is still false while createUI runs; createUI fires no
		// selection event, so that gap has no effect.
		editMode = !originalName.isEmpty();
		attributeName.setText(originalName);
		if (originalName != null && !originalName.isEmpty()) {
			GeometryAttributeType geometryAttributeType = model.getGeometricalAttribute(originalName);
			if (geometryAttributeType != null) {
				// Selecting the function fires actionPerformed, which fills the format combo; in
				// edit mode the typed name is kept, and the stored format is selected again.
				attributeGeometryComboBox.setSelectedItem(model.getGeometricalAttribute(originalName));
				attributeFormatComboBox.setSelectedItem(model.getAttributeType(originalName));
			}
		} else {
			// In add mode this selection fires actionPerformed, which puts the first function's
			// name in the field and fills the formats; without it the format combo would stay
			// empty.
			attributeGeometryComboBox.setSelectedIndex(0);
		}

	}

	@Override
	protected void createUI() {

		ColumnPanel c = new ColumnPanel();
		c.setMargin(5);

		LinePanel l0 = new LinePanel();
		l0.add(new JWidthLabel(Translator.swap("GeometryAttributePanel.attributeFunction"), 100));
		attributeGeometryComboBox = new JComboBox(model.getGeometricalAttributeList());
		attributeGeometryComboBox.addActionListener(this);
		l0.add(attributeGeometryComboBox);
		c.add(l0);

		LinePanel l1 = new LinePanel();
		l1.add(new JWidthLabel(Translator.swap("CustomAttributePanel.attributeName"), 100));
		attributeName = new JTextField();
		l1.add(attributeName);
		c.add(l1);

		LinePanel l2 = new LinePanel();
		l2.add(new JWidthLabel(Translator.swap("CustomAttributePanel.attributeFormat"), 100));
		attributeFormatComboBox = new JComboBox();
		l2.add(attributeFormatComboBox);
		c.add(l2);

		setLayout(new BorderLayout());
		add(c, BorderLayout.NORTH);
	}

	@Override
	protected boolean isCorrect() {
		// Only a function must be selected; unlike the base check, an empty name passes and no
		// message is shown.
		return attributeGeometryComboBox.getSelectedIndex() >= 0 ? true : false;
	}

	private void fillAttributeFormatComboBox(AttributeType type) {
		// A length type opens the full lengthTypeList with its first entry selected, which need
		// not be the function's own type; any other type is offered as the only choice.
		if (Arrays.asList(NodeAttribute.lengthTypeList).contains(type)) {
			attributeFormatComboBox.setModel(new DefaultComboBoxModel(NodeAttribute.lengthTypeList));
		} else {
			attributeFormatComboBox.setModel(new DefaultComboBoxModel(new AttributeType[] { type }));
		}
		attributeFormatComboBox.setSelectedIndex(0);
	}

	private void setGeometryBuilderAttributeName() {
		((GeometryAttributeType) attributeGeometryComboBox.getSelectedItem()).setName(attributeName.getText());
	}

	// ===========================================================================================
	// CONTROLLER
	// ===========================================================================================

	@Override
	public void actionPerformed(ActionEvent e) {
		GeometryAttributeType geomType = (GeometryAttributeType) attributeGeometryComboBox.getSelectedItem();
		// In edit mode the typed name is kept; otherwise every function change overwrites it with
		// the function's default name.
		if (!editMode)
			attributeName.setText(geomType.getName());
		fillAttributeFormatComboBox(geomType.getType());
	}

	@Override
	protected boolean addAttributeToModel() {
		// Runs before the add call so the function object carries the same name as the stored
		// attribute.
		setGeometryBuilderAttributeName();
		addAttributeToModel(attributeName.getText(), (AttributeType) attributeFormatComboBox.getSelectedItem());
		return true;
	}

	@Override
	protected boolean editAttributeToModel(String originalName) {

		setGeometryBuilderAttributeName();
		editAttributeToModel(originalName, attributeName.getText(), (AttributeType) attributeFormatComboBox.getSelectedItem());

		// Force to rebuild geometry with new attributes
		try {
			model.notifyStructureChanged(this, true);
		} catch (Exception e) {
			// A failed rebuild is only printed, and the method still returns true.
			e.printStackTrace();
		}

		return true;
	}



}

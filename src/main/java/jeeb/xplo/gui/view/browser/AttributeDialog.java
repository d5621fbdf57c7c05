/*
 * Shows a modal dialog for adding or editing one node attribute of an ArchiModel. A role combo
 * swaps in a fresh AttributePanel subclass for that role inside a scroll pane, and Apply hands the
 * work to that panel. An empty originalName means add mode, where the dialog stays open after each
 * Apply. A non-empty one means edit mode, where the panels are prefilled from that name and the
 * dialog closes after Apply.
 */
package jeeb.xplo.gui.view.browser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;

@SuppressWarnings("serial")
public class AttributeDialog extends AmapDialog implements ActionListener {

	private ArchiModel model;

	/**
	 * Role selector. Its index 0, 1 or 2 picks the custom, geometry or topology panel in
	 * updateAttributePanel, so the item order in createUI and the switch there must match.
	 */
	private JComboBox attributesRole;

	// Attributes manager dialog
	private AttributePanel attributePanel;

	private JButton applyAttribute;
	private JButton cancelAttribute;
	private JScrollPane scrollAttributePanel;

	private String originalName;

	/**
	 ** constructor
	 */
	public AttributeDialog(JDialog mother, ArchiModel sketchModel, String originalName) {
		super(mother);
		
		this.originalName = originalName;

		model = sketchModel;

		createUI();
		// setSelectedIndex always fires an action event, even when that index is already selected,
		// so this call is what builds the first attribute panel; without it attributePanel stays
		// null and Apply does nothing. Geometric attributes open on role 1, all others on role 0.
		if (sketchModel.isGeometricalAttribute(originalName))
			attributesRole.setSelectedIndex(1);
		else
			attributesRole.setSelectedIndex(0);

		setModal(true);
	}

	public AttributeDialog(JFrame mother, ArchiModel sketchModel, String originalName) {
		super(mother);
		
		this.originalName = originalName;
		
		model = sketchModel;
		// Set before createUI because createUI ends with pack(), which sizes the dialog from this
		// preferred size; the JDialog constructor skips it, so that dialog packs to its content.
		setPreferredSize(new Dimension(600, 400));
		createUI();
		if (sketchModel.isGeometricalAttribute(originalName))
			attributesRole.setSelectedIndex(1);
		else
			attributesRole.setSelectedIndex(0);

		setModal(true);
	}
	
	// ===========================================================================================
	// INTERFACE
	// ===========================================================================================

	@Override
	public String getName() {
		return Translator.swap("AddAttributePanel.title");
	}

	// ===========================================================================================
	// USER INTERFACE
	// ===========================================================================================

	private void createUI() {

		ColumnPanel c = new ColumnPanel();
		c.setMargin(5);
		c.add(LinePanel.getTitle1(Translator.swap("AddAttributePanel.title")));
		c.newLine();

		// Select the role of the new attribute
		LinePanel l0 = new LinePanel(Translator.swap("AddAttributePanel.attributeRole"));
		attributesRole = new JComboBox();
		attributesRole.addItem(Translator.swap("AddAttributePanel.informationAttribute"));
		attributesRole.addItem(Translator.swap("AddAttributePanel.geometricalAttribute"));
		attributesRole.addItem(Translator.swap("AddAttributePanel.topologicalAttribute"));
		// Attached after the items, so filling the combo builds no panel; the constructor's
		// explicit selection does that.
		attributesRole.addActionListener(this);
		l0.add(attributesRole);
		c.add(l0);

		LinePanel l3 = new LinePanel();
		scrollAttributePanel = new JScrollPane();

		l3.add(scrollAttributePanel);

		LinePanel l4 = new LinePanel();
		cancelAttribute = new JButton(Translator.swap("Shared.close"));
		cancelAttribute.addActionListener(this);
		applyAttribute = new JButton(Translator.swap("Shared.apply"));
		applyAttribute.addActionListener(this);
		l4.addGlue();
		l4.add(cancelAttribute);
		l4.add(applyAttribute);
		l4.addStrut0();

		setLayout(new BorderLayout());
		add(c, BorderLayout.NORTH);
		add(l3, BorderLayout.CENTER);
		add(l4, BorderLayout.SOUTH);
		pack();

		// pack() has already run, so the final size is known when the dialog is placed relative to
		// its parent.
		setLocationRelativeTo(getParent());
	}

	// ===========================================================================================
	// CONTROLLER
	// ===========================================================================================

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(applyAttribute)) {

			// In add mode the dialog stays open so several attributes can be added in a row; in
			// edit mode it closes once the edit call returns, whether or not the panel passed its
			// check.
			if (originalName.isEmpty()) {
				addAttribute();
			} else {
				editAttribute();
				dispose();
			}
			
		} else if (e.getSource().equals(attributesRole)) {
			updateAttributePanel(attributesRole.getSelectedIndex());

		} else if (e.getSource().equals(cancelAttribute)) {
			dispose();
		}

	}

	/**
	 ** update the tab of the dialog
	 */
	private void updateAttributePanel(int selectedIndex) {
		switch (selectedIndex) {
		case 0:
			// Each role change builds a new panel, so values typed into the previous one are
			// dropped; an index outside 0 to 2 keeps the current panel.
			attributePanel = new CustomAttributePanel(model,originalName);
			break;
		case 1:
			attributePanel = new GeometryAttributePanel(model,originalName);
			break;
		case 2:
			attributePanel = new TopologyAttributePanel(model,originalName);
			break;
		default:
			break;
		}

		scrollAttributePanel.setViewportView(attributePanel);
	}
	
	private void addAttribute() {
		if (isCorrect())
			attributePanel.addAttributeToModel();
	}
	
	private void editAttribute() {
		if (isCorrect())
			attributePanel.editAttributeToModel(originalName);
	}
	
	private boolean isCorrect() {
		// The null check must come first: attributePanel is unset until a role has been selected.
		return attributePanel != null && attributePanel.isCorrect();
	}

}

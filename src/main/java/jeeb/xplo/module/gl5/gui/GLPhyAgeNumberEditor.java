/*
 * Editor for the number of physiological ages, made of a text field showing the count plus "+" and
 * "-" buttons. The buttons add or remove a physiological age directly on the GLSettingsAuto being
 * edited, and the parent form is then reset from that object.
 */
package jeeb.xplo.module.gl5.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import jeeb.lib.util.LinePanel;
import jeeb.lib.util.autoui.editors.ValueEditor;
import jeeb.workspace.gl5.kernel.GLSettingsAuto;

public class GLPhyAgeNumberEditor extends ValueEditor<Number> implements ActionListener {
	
	private JTextField phyAgeNumber;
	private JButton phyAgeNumberPlus;
	private JButton phyAgeNumberMinus;
	private LinePanel panel;
	
	@Override
	public JComponent getEditorComponent () {
		if (panel == null) panel = new LinePanel();
		if (phyAgeNumber == null) {
			phyAgeNumber = new JTextField();
			phyAgeNumberPlus = new JButton("+");
			phyAgeNumberMinus = new JButton("-"); 
			phyAgeNumberPlus.addActionListener(this);
			phyAgeNumberMinus.addActionListener(this);
			
			panel.add(phyAgeNumber);
			panel.add(phyAgeNumberPlus);
			panel.add(phyAgeNumberMinus);
		}
		return panel;
	}

	@Override
	protected void applyToEditor () {
		// The attribute must be an Integer; null is shown as 0.
		Integer value = (Integer)getUneditedAttribute(); 

		if (value == null) {
			value = 0;
		}
		
		phyAgeNumber.setText(value.toString());
	}

	@Override
	protected Integer getValueFromEditor () {
		String textValue = phyAgeNumber.getText();
		
		// Text that is not an integer makes parseInt throw NumberFormatException.
		Integer value = Integer.parseInt(textValue);
		
		return value;
	}

	@Override
	public void reset () {
		setValue(5);
	}
	
	// Detect user's edition
	public void actionPerformed (ActionEvent e) {
		// Only the two buttons register this listener, so the else branch handles the minus
		// button.
		GLSettingsAuto param = (GLSettingsAuto)parent.getEditedObject();
		if (e.getSource().equals(phyAgeNumberPlus)) {
			param.addNewPhyAge();
		} else
			param.removePhyAge();
		// Resetting the parent from the changed settings redraws the form with the new count.
		parent.reset(param);
		parent.updateUI();
		parent.validate();
	}
	
	@Override
	public void setActionListener (ActionListener listener) {
		getEditorComponent();
		phyAgeNumber.addActionListener(listener);
		phyAgeNumberPlus.addActionListener(listener);
		phyAgeNumberMinus.addActionListener(listener);
	}

}

/*
 * Swing editor for a LambertianModel, with one number field for reflectance and one for
 * transmittance. getPanel must run before getValues or getModel because it creates the fields. It
 * also needs a model given to the constructor, since it reads the starting values from it.
 * getModel then builds a new model from the field values on each call.
 */
package jeeb.workspace.archimede.light;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.workspace.archimede.util.ModelUI;

public class LambertianUI extends ModelUI implements PropertyChangeListener{
	
	LambertianModel lambertian;
	JFormattedTextField reflectance;
	JFormattedTextField transmittance;
	public ColumnPanel panelUI;

	public LambertianUI() 
	{
		
	}

	public LambertianUI(LambertianModel lambert) {
		lambertian = lambert;
	}
	
	public JPanel getPanel()
	{
		// Changes the JVM-wide default locale, so the number formats created below, and any
		// created later anywhere, use '.' as the decimal separator.
		Locale.setDefault(Locale.US);
		// ******************************
		// ******* UI *******
		// ******************************
		panelUI = new ColumnPanel();
		LinePanel lp = new LinePanel();
		// Reflectance
		lp.setMaximumSize(new Dimension(600, 20));
		JLabel label = new JLabel("reflectance");
		label.setPreferredSize(new Dimension(100, 20));
		reflectance = new JFormattedTextField(NumberFormat.getNumberInstance());
		reflectance.setValue(lambertian.getReflectance());
		// Only reflectance notifies this object of value changes. transmittance is read only when
		// getValues runs.
		reflectance.addPropertyChangeListener("value", this);
		lp.add(label);
		lp.add(reflectance);
		panelUI.add(lp);
		// Transmittance
		lp = new LinePanel();
		lp.setMaximumSize(new Dimension(600, 20));
		label = new JLabel("transmittance");
		label.setPreferredSize(new Dimension(100, 20));
		
		transmittance = new JFormattedTextField(NumberFormat.getNumberInstance());
		transmittance.setValue(lambertian.getTransmittance());
		lp.add(label);
		lp.add(transmittance);
		
		panelUI.add(lp);
		
		return panelUI;
	}// End getPanel
	
	public void getValues()
	{
			LambertianModel lambert = new LambertianModel();
			// getValue yields the Number parsed by the number format, e.g. a Long for 1 and a
			// Double for 0.25. Both go through doubleValue and are narrowed to float.
			lambert.reflectance = (float) ((Number) reflectance.getValue()).doubleValue();
			lambert.transmittance = (float) ((Number) transmittance.getValue()).doubleValue();
			
		System.out.println(lambert);
		lambertian = lambert;
	}
	
	public LambertianModel getModel()
	{
		getValues();

		return lambertian;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
	
	
}// End class

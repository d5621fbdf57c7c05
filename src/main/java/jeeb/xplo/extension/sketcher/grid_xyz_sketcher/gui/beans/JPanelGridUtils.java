/*
 * Copies the state of an abscissa or ordinate into the Swing controls of a JPanelGridAxis panel,
 * then enables or disables some of those controls. The update methods for each axis first push the
 * values through updateAxisValues and only then call the matching state method. That order matters
 * because the state methods read the visible check box that updateAxisValues has just set. Only
 * the location combo box and the step spinner are enabled or disabled; the origin combo box is
 * left as it is.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZSketcherPanelUtils;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.Abscissa;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AbstractSteppedAxis;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.Ordinate;

public class JPanelGridUtils
{

	static void updateOrdinate(final Ordinate ordinate, JPanelGridAxis jpga)
	{
		JPanelGridUtils.updateAxisValues(ordinate, jpga.getJCheckBoxOrdinateVisible(), jpga.getJComboBoxOrdinateAxisLocation(), jpga.getJComboBoxOrdinateAxisOrigin(), jpga.getJSpinnerOrdinateStep());
		updateOrdinateState(jpga);
	}

	static void updateAbscissa(final Abscissa abscissa, JPanelGridAxis jpga)
	{
		JPanelGridUtils.updateAxisValues(abscissa, jpga.getJCheckBoxAbscissaVisible(), jpga.getJComboBoxAbscissaAxisLocation(), jpga.getJComboBoxAbscissaAxisOrigin(), jpga.getJSpinnerAbscissaStep());
		updateAbscissaState(jpga);
	}

	/**
	 * Reconfigures the spinner to step by 1 from 1 to max, and sizes its text field from the digit
	 * count of max: max 100 has 3 digits, so the field gets 2 columns. The spinner's model must be
	 * a SpinnerNumberModel, or the cast throws ClassCastException.
	 */
	static void updateJSpinnerNumberModel(JSpinner jSpinner, final int max)
	{
		final SpinnerNumberModel spinnerNumberModel = (SpinnerNumberModel) jSpinner.getModel();
		spinnerNumberModel.setMinimum(Integer.valueOf(1));
		spinnerNumberModel.setMaximum(Integer.valueOf(max));
		spinnerNumberModel.setStepSize(Integer.valueOf(1));
		JFormattedTextField jtf = GridXYZSketcherPanelUtils.getTextField(jSpinner);
		// The text field lookup can return null, in which case only the model bounds change.
		if (jtf != null)
		{
			int digits = Integer.toString(max).length();
			jtf.setColumns(digits - 1);
		}
	}

	static void updateAxisValues(AbstractSteppedAxis axis, JCheckBox visible, JComboBox location, JComboBox origin, JSpinner step)
	{
		visible.setSelected(axis.isVisible());
		// The combo boxes hold display names, so they are selected by the axis location and origin
		// names rather than by the enum values.
		location.setSelectedItem(axis.getAxisLocation().getAxisLocationName());
		origin.setSelectedItem(axis.getAxisOrigin().getAxisOriginName());
		step.setValue(Integer.valueOf(axis.getAxisStep()));
		// The spinner bounds are set after its value, from the axis's own maximum step.
		JPanelGridUtils.updateJSpinnerNumberModel(step, axis.getMaximumStepValue());
	}

	static void updateAbscissaState(JPanelGridAxis jpga)
	{
		updateAxisState(jpga.getJCheckBoxAbscissaVisible().isSelected(), jpga.getJComboBoxAbscissaAxisLocation(), jpga.getJSpinnerAbscissaStep());
	}

	static void updateOrdinateState(JPanelGridAxis jpga)
	{
		updateAxisState(jpga.getJCheckBoxOrdinateVisible().isSelected(), jpga.getJComboBoxOrdinateAxisLocation(), jpga.getJSpinnerOrdinateStep());
	}

	/**
	 * Sets every component passed to the same enabled flag; an empty argument list does nothing.
	 */
	static void updateAxisState(boolean enabled, Component... components)
	{
		for (Component c : components)
			c.setEnabled(enabled);
	}
}

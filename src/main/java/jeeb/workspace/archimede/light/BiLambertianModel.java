/*
 * Describes scattering with separate reflectance and transmittance for the upper and lower face,
 * reports face-averaged values, and supplies a Swing editor. The editor fills four number fields
 * from the current values. Reading it back builds a fresh model from the fields rather than
 * changing this one, so callers must use what getModel returns.
 */
package jeeb.workspace.archimede.light;

import java.awt.Dimension;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.workspace.archimede.util.ModelUI;

/**
 * Lambertian scattering with its own reflectance and transmittance on the upper and the lower face.
 * The single-valued getters give the mean of both faces.
 */
public class BiLambertianModel implements RadiativeModel {

	/**
	 * Fractions of light scattered by each face; the no-argument constructor leaves all four at
	 * zero.
	 */
	float reflectanceUp, transmittanceUp, reflectanceDown, transmittanceDown;

	public BiLambertianModel() {}

	public BiLambertianModel(float rUp, float tUp, float rDown, float tDown) {
		reflectanceUp = rUp;
		transmittanceUp = tUp;
		reflectanceDown = rDown;
		transmittanceDown = tDown;
	}

	@Override
	public String getName() {
		return "biLambertian";
	}

	public double getReflectance() {
		// Mean of both faces, e.g. 0.1 up and 0.3 down give 0.2.
		return (reflectanceUp + reflectanceDown) / 2;
	}

	public double getTransmittance() {
		return (transmittanceUp + transmittanceDown) / 2;
	}

	/**
	 * Total scattered fraction, each term averaged over both faces.
	 */
	public double getScatteringFactor() {
		return getReflectance() + getTransmittance();
	}

	/** face 1 upper, 0 lower */
	public double getReflectance(int face) {
		// Any face value other than 1 reads the lower face.
		return face == 1 ? reflectanceUp : reflectanceDown;
	}

	public double getTransmittance(int face) {
		return face == 1 ? transmittanceUp : transmittanceDown;
	}

	@Override
	public RadiativeModel getCopy() {
		return new BiLambertianModel(reflectanceUp, transmittanceUp, reflectanceDown, transmittanceDown);
	}

	@Override
	public String toString() {
		return "biLambertian: up (r= " + reflectanceUp + " t= " + transmittanceUp + ") down (r= "
			+ reflectanceDown + " t= " + transmittanceDown + ")";
	}

	@Override
	public ModelUI getUI() {
		return new ModelUI() {
			String[] labels = { "reflectance up", "transmittance up", "reflectance down", "transmittance down" };
			JFormattedTextField[] fields = new JFormattedTextField[4];
			// Starts as the enclosing model; getValues replaces it with a new instance and leaves
			// the enclosing model unchanged.
			BiLambertianModel model = BiLambertianModel.this;

			@Override
			public JPanel getPanel() {
				float[] values = { model.reflectanceUp, model.transmittanceUp, model.reflectanceDown, model.transmittanceDown };
				ColumnPanel panel = new ColumnPanel();
				for (int i = 0; i < 4; i++) {
					LinePanel lp = new LinePanel();
					lp.setMaximumSize(new Dimension(600, 20));
					JLabel label = new JLabel(labels[i]);
					label.setPreferredSize(new Dimension(120, 20));
					// The US locale makes the dot the decimal separator whatever the platform
					// locale is.
					fields[i] = new JFormattedTextField(NumberFormat.getNumberInstance(java.util.Locale.US));
					fields[i].setValue((double) values[i]);
					lp.add(label);
					lp.add(fields[i]);
					panel.add(lp);
				}
				return panel;
			}

			@Override
			public void getValues() {
				float[] v = new float[4];
				// getPanel must have run first, since the fields are created there; each field's
				// value is read as a Number and narrowed to float.
				for (int i = 0; i < 4; i++) v[i] = ((Number) fields[i].getValue()).floatValue();
				model = new BiLambertianModel(v[0], v[1], v[2], v[3]);
			}

			@Override
			public RadiativeModel getModel() {
				// Reads the fields on every call, so each call returns a new model built from
				// their current contents.
				getValues();
				return model;
			}
		};
	}
}

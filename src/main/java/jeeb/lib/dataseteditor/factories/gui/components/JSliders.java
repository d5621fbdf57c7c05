package jeeb.lib.dataseteditor.factories.gui.components;

import java.awt.Dimension;

import javax.swing.JSlider;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

public class JSliders {

	/**
	 * A horizontal slider from 0 to 360 degrees, starting at 0, ticks every 90 degrees.
	 */
	public static JSlider createForAngle360degrees(Dimension prefSize) {
		JSlider s = new JSlider(JSlider.HORIZONTAL, 0, 360, 0);
		// Labels fall on the major ticks: 0, 90, 180, 270 and 360.
		s.setMajorTickSpacing(90);
		s.setMinorTickSpacing(15);
		s.setPaintTicks(true);
		s.setPaintLabels(true);
		s.setPreferredSize(prefSize);
		return s;
	}

	/**
	 * A horizontal slider of integer values with labels at min and max.
	 */
	public static JSlider createHorizontalForDecimalValue(Dimension prefSize, int min, int max, int value) {
		JSlider s = new JSlider(JSlider.HORIZONTAL, min, max, value);
		// With min 0 the labels show only at 0 and max, e.g. 0 and 100 for a 0..100 slider.
		s.setMajorTickSpacing(max);
		s.setPaintTicks(true);
		s.setPaintLabels(true);
		s.setPreferredSize(prefSize);
		return s;
	}

	private JSliders() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}
}

package jeeb.xplo.gui.view.extraction;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;

import jeeb.lib.util.Translator;

/**
 * A histogram of values (JFreeChart); createHistogramPanel () draws it again on new values.
 */
public class HistogramPanel extends JPanel {

	private HistogramDataset dataset;

	public HistogramPanel () {
		super (new BorderLayout ());
		setPreferredSize (new Dimension (500, 300));
	}

	/** Draws the histogram of the values (about sqrt (n) bins, 1 to 50). */
	public void createHistogramPanel (double[] values, String title) {
		dataset = new HistogramDataset ();
		// About sqrt (n) bins, kept between 1 and 50: 10 values give 3 bins, 10000 values give 50.
		// With no values no series is added and the chart is empty.
		if (values.length > 0) dataset.addSeries (title, values, Math.max (1, Math.min (50, (int) Math.sqrt (values.length))));
		// Replaces the previous chart.
		removeAll ();
		add (new ChartPanel (ChartFactory.createHistogram (title, title, Translator.swap ("HistogramPanel.frequency"),
				dataset, PlotOrientation.VERTICAL, false, true, false)), BorderLayout.CENTER);
		revalidate ();
		repaint ();
	}

	public HistogramDataset getDataset () {
		return dataset;
	}

}

package jeeb.xplo.kernel;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The chart view of the main frame: one tab per chart.
 */
public class ChartView extends JTabbedPane {

	/** Adds the chart in a new tab and shows it. */
	public void addChartPanel (String title, JPanel chart) {
		// Each call adds a new tab and brings it to the front.
		addTab (title, chart);
		setSelectedComponent (chart);
	}

}

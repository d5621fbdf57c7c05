/*
 * Draws a scatter plot of two table columns read through the JTable, so indices and row order are
 * the view's, after sorting and column moves. The caller sets the columns and then calls
 * createSeriesChartPanel, which rebuilds the series and replaces the chart each time.
 */
package jeeb.xplo.gui.view.extraction;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import jeeb.lib.util.Check;

/**
 * An XY plot of two columns of a table (view indices), one point per row whose two cells are
 * numbers.
 */
public class SeriesChartPanel extends JPanel {

	private JTable table;
	/**
	 * With nothing set, column 0 is x and column 1 is y.
	 */
	private int xColumn, yColumn = 1;
	private XYSeries series;

	public SeriesChartPanel (JTable table) {
		super (new BorderLayout ());
		this.table = table;
		setPreferredSize (new Dimension (500, 300));
	}

	public void setXColumn (int c) {
		xColumn = c;
	}

	public void setYColumn (int c) {
		yColumn = c;
	}

	public void createSeriesChartPanel () {
		String x = table.getColumnName (xColumn), y = table.getColumnName (yColumn);
		// Auto-sorting is off, so points keep row order, and duplicate x values are all kept.
		series = new XYSeries (y, false, true);
		for (int r = 0; r < table.getRowCount (); r++) {
			Double vx = toDouble (table.getValueAt (r, xColumn)), vy = toDouble (table.getValueAt (r, yColumn));
			if (vx != null && vy != null) series.add (vx, vy);
		}
		removeAll ();
		add (new ChartPanel (ChartFactory.createScatterPlot (table.getName () + " : " + y, x, y,
				new XYSeriesCollection (series), PlotOrientation.VERTICAL, false, true, false)), BorderLayout.CENTER);
		revalidate ();
	}

	private static Double toDouble (Object v) {
		if (v instanceof Number) return ((Number) v).doubleValue ();
		// Other values count only if their text parses as a number. A null or unparsable cell
		// gives null, and its row is left out of the plot.
		return v != null && Check.isDouble (v.toString ()) ? Check.doubleValue (v.toString ()) : null;
	}

	public XYSeries getSeries () {
		return series;
	}

}

package jeeb.lib.dataseteditor.jfreechart.plot_utils;

/**
 * The chart types of {@link org.jfree.chart.ChartFactory}: each constant's <code>toString()</code>
 * is the suffix of its <code>ChartFactory.create...</code> method (see {@link PlotBuilder}). Each
 * carries a unique display name.
 */
public enum PlotTypes {
	AreaChart(Messages.Area_Plot),
	BarChart(Messages.Bar_Plot),
	BarChart3D(Messages.Bar_Plot_3D),
	BubbleChart(Messages.Bubble_Plot),
	/**
	 * toString must return the factory suffix GanttChart. name() and valueOf still use GantChart.
	 */
	GantChart(Messages.Gant_Plot) {
		/** The factory method is createGanttChart. */
		@Override
		public String toString() {
			return "GanttChart";
		}
	},
	Histogram(Messages.Histogram_Plot),
	LineChart(Messages.Line_Plot),
	LineChart3D(Messages.Line_Plot_3D),
	MultiplePieChart(Messages.Pie_Plot_Multiple),
	MultiplePieChart3D(Messages.Pie_Plot_3D_Multiple),
	PieChart(Messages.Pie_Plot),
	PieChart3D(Messages.Pie_Plot_3D),
	PolarChart(Messages.Polar_Plot),
	RingChart(Messages.Ring_Plot),
	ScatterPlot(Messages.Scatter_Plot),
	StackedAreaChart(Messages.Area_Plot_Stacked),
	StackedBarChart(Messages.Bar_Plot_Stacked),
	StackedBarChart3D(Messages.Bar_Plot_3D_Stacked),
	StackedXYAreaChart(Messages.XY_Area_Plot_Stacked),
	TimeSeriesChart(Messages.Time_Series_Plot),
	WaferMapChart(Messages.Wafer_Map_Plot),
	WaterfallChart(Messages.Waterfall_Plot),
	XYAreaChart(Messages.XY_Area_Plot),
	XYBarChart(Messages.XY_Bar_Plot),
	XYLineChart(Messages.XY_Line_Plot),
	XYStepAreaChart(Messages.XY_Step_Area_Plot),
	XYStepChart(Messages.XY_Step_Plot);

	private final String plotName;

	PlotTypes(String plotName) {
		this.plotName = plotName;
	}

	/** The display names of <code>types</code>, in the same order. */
	public static String[] getPlotNames(PlotTypes[] types) {
		// The result has the same length and order as types.
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++)
			names[i] = types[i].plotName;
		return names;
	}

	/** The type whose display name is <code>name</code>, or null. */
	public static PlotTypes getPlotTypesForName(String name) {
		// A linear scan. Display names are unique, so the first match is the only one. A null name
		// matches nothing and gives null.
		for (PlotTypes t : values())
			if (t.plotName.equals(name))
				return t;
		return null;
	}
}

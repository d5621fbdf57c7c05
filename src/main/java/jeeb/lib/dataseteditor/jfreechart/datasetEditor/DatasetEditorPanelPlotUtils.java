package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.gui.utils.JtableInJScrollPane;
import jeeb.lib.dataseteditor.jfreechart.ChartPanelUtils;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.DatasetEditorJScrollPane;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.options.Options;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.renderer.JListSeriesCollectionCellRenderer;
import jeeb.lib.dataseteditor.jfreechart.extended.CoordinatesCompositeTitle;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.Series;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;

/**
 * Helpers acting on the edit chart of a {@link DatasetEditorPanel}: its creation, the coordinates
 * subtitle, the markers (drag, zoom, visible columns), zoom, style of the plotted series, axes,
 * crosshair and the series overlaid on the selected one.<br/>
 * Dataset 0 of the plot always holds the selected (edited) series; the datasets above it hold one
 * overlaid series each and use renderers that create no entities, so that the point gestures only
 * reach the edited series.
 */
class DatasetEditorPanelPlotUtils {

	/** The renderer the edit chart was built with, used by dataset 0 when its row has none. */
	private static final Map<XYPlot, XYItemRenderer> defaultRenderers = new WeakHashMap<XYPlot, XYItemRenderer>();

	/**
	 * Alpha 128 makes the markers half transparent, so points under them stay visible.
	 */
	private static final Color MARKER_COLOR = new Color(128, 128, 128, 128);

	private DatasetEditorPanelPlotUtils() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}

	/**
	 * Builds the edit chart without dataset: title, legend (subtitle 0), a date or number domain
	 * axis, an invisible second range axis and a line and shape renderer creating entities, all set
	 * from the panel's {@link Options}.
	 */
	static JFreeChart createAndApplyPlotOptions(DatasetEditorPanel p) {
		Options o = p.option;
		boolean[] c = o.chartOptions;
		// A TimeSeries gets a date domain axis. Any other series gets a number axis.
		boolean time = p.series instanceof TimeSeries;
		// labels 0 to 2 are the title, domain label and range label. Both charts have a legend and
		// tooltips but no URLs. The dataset is null here and is set later.
		JFreeChart chart = time ? ChartFactory.createTimeSeriesChart(o.labels[0], o.labels[1], o.labels[2], null,
				true, true, false) : ChartFactory.createXYLineChart(o.labels[0], o.labels[1], o.labels[2], null,
				p.variables.orientation, true, true, false);
		XYPlot plot = chart.getXYPlot();

		// chartOptions indices: 1 legend, 2 item labels, 3 lines, 4 shapes, 5 filled shapes, 6
		// outlines, 7 to 16 gridlines, baselines and crosshairs.
		XYLineAndShapeRenderer r = new XYLineAndShapeRenderer(c[3], c[4]);
		r.setBaseShapesFilled(c[5]);
		r.setDrawOutlines(c[6]);
		r.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
		r.setBaseItemLabelsVisible(c[2]);
		r.setBaseItemLabelPaint(o.colors[0]);
		// For a time domain, the tooltips print dates instead of milliseconds.
		r.setBaseToolTipGenerator(time ? StandardXYToolTipGenerator.getTimeSeriesInstance()
				: new StandardXYToolTipGenerator());
		// This renderer is remembered for Style.generate, which gives it back to dataset 0 when
		// the list row has none. The weak map lets a discarded plot be collected.
		plot.setRenderer(0, r);
		defaultRenderers.put(plot, r);

		// Axis 1 starts hidden. Coordinates.show prints y2 only while this axis is visible.
		NumberAxis axis2 = new NumberAxis(o.labels[3]);
		axis2.setVisible(false);
		plot.setRangeAxis(1, axis2);
		plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

		// The legend exists because the factory was asked for one. It stays subtitle 0.
		chart.getLegend().setVisible(c[1]);
		plot.setDomainGridlinesVisible(c[7]);
		plot.setRangeGridlinesVisible(c[8]);
		plot.setDomainMinorGridlinesVisible(c[9]);
		plot.setRangeMinorGridlinesVisible(c[10]);
		plot.setDomainZeroBaselineVisible(c[11]);
		plot.setRangeZeroBaselineVisible(c[12]);
		plot.setDomainCrosshairVisible(c[13]);
		plot.setRangeCrosshairVisible(c[14]);
		plot.setDomainCrosshairLockedOnData(c[15]);
		plot.setRangeCrosshairLockedOnData(c[16]);

		// axisOptions indices: 0-1 axes, 2-3 tick labels, 4-5 tick marks, domain before range.
		// Only the primary range axis is set.
		boolean[] a = o.axisOptions;
		plot.getDomainAxis().setVisible(a[0]);
		plot.getRangeAxis().setVisible(a[1]);
		plot.getDomainAxis().setTickLabelsVisible(a[2]);
		plot.getRangeAxis().setTickLabelsVisible(a[3]);
		plot.getDomainAxis().setTickMarksVisible(a[4]);
		plot.getRangeAxis().setTickMarksVisible(a[5]);
		return chart;
	}

	static void requestFocus(ChartPanel cp) {
		cp.requestFocusInWindow();
	}

	/**
	 * A click on a point of the edited series selects its table column.
	 */
	static void manageClickOnEntity(DatasetEditorPanel p, ChartEntity entity) {
		// This check also rejects non-item entities before the cast below.
		if (!isEditedItem(p, entity))
			return;
		DatasetEditorJScrollPane jsp = p.getDatasetEditorJScrollPane();
		// The flag is set before the selection, so the column event this selection causes can be
		// told apart from a user's.
		p.variables.discardJTableColumnSelectedEvent = true;
		JtableInJScrollPane.selectColumnAndSyncJScollBarHorizontal(jsp, jsp.getJTable(),
				((XYItemEntity) entity).getItem());
	}

	/** Whether the entity is an item of the edited series (dataset 0). */
	private static boolean isEditedItem(DatasetEditorPanel p, ChartEntity entity) {
		// Compares identity with dataset 0, so an equal series in another dataset does not count.
		return entity instanceof XYItemEntity
				&& ((XYItemEntity) entity).getDataset() == p.getXYPlot().getDataset(0);
	}

	/** The data area of the last drawing, in Java2D coordinates. */
	private static Rectangle2D getDataArea(ChartPanel cp) {
		// Values mapped with this area are only as current as the last paint.
		return cp.getChartRenderingInfo().getPlotInfo().getDataArea();
	}

	/** The screen point translated to Java2D and brought inside the data area. */
	private static Point2D clamp(ChartPanel cp, Point point) {
		// A point outside the chart is held at the edge of the data area, e.g. x 700 with an area
		// of 50 to 600 becomes 600.
		Point2D p = cp.translateScreenToJava2D(point);
		Rectangle2D area = getDataArea(cp);
		return new Point2D.Double(Math.max(area.getMinX(), Math.min(area.getMaxX(), p.getX())), Math.max(area
				.getMinY(), Math.min(area.getMaxY(), p.getY())));
	}

	/** The coordinates subtitle (subtitle 1) */
	static class Coordinates {

		/**
		 * Shows up to three decimals without trailing zeros: 2.5 gives "2.5" and 1.23456 gives
		 * "1.235".
		 */
		private static final DecimalFormat NUMBER = new DecimalFormat("0.###");

		private Coordinates() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * Adds the coordinates subtitle for a number domain: mouse position on axis 0 and on axis 1,
		 * crosshair on axis 0 and on axis 1; <code>visible</code> tells whether it shows.
		 */
		static void addDoubleDoubleSubtitle(JFreeChart chart, Double[] mouse, Double[] mouse2, Double[] crosshair,
				Double[] crosshair2, boolean visible) {
			addSubtitle(chart, getText(false, mouse, mouse2, crosshair), visible);
		}

		/** Same as {@link #addDoubleDoubleSubtitle}, the domain values being milliseconds. */
		static void addDateDoubleSubtitle(JFreeChart chart, Double[] mouse, Double[] mouse2, Double[] crosshair,
				Double[] crosshair2, boolean visible) {
			addSubtitle(chart, getText(true, mouse, mouse2, crosshair), visible);
		}

		/**
		 * show looks for this title at subtitle index 1, so it must be added right after the
		 * legend.
		 */
		private static void addSubtitle(JFreeChart chart, String text, boolean visible) {
			CoordinatesCompositeTitle title = new CoordinatesCompositeTitle();
			title.getContainer().add(new TextTitle(text));
			title.setVisible(visible);
			chart.addSubtitle(title);
		}

		private static String getText(boolean time, Double[] mouse, Double[] mouse2, Double[] crosshair) {
			// Null values print as "-", e.g. "x = -   y = -" before the mouse has moved.
			String s = "x = " + format(time, mouse[0]) + "   y = " + format(false, mouse[1]);
			// y2 appears only when the second axis value is given.
			if (mouse2 != null && mouse2[1] != null)
				s += "   y2 = " + format(false, mouse2[1]);
			return s + "      crosshair : x = " + format(time, crosshair[0]) + "   y = " + format(false, crosshair[1]);
		}

		private static String format(boolean time, Double v) {
			if (v == null)
				return "-";
			if (time) {
				// Time domain values are milliseconds since the epoch, printed in the default time
				// zone.
				DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				return f.format(new Date(v.longValue()));
			}
			return NUMBER.format(v.doubleValue());
		}

		private static Double d(double[] a, int i) {
			// A null array gives null, which prints as "-".
			return a == null ? null : Double.valueOf(a[i]);
		}

		/**
		 * Shows the mouse position (and on the second axis when it is visible) and the crosshair.
		 */
		static void show(DatasetEditorPanel p) {
			JFreeChart chart = p.getChartPanel().getChart();
			// Does nothing when subtitle 1 is not the coordinates title.
			if (chart.getSubtitleCount() < 2 || !(chart.getSubtitle(1) instanceof CoordinatesCompositeTitle))
				return;
			CoordinatesCompositeTitle title = (CoordinatesCompositeTitle) chart.getSubtitle(1);
			Variables v = p.variables;
			XYPlot plot = p.getXYPlot();
			// y2 comes from secondaryStartPressedPoints, not from the mouse point, and only while
			// axis 1 exists and is visible.
			boolean axis2 = plot.getRangeAxis(1) != null && plot.getRangeAxis(1).isVisible();
			String text = getText(p.series instanceof TimeSeries, new Double[] { d(v.mousePoint, 0),
					d(v.mousePoint, 1) }, axis2 ? new Double[] { null, d(v.secondaryStartPressedPoints, 1) } : null,
					new Double[] { plot.getDomainCrosshairValue(), plot.getRangeCrosshairValue() });
			// The first block is the TextTitle that addSubtitle put in the container.
			TextTitle t = (TextTitle) title.getContainer().getBlocks().get(0);
			// A chart change is fired only when the text differs, so a mouse move with the same
			// text causes no redraw.
			if (!text.equals(t.getText())) {
				t.setText(text);
				chart.fireChartChanged();
			}
		}

		/**
		 * Removes the point of the item from the table model (which fires COLUMN_REMOVED).
		 */
		static void removePoint(DatasetEditorPanel p, XYItemEntity item) {
			// Points of overlaid datasets are not removed. The item index is used as the table
			// column index.
			if (isEditedItem(p, item))
				p.getDatasetEditorJTable().getAbstractLabelisableModel().removeColumn(item.getItem());
		}
	}

	/** Markers of the point drag, the zoom area and the visible table columns */
	static class Markers {

		private Markers() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		private static ValueMarker newMarker(double value) {
			// A one pixel line dashed 4 px on and 4 px off.
			ValueMarker m = new ValueMarker(value, MARKER_COLOR, new BasicStroke(1f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1f, new float[] { 4f, 4f }, 0f));
			return m;
		}

		static void removeDragMarkers(Variables v, XYPlot plot) {
			if (v.dragXMarker != null)
				plot.removeDomainMarker(v.dragXMarker, Layer.FOREGROUND);
			if (v.dragYMarker != null)
				plot.removeRangeMarker(v.dragYMarker, Layer.FOREGROUND);
			// Clearing both references makes the next drag create fresh markers.
			v.dragXMarker = null;
			v.dragYMarker = null;
		}

		/** Creates or moves the drag markers to the point (in the edited series' units). */
		static void manageDragXYMarker(XYPlot plot, Variables v, Point2D point) {
			// The two drag markers are always created and cleared together, so testing X alone is
			// enough.
			if (v.dragXMarker == null) {
				v.dragXMarker = newMarker(point.getX());
				v.dragYMarker = newMarker(point.getY());
				plot.addDomainMarker(v.dragXMarker, Layer.FOREGROUND);
				plot.addRangeMarker(v.dragYMarker, Layer.FOREGROUND);
			} else {
				v.dragXMarker.setValue(point.getX());
				v.dragYMarker.setValue(point.getY());
			}
		}

		/** Start markers of the zoom area, for the zoomable directions. */
		static void initStartZoomMarkers(DatasetEditorPanel p, Point2D start) {
			// Old zoom markers are removed first, so a new zoom never leaves stale ones behind. A
			// null start only clears them.
			removeZoomMarker(p);
			if (start == null)
				return;
			Variables v = p.variables;
			XYPlot plot = p.getXYPlot();
			// A start marker exists only for a direction whose check box is on. showZoomArea draws
			// ends only where a start marker exists.
			if (p.getJCheckBoxDomainZoom().isSelected()) {
				v.xStartZoomMarker = newMarker(start.getX());
				plot.addDomainMarker(v.xStartZoomMarker, Layer.FOREGROUND);
			}
			if (p.getJCheckBoxRangeZoom().isSelected()) {
				v.yStartZoomMarker = newMarker(start.getY());
				plot.addRangeMarker(v.yStartZoomMarker, Layer.FOREGROUND);
			}
		}

		/** End markers of the zoom area, at the current drag point. */
		static void showZoomArea(DatasetEditorPanel p) {
			Variables v = p.variables;
			if (v.endZoomPoint == null)
				return;
			ChartPanel cp = p.getChartPanel();
			XYPlot plot = p.getXYPlot();
			Rectangle2D area = getDataArea(cp);
			// end is clamped so the end markers stay inside the data area.
			Point2D end = clamp(cp, v.endZoomPoint);
			if (v.xStartZoomMarker != null) {
				double x = plot.getDomainAxis().java2DToValue(end.getX(), area, plot.getDomainAxisEdge());
				if (v.xEndZoomMarker == null) {
					v.xEndZoomMarker = newMarker(x);
					plot.addDomainMarker(v.xEndZoomMarker, Layer.FOREGROUND);
				} else
					v.xEndZoomMarker.setValue(x);
			}
			if (v.yStartZoomMarker != null) {
				// The y value is read on the selected series' axis, so it is in that series'
				// units.
				int axis = v.axisIndexForSelectedSeries;
				double y = plot.getRangeAxis(axis).java2DToValue(end.getY(), area, plot.getRangeAxisEdge(axis));
				if (v.yEndZoomMarker == null) {
					v.yEndZoomMarker = newMarker(y);
					plot.addRangeMarker(v.yEndZoomMarker, Layer.FOREGROUND);
				} else
					v.yEndZoomMarker.setValue(y);
			}
		}

		static void removeZoomMarker(DatasetEditorPanel p) {
			Variables v = p.variables;
			XYPlot plot = p.getXYPlot();
			// Any of the four markers may be null. All four references are cleared after removal.
			for (ValueMarker m : new ValueMarker[] { v.xStartZoomMarker, v.xEndZoomMarker })
				if (m != null)
					plot.removeDomainMarker(m, Layer.FOREGROUND);
			for (ValueMarker m : new ValueMarker[] { v.yStartZoomMarker, v.yEndZoomMarker })
				if (m != null)
					plot.removeRangeMarker(m, Layer.FOREGROUND);
			v.xStartZoomMarker = v.xEndZoomMarker = v.yStartZoomMarker = v.yEndZoomMarker = null;
		}

		/** Shades the domain interval of the table's visible columns. */
		static void addDomainScrollMarker(DatasetEditorPanel p, Number x1, Number x2) {
			XYPlot plot = p.getXYPlot();
			Variables v = p.variables;
			// Only one viewport marker exists at a time: the old one is removed before the new one
			// is added.
			if (v.viewPort != null)
				plot.removeDomainMarker(v.viewPort, Layer.BACKGROUND);
			// Bounds are ordered, so x1 and x2 may come in either order: 8 and 3 shade from 3 to
			// 8.
			v.viewPort = new IntervalMarker(Math.min(x1.doubleValue(), x2.doubleValue()), Math.max(x1.doubleValue(),
					x2.doubleValue()), new Color(200, 200, 255, 80));
			plot.addDomainMarker(v.viewPort, Layer.BACKGROUND);
		}
	}

	/** Zoom of the edit chart */
	static class Zoom {

		private Zoom() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		static void updateChartPanelZoomableOption(ChartPanel cp, boolean domain, boolean range) {
			cp.setDomainZoomable(domain);
			cp.setRangeZoomable(range);
		}

		/**
		 * Zooms to the rectangle from the start to the end zoom points, in the directions whose zoom
		 * check box is selected (all range axes together).
		 */
		static void zoom(DatasetEditorPanel p) {
			Variables v = p.variables;
			if (v.startZoomPoint == null || v.endZoomPoint == null)
				return;
			ChartPanel cp = p.getChartPanel();
			XYPlot plot = p.getXYPlot();
			Rectangle2D area = getDataArea(cp);
			Point2D a = clamp(cp, v.startZoomPoint), b = clamp(cp, v.endZoomPoint);
			// A drag with no width in a direction leaves that axis unchanged, so a plain click
			// never zooms to an empty range.
			if (p.getJCheckBoxDomainZoom().isSelected() && a.getX() != b.getX())
				setRange(plot.getDomainAxis(), a.getX(), b.getX(), area, plot.getDomainAxisEdge());
			// All range axes take the same screen band, so axes 0 and 1 stay aligned.
			if (p.getJCheckBoxRangeZoom().isSelected() && a.getY() != b.getY())
				for (int i = 0; i < plot.getRangeAxisCount(); i++)
					if (plot.getRangeAxis(i) != null)
						setRange(plot.getRangeAxis(i), a.getY(), b.getY(), area, plot.getRangeAxisEdge(i));
		}

		private static void setRange(ValueAxis axis, double j1, double j2, Rectangle2D area,
				org.jfree.ui.RectangleEdge edge) {
			double v1 = axis.java2DToValue(j1, area, edge), v2 = axis.java2DToValue(j2, area, edge);
			// Ordered because dragging up or left gives j1 > j2, and screen y grows downward.
			axis.setRange(Math.min(v1, v2), Math.max(v1, v2));
		}

		static void unzoom(DatasetEditorPanel p) {
			// Fits both axes to the data again, undoing any zoom.
			p.getChartPanel().restoreAutoBounds();
		}
	}

	/** Style of the plotted series */
	static class Style {

		private Style() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/** Hand over a point, else the default cursor (unless dragging). */
		static void setMouseCursor(boolean dragging, ChartPanel cp, ChartEntity entity) {
			// While dragging, leaving a point keeps the current cursor.
			if (entity instanceof XYItemEntity)
				cp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			else if (!dragging)
				cp.setCursor(Cursor.getDefaultCursor());
		}

		/**
		 * Applies to every dataset of the edit chart the renderer, colour and range axis chosen for
		 * its series in the list. Only dataset 0 (the edited series) creates entities.
		 */
		static void generate(DatasetEditorPanel p) {
			XYPlot plot = p.getXYPlot();
			JListSeriesCollectionCellRenderer cr = DatasetEditorPanelJListUtils.getCellRenderer(p);
			// Notifications are off during the loop. The finally block restores the earlier flag,
			// even after an exception.
			boolean notify = plot.isNotify();
			plot.setNotify(false);
			try {
				for (int i = 0; i < plot.getDatasetCount(); i++) {
					XYDataset ds = plot.getDataset(i);
					if (ds == null)
						continue;
					// row is the list row of the dataset's first series, or -1 when the panel's
					// collection does not hold it.
					int row = Seriez.getIndexInDataset(p, ds);
					AbstractRenderer chosen = row < 0 ? null : cr.getDisplayableRenderer(row);
					XYItemRenderer r;
					// Order: the list's renderer if it is an XY one; then, for dataset 0, the
					// chart's built renderer; else the one from DatasetEditorPanelBaseUtils.
					if (chosen instanceof XYItemRenderer)
						r = (XYItemRenderer) chosen;
					else if (i == 0)
						r = defaultRenderers.containsKey(plot) ? defaultRenderers.get(plot) : plot.getRenderer(0);
					else
						r = DatasetEditorPanelBaseUtils.getRenderer();
					// Entities only for dataset 0, so clicks, hovering and point removal reach
					// only the edited series.
					if (r instanceof AbstractRenderer)
						((AbstractRenderer) r).setBaseCreateEntities(i == 0);
					// Each dataset holds its series at index 0.
					if (row >= 0)
						r.setSeriesPaint(0, cr.getColor(row));
					plot.setRenderer(i, r);
					// A dataset with no row or no assigned axis is drawn against axis 0.
					int axis = row < 0 ? -1 : cr.getAssignedAxisIndex(row);
					plot.mapDatasetToRangeAxis(i, axis < 0 ? 0 : axis);
				}
			} finally {
				plot.setNotify(notify);
			}
		}
	}

	/** The two range axes */
	static class Axis {

		private Axis() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/** The value on the primary range axis at the screen height of <code>y</code> on axis 1. */
		static Number mapYToPrimary(ChartPanel cp, Number y) {
			XYPlot plot = cp.getChart().getXYPlot();
			Rectangle2D area = getDataArea(cp);
			// Same screen height on both axes: with axis 1 from 0 to 10 and axis 0 from 0 to 100,
			// y 5 maps to 50.
			double j = plot.getRangeAxis(1).valueToJava2D(y.doubleValue(), area, plot.getRangeAxisEdge(1));
			return Double.valueOf(plot.getRangeAxis(0).java2DToValue(j, area, plot.getRangeAxisEdge(0)));
		}

		/** Draws the datasets holding the series against the given range axis. */
		static void assign(DatasetEditorPanel p, Series series, int axis) {
			XYPlot plot = p.getXYPlot();
			// Every dataset holding the series is remapped, not only the first one.
			for (int i = 0; i < plot.getDatasetCount(); i++)
				if (Seriez.getIndexInPlot(plot, series, i) > -1)
					plot.mapDatasetToRangeAxis(i, axis);
		}
	}

	/** Crosshair of the edit chart (in primary axis units) */
	static class Crosshair {

		private Crosshair() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		static void setPosition(DatasetEditorPanel p, Number x, Number y) {
			XYPlot plot = p.getXYPlot();
			plot.setDomainCrosshairValue(x.doubleValue());
			plot.setRangeCrosshairValue(y.doubleValue());
		}

		/**
		 * Moves the crosshair to the mouse, or, in the directions locked on data, to the nearest
		 * point of the edited series.
		 */
		static void setPosition(DatasetEditorPanel p, MouseEvent e) {
			ChartPanel cp = p.getChartPanel();
			// With no point for this event, the crosshair stays where it is.
			double[] point = ChartPanelUtils.getPoint(cp, e, 0);
			if (point == null)
				return;
			XYPlot plot = p.getXYPlot();
			boolean lockX = plot.isDomainCrosshairLockedOnData(), lockY = plot.isRangeCrosshairLockedOnData();
			XYDataset ds = plot.getDataset(0);
			// Locking needs a non-empty dataset 0. Otherwise the mouse point is used as it is.
			if ((lockX || lockY) && ds != null && ds.getSeriesCount() > 0) {
				// The screen data area matches the mouse's screen coordinates.
				Rectangle2D area = cp.getScreenDataArea();
				int axis = p.variables.axisIndexForSelectedSeries;
				ValueAxis xAxis = plot.getDomainAxis(), yAxis = plot.getRangeAxis(axis);
				double best = Double.POSITIVE_INFINITY, bx = 0, by = 0;
				for (int i = 0; i < ds.getItemCount(0); i++) {
					double sx = xAxis.valueToJava2D(ds.getXValue(0, i), area, plot.getDomainAxisEdge());
					double sy = yAxis.valueToJava2D(ds.getYValue(0, i), area, plot.getRangeAxisEdge(axis));
					// Squared screen distance, so the nearest point is nearest on screen, not in
					// data units: offsets of 3 and 4 px give 25.
					double dist = (sx - e.getX()) * (sx - e.getX()) + (sy - e.getY()) * (sy - e.getY());
					// Strict < keeps the first point on a tie. by is converted to axis 0 because
					// the crosshair uses primary axis units.
					if (dist < best) {
						best = dist;
						bx = ds.getXValue(0, i);
						by = plot.getRangeAxis(0).java2DToValue(sy, area, plot.getRangeAxisEdge(0));
					}
				}
				// best stays infinite for an empty series or NaN values, and then the mouse point
				// is kept.
				if (best < Double.POSITIVE_INFINITY) {
					point[0] = lockX ? bx : point[0];
					point[1] = lockY ? by : point[1];
				}
			}
			setPosition(p, Double.valueOf(point[0]), Double.valueOf(point[1]));
		}
	}

	/**
	 * The series overlaid on the edited one, one per dataset above 0. <code>add</code> and
	 * <code>remove</code> are also called by reflection, with these exact signatures.
	 */
	static class Seriez {

		private Seriez() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/** Adds the series as a new dataset, in the first free index above 0. */
		static void add(Series series, XYPlot plot) {
			// Slots freed by remove are reused. Dataset 0 is never touched.
			int i = 1;
			while (plot.getDataset(i) != null)
				i++;
			// A series that is not a TimeSeries must be an XYSeries, or the cast throws
			// ClassCastException.
			plot.setDataset(i, series instanceof TimeSeries ? new TimeSeriesCollection((TimeSeries) series)
					: new XYSeriesCollection((XYSeries) series));
		}

		/** Removes the first dataset above 0 holding the series. */
		static void remove(Series series, XYPlot plot) {
			// Starts at 1, so the edited series in dataset 0 is never removed.
			for (int i = 1; i < plot.getDatasetCount(); i++)
				if (getIndexInPlot(plot, series, i) > -1) {
					plot.setDataset(i, null);
					// The renderer is cleared too, so no style of the removed dataset stays at
					// this index.
					plot.setRenderer(i, null);
					return;
				}
		}

		/** Index of the series in the plot's dataset, -1 if it's not there. */
		static int getIndexInPlot(XYPlot plot, Series series, int datasetIndex) {
			XYDataset ds = plot.getDataset(datasetIndex);
			// indexOf matches with equals, unlike indexOfSame, which compares identity.
			if (ds instanceof XYSeriesCollection && series instanceof XYSeries)
				return ((XYSeriesCollection) ds).getSeries().indexOf(series);
			if (ds instanceof TimeSeriesCollection && series instanceof TimeSeries)
				return ((TimeSeriesCollection) ds).getSeries().indexOf(series);
			return -1;
		}

		/** Index in the panel's collection (the list row) of the first series of the dataset, or -1. */
		static int getIndexInDataset(DatasetEditorPanel p, XYDataset ds) {
			Object s = null;
			// An empty or other kind of dataset leaves s null, which matches no series and gives
			// -1.
			if (ds instanceof XYSeriesCollection && ds.getSeriesCount() > 0)
				s = ((XYSeriesCollection) ds).getSeries(0);
			else if (ds instanceof TimeSeriesCollection && ds.getSeriesCount() > 0)
				s = ((TimeSeriesCollection) ds).getSeries(0);
			// Rows follow the panel's collection: an XYSeriesCollection or a TimeSeriesCollection,
			// otherwise -1.
			if (p.dataset instanceof XYSeriesCollection)
				return indexOfSame(((XYSeriesCollection) p.dataset).getSeries(), s);
			if (p.dataset instanceof TimeSeriesCollection)
				return indexOfSame(((TimeSeriesCollection) p.dataset).getSeries(), s);
			return -1;
		}

		private static int indexOfSame(java.util.List<?> list, Object o) {
			// Identity, not equals, so two series with equal data in different rows are kept
			// apart.
			for (int i = 0; i < list.size(); i++)
				if (list.get(i) == o)
					return i;
			return -1;
		}
	}
}

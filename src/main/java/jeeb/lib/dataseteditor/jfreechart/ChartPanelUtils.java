/*
 * Turns mouse positions on a JFreeChart ChartPanel into chart entities or into data coordinates.
 * The entity lookups read the pixel x and y from the event and ask the panel or its last rendering
 * info for the entity at that spot. Coordinate conversion supports only XYPlot: polar and other
 * plots throw UnsupportedOperationException. The pixel position is mapped through the domain axis
 * and the chosen range axis, and null is returned when the point falls outside the plot. The Point
 * overload instead checks the rendered data area before converting.
 */
package jeeb.lib.dataseteditor.jfreechart;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

/**
 *
 * The Class ChartPanelUtils contains methods to easily obtain the coordinates in pixel or in chart unity.
 */
public class ChartPanelUtils {

	/**
	 * This class will not be instantiated.
	 */
	private ChartPanelUtils() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}

	public static ChartEntity getEntityAt(ChartPanel panel, ChartMouseEvent e)
	throws NullPointerException {

		// The ChartMouseEvent wraps the originating MouseEvent, which holds the pixel position.
		int x = e.getTrigger().getX();
		int y = e.getTrigger().getY();

		ChartEntity entity = panel.getEntityForPoint(x, y);

		return entity;
	}

	public static ChartEntity getEntityAt(ChartPanel p, MouseEvent e) {

		// Here the raw event coordinates are looked up directly in the entity collection of the
		// last rendering, with no screen-to-Java2D translation.
		ChartEntity entity = p.getChartRenderingInfo().getEntityCollection().getEntity(e.getX(), e.getY());
        return entity;
	}

	public static double[] getPoint(ChartPanel panel, ChartMouseEvent e, int rangeAxis)
	throws NullPointerException {

		return getPoint(panel, e.getTrigger(), rangeAxis);
	}

	public static double[] getPoint(ChartPanel panel, MouseEvent e, int rangeAxis)
	throws UnsupportedOperationException {

    	double points[] = new double[2];

    	// PolarPlot is tested first, so this case fails with the polar plot's own class before the
    	// XYPlot test runs.
    	if(panel.getChart().getPlot() instanceof PolarPlot) {

    		PolarPlot polarPlot = (PolarPlot) panel.getChart().getPlot();

    		throw UnsupportedOperationExceptions.classNotSupported(polarPlot.getClass());
    	}

		if(panel.getChart().getPlot() instanceof XYPlot) {

			XYPlot xyPlot = (XYPlot) panel.getChart().getXYPlot();

			ValueAxis xAxis = (ValueAxis) xyPlot.getDomainAxis();
			// rangeAxis picks which range axis, and its edge, is used to convert the y pixel.
			ValueAxis yAxis = (ValueAxis) xyPlot.getRangeAxis(rangeAxis);

			// points[0] holds the domain (x) value and points[1] holds the value on the chosen
			// range axis.
			points[0] = xAxis.java2DToValue(e.getX(), panel.getScreenDataArea(), xyPlot.getDomainAxisEdge());
			points[1] = yAxis.java2DToValue(e.getY(), panel.getScreenDataArea(), xyPlot.getRangeAxisEdge(rangeAxis));

			// A click in the margin beyond an axis range yields null. Example: if the x axis range
			// is 0 to 10 and x converts to 12.3, the method returns null.
			return ChartPanelUtils.isOutOfPlot(points, xAxis, yAxis) ? null : points;

    	}
		else {

    		throw UnsupportedOperationExceptions.classNotSupported(panel.getChart().getPlot().getClass());
    	}
	}

	/**
	 *
	 * @param p
	 * @param point
	 * @param rangeAxis
	 * @return The point translated to chart values, or null if it is out of the plot.
	 */
	public static Point2D getPoint(ChartPanel p, Point point, int rangeAxis) {

		// The rendering data area is in Java2D space, so the screen point is translated before the
		// containment test and the conversion.
		Point2D point2d = p.translateScreenToJava2D(point);

        XYPlot plot = p.getChart().getXYPlot();

        Rectangle2D dataArea = p.getChartRenderingInfo().getPlotInfo().getDataArea();

        // Points outside the data area return null before any axis conversion is done.
        if(!dataArea.contains(point2d)) {

        	return null;
        }

		Point2D toReturn = new Point2D.Double();

		double x = plot.getDomainAxis().java2DToValue(point2d.getX(), dataArea, plot.getDomainAxisEdge());
		double y = plot.getRangeAxis(rangeAxis).java2DToValue(point2d.getY(), dataArea, plot.getRangeAxisEdge(rangeAxis));

		toReturn.setLocation(x, y);

        return toReturn;
	}

	public static boolean isOutOfPlot(double points[], ValueAxis xAxis, ValueAxis yAxis)
	throws NullPointerException {

		return 	isOutOfRange(points[0], xAxis.getRange()) ||
				isOutOfRange(points[1], yAxis.getRange()) ;
	}

	public static boolean isOutOfRange(double d, Range range)
	throws NullPointerException {

		// Both bounds are inclusive. Example: with a range of 0 to 10, the value 10 is in range
		// and 10.01 is out.
		return d < range.getLowerBound() || d > range.getUpperBound();
	}
}

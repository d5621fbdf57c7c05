/*
 * Maps plot types to the renderer classes offered for them. A static TreeMap is built once at
 * class initialization by one add method per plot type and then only read by getSupportedPlotTypes
 * and getPlotTypes. Most types map to an empty array; eight map to the same five XY renderers, and
 * XYLineChart gets those five plus the spline renderer and XYScatterRenderer. The class cannot be
 * instantiated.
 */
package jeeb.lib.dataseteditor.jfreechart.plot_utils;

import java.util.Set;
import java.util.TreeMap;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.jfreechart.extended.XYScatterRenderer;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.exceptions.UnsupportedPlotTypesException;

import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;

public class PlotTypeToCompatibleRenderers {

    /**
     * Throwing blocks instantiation even through reflection.
     */
    private PlotTypeToCompatibleRenderers() throws InstantiationException {
        throw InstantiationExceptions.classCantBeInstantiated();
    }
    
    /**
     * Filled during static initialization and sorted by the natural ordering of PlotTypes, since
     * the TreeMap has no comparator.
     */
    private final static TreeMap<PlotTypes, Class<AbstractRenderer>[]> plotTypeToRenderers = getPlotTypeToRenderersMap();
    
    /**
     * A {@link Set} of {@link PlotTypes} that represent all supported
     * plot types.
     * <p>
     * 
     * @return a {@link Set} object
     */
    public static Set<PlotTypes> getSupportedPlotTypes() {
        // Returns the map's live sorted key view, not a copy; removing a type from it removes its
        // renderers for every caller.
        return plotTypeToRenderers.keySet();
    }

    /**
     * Returns the renderer classes registered for plotTypes, the same array instance on every
     * call, so callers share it.
     */
    public static Class<AbstractRenderer>[] getPlotTypes(PlotTypes plotTypes) throws UnsupportedPlotTypesException,
            NullPointerException {

        // Tested before the lookup because TreeMap.containsKey throws its own NullPointerException
        // on a null key under natural ordering; this gives a specific message.
        if (plotTypes == null)
            throw new NullPointerException("PlotTypes is null");

        // A type mapped to an empty array passes here and returns zero renderers, e.g. PieChart;
        // only types never added throw.
        if (!plotTypeToRenderers.containsKey(plotTypes))
            throw new UnsupportedPlotTypesException("Plot Types '" + plotTypes
                    + "' is not supported.");

        return plotTypeToRenderers.get(plotTypes);
    }

    /**
     * Public and builds a new map with new arrays on every call, so callers get a copy they can
     * change without touching the shared static map.
     */
    @SuppressWarnings("unchecked")
    public static TreeMap<PlotTypes, Class<AbstractRenderer>[]> getPlotTypeToRenderersMap() {
        // With no comparator, keys must be comparable, and a put with an existing key replaces the
        // earlier value.
        final TreeMap<PlotTypes, Class<AbstractRenderer>[]> map = new TreeMap<>();

        // Each add method puts one entry keyed by its plot type; calling order does not matter
        // because the TreeMap sorts keys itself.
        addXYAreaChart(map);
        addAreaChart(map);
        addBarChart(map);
        addBarChart3D(map);
        addBubbleChart(map);
        addGantChart(map);
        addHistogram(map);
        addLineChart(map);
        addLineChart3D(map);
        addMultiplePieChart(map);
        addMultiplePieChart3D(map);
        addPieChart(map);
        addPieChart3D(map);
        addPolarChart(map);
        addRingChart(map);
        addScatterPlot(map);
        addStackedAreaChart(map);
        addStackedBarChart(map);
        addStackedBarChart3D(map);
        addStackedXYAreaChart(map);
        addTimeSeriesChart(map);
        addWaferMapChart(map);
        addWaterfallChart(map);
        // XYAreaChart is put a second time here; TreeMap replaces the empty array from the first
        // call with another empty one, so the entry count is unchanged.
        addXYAreaChart(map);
        addXYBarChart(map);
        addXYLineChart(map);
        addXYStepAreaChart(map);
        addXYStepChart(map);
        
        return map;
    }

    /**
     * Java cannot create arrays of a parameterized type, so the value arrays come from raw Class[]
     * and need an unchecked conversion; the annotation silences that warning.
     */
    @SuppressWarnings("unchecked")
    private static void addMultiplePieChart3D(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        // An empty array registers the type as supported with no renderer choices.
        final Class<?>[] tab = new Class[] { };
        // Stored after the raw cast; at runtime the array is a plain Class[] and no element check
        // is made against AbstractRenderer.
        map.put(PlotTypes.MultiplePieChart3D, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addPieChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.PieChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addPieChart3D(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.PieChart3D, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addPolarChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.PolarChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addRingChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.RingChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addScatterPlot(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        // The five XY renderers shared by eight plot types; each add method builds its own array,
        // so entries do not share instances.
        final Class<?>[] tab = new Class[] { XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class
                };
        map.put(PlotTypes.ScatterPlot, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addStackedAreaChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.StackedAreaChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addStackedBarChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.StackedBarChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addStackedBarChart3D(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.StackedBarChart3D, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addStackedXYAreaChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.StackedXYAreaChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addTimeSeriesChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        // TimeSeriesChart, XYBarChart, Histogram and ScatterPlot receive the identical
        // five-renderer list in the same order.
        final Class<?>[] tab = new Class[] { XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class
                };
        map.put(PlotTypes.TimeSeriesChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addWaferMapChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.WaferMapChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addWaterfallChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.WaterfallChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addXYBarChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class
                };
        map.put(PlotTypes.XYBarChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addXYLineChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        // Only XYLineChart adds XYSplineRenderer and XYScatterRenderer, giving seven choices;
        // XYScatterRenderer draws shapes without lines.
        final Class<?>[] tab = new Class[] { XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class,
                XYSplineRenderer.class, XYScatterRenderer.class };
        map.put(PlotTypes.XYLineChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addXYStepAreaChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        // Consumers receive these classes in the listed order, not sorted.
        final Class<?>[] tab = new Class[] { XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class };
        map.put(PlotTypes.XYStepAreaChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addLineChart3D(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.LineChart3D, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addMultiplePieChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] { };
        map.put(PlotTypes.MultiplePieChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addLineChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        // LineChart shares this five-renderer list with AreaChart.
        final Class<?>[] tab = new Class[] { XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class };
        map.put(PlotTypes.LineChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addHistogram(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] { XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class };
        map.put(PlotTypes.Histogram, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addGantChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.GantChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addBubbleChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.BubbleChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addBarChart3D(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] { };
        map.put(PlotTypes.BarChart3D, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addBarChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.BarChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addAreaChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] { XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class };
        map.put(PlotTypes.AreaChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addXYStepChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] { XYAreaRenderer.class, XYBarRenderer.class,
                XYLineAndShapeRenderer.class, XYStepAreaRenderer.class, XYStepRenderer.class };
        map.put(PlotTypes.XYStepChart, (Class[]) tab);
    }

    @SuppressWarnings("unchecked")
    private static void addXYAreaChart(TreeMap<PlotTypes, Class<AbstractRenderer>[]> map) {
        final Class<?>[] tab = new Class[] {  };
        map.put(PlotTypes.XYAreaChart, (Class[]) tab);
    }
    
}

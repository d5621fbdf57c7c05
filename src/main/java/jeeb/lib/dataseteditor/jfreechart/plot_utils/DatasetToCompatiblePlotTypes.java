/*
 * Maps each supported JFreeChart dataset interface or collection class to the plot types that can
 * be built from it. A static HashMap is filled once, when the class is initialized, by one add
 * method per dataset class, and the two public methods only read it. getPlotTypes looks keys up by
 * exact Class equality, so a concrete dataset class matches only when that very class is a key; an
 * implementation of CategoryDataset, for instance, is not found under CategoryDataset.class. The
 * class cannot be instantiated.
 */
package jeeb.lib.dataseteditor.jfreechart.plot_utils;

import java.util.HashMap;
import java.util.Set;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.exceptions.UnsupportedDatasetException;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.IntervalCategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.general.WaferMapDataset;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerXYDataset;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.TableXYDataset;
import org.jfree.data.xy.WindDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.XYZDataset;

public class DatasetToCompatiblePlotTypes {

    /**
     * Throwing here blocks instantiation even through reflection; the class has only static
     * members.
     */
    private DatasetToCompatiblePlotTypes() throws InstantiationException {
        throw InstantiationExceptions.classCantBeInstantiated();
    }

    /**
     * Built during static initialization and never changed afterwards; each value is the array
     * later handed out by getPlotTypes.
     */
    private static final HashMap<Class<?>, PlotTypes[]> datasetToPlotTypes = getDatasetToChartsMap();

    /**
     * A {@link Set} of {@link Class} object that represent all supported
     * dataset.
     * <p>
     * 
     * @return a {@link Set} object
     */
    public static Set<Class<?>> getSupportedDataset() {
        // The map's own key view is returned, not a copy, so removing a class from it removes that
        // mapping for every caller.
        return datasetToPlotTypes.keySet();
    }

    /**
     * Return all {@link PlotTypes} that can be created for the corresponding
     * {@link Dataset} type (represented by the <code>cl</code> parameter).
     * <p>
     * 
     * @param cl
     *            - is the {@link Class} object that represent the
     *            {@link Dataset} to be tested.
     * @return A initialized array of {@link PlotTypes} object.
     * 
     * @throws UnsupportedDatasetException
     *             - if the type is not indexed in the map.
     * @throws NullPointerException
     *             - if <code>cl</code> is <tt>null</tt>.
     */
    public static PlotTypes[] getPlotTypes(Class<?> cl) throws UnsupportedDatasetException,
            NullPointerException {

        // Needed before the lookup: HashMap answers a null key query by reporting it missing, and
        // building the error message below would then dereference null.
        if (cl == null)
            throw new NullPointerException("Class is null");

        // A class that is a key with an empty array, such as WindDataset, passes this test and
        // yields a zero-length result rather than an exception.
        if (!datasetToPlotTypes.containsKey(cl))
            throw new UnsupportedDatasetException("Class '" + cl.getCanonicalName()
                    + "' is not supported.");

        // The stored array itself is returned, so all callers share one instance per dataset
        // class.
        return datasetToPlotTypes.get(cl);
    }

    /**
     * Every add method uses a different key, so the call order does not affect the result; adding
     * a dataset means writing one more add method and calling it here.
     */
    private static HashMap<Class<?>, PlotTypes[]> getDatasetToChartsMap() {
        final HashMap<Class<?>, PlotTypes[]> map = new HashMap<Class<?>, PlotTypes[]>();

        DatasetToCompatiblePlotTypes.addBoxAndWhiskerCategoryDataset(map);
        DatasetToCompatiblePlotTypes.addBoxAndWhiskerXYDataset(map);
        DatasetToCompatiblePlotTypes.addCategoryDataset(map);
        DatasetToCompatiblePlotTypes.addIntervalCategoryDataset(map);
        DatasetToCompatiblePlotTypes.addIntervalXYDataset(map);
        DatasetToCompatiblePlotTypes.addOHLCDataset(map);
        DatasetToCompatiblePlotTypes.addPieDataset(map);
        DatasetToCompatiblePlotTypes.addTableXYDataset(map);
        DatasetToCompatiblePlotTypes.addWaferMapDataset(map);
        DatasetToCompatiblePlotTypes.addWindDataset(map);
        DatasetToCompatiblePlotTypes.addXYDataset(map);
        DatasetToCompatiblePlotTypes.addXYZDataset(map);
        DatasetToCompatiblePlotTypes.addXYSeriesCollection(map);
        DatasetToCompatiblePlotTypes.addTimeSeriesCollection(map);

        return map;
    }

    private static void addWaferMapDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(WaferMapDataset.class, new PlotTypes[] { PlotTypes.WaferMapChart });
    }

    /**
     * Registered with no plot types: the class counts as supported, yet getPlotTypes returns an
     * empty array for it.
     */
    private static void addWindDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(WindDataset.class, new PlotTypes[0]);
    }

    private static void addBoxAndWhiskerXYDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(BoxAndWhiskerXYDataset.class, new PlotTypes[0]);
    }

    private static void addBoxAndWhiskerCategoryDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(BoxAndWhiskerCategoryDataset.class, new PlotTypes[0]);
    }

    private static void addXYZDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(XYZDataset.class, new PlotTypes[] { PlotTypes.BubbleChart });
    }

    private static void addOHLCDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(OHLCDataset.class, new PlotTypes[0]);
    }

    private static void addIntervalXYDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(IntervalXYDataset.class, new PlotTypes[] { PlotTypes.Histogram,
                PlotTypes.TimeSeriesChart, PlotTypes.PolarChart, PlotTypes.XYBarChart });
    }

    private static void addTableXYDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(TableXYDataset.class, new PlotTypes[] { PlotTypes.StackedXYAreaChart });
    }

    private static void addXYDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(XYDataset.class, new PlotTypes[] { PlotTypes.XYLineChart, PlotTypes.XYAreaChart,
                PlotTypes.XYStepAreaChart, PlotTypes.XYStepChart, PlotTypes.ScatterPlot });
    }

    private static void addIntervalCategoryDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(IntervalCategoryDataset.class, new PlotTypes[] { PlotTypes.GantChart });
    }

    private static void addCategoryDataset(HashMap<Class<?>, PlotTypes[]> list) {
        // CategoryDataset has the longest list, eleven types, and callers receive them in exactly
        // this order.
        list.put(CategoryDataset.class, new PlotTypes[] { PlotTypes.AreaChart,
                PlotTypes.BarChart3D, PlotTypes.BarChart, PlotTypes.LineChart3D,
                PlotTypes.LineChart, PlotTypes.MultiplePieChart, PlotTypes.MultiplePieChart3D,
                PlotTypes.StackedAreaChart, PlotTypes.StackedBarChart3D,
                PlotTypes.StackedBarChart, PlotTypes.WaterfallChart });
    }

    private static void addPieDataset(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(PieDataset.class, new PlotTypes[] { PlotTypes.PieChart, PlotTypes.PieChart3D,
                PlotTypes.RingChart });
    }

    /**
     * XYSeriesCollection gets its own key because lookup is exact; it is not found through its
     * XYDataset interface, and maps to XYLineChart alone.
     */
    private static void addXYSeriesCollection(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(XYSeriesCollection.class, new PlotTypes[] { PlotTypes.XYLineChart });
    }

    private static void addTimeSeriesCollection(HashMap<Class<?>, PlotTypes[]> list) {
        list.put(TimeSeriesCollection.class, new PlotTypes[] { PlotTypes.TimeSeriesChart });
    }

}

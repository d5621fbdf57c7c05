/*
 * Loads localized display names for the plot types from a properties resource bundle in this
 * package and exposes each as a public string constant. The constants are filled once during class
 * initialization, in declaration order, through getString, which falls back to a marked key when a
 * translation is missing.
 */
package jeeb.lib.dataseteditor.jfreechart.plot_utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

public class Messages {

    /**
     * Throwing blocks instantiation, including through reflection.
     */
    private Messages() throws InstantiationException {
        throw InstantiationExceptions.classCantBeInstantiated();
    }

    /**
     * Resolves to the package name plus ".messages", i.e.
     * jeeb.lib.dataseteditor.jfreechart.plot_utils.messages, the base name getBundle searches for.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".messages";

    /**
     * A missing key yields the key wrapped in exclamation marks, e.g. "!PlotTypes.Pie_Plot!", so
     * an absent entry shows up in the interface instead of failing.
     */
    private static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (final MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * Static fields initialize in textual order, so this must stay above the constants below;
     * placed after them, getString would run with a null bundle. If the bundle itself is absent,
     * getBundle throws and class initialization fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Each key is the PlotTypes prefix plus the field name.
     */
    public static final String Area_Plot = getString("PlotTypes.Area_Plot");
    public static final String Bar_Plot = getString("PlotTypes.Bar_Plot");
    public static final String Bar_Plot_3D = getString("PlotTypes.Bar_Plot_3D");
    public static final String Bubble_Plot = getString("PlotTypes.Bubble_Plot");
    public static final String Gant_Plot = getString("PlotTypes.Gant_Plot");
    public static final String Histogram_Plot = getString("PlotTypes.Histogram_Plot");
    public static final String Line_Plot = getString("PlotTypes.Line_Plot");
    public static final String Line_Plot_3D = getString("PlotTypes.Line_Plot_3D");
    public static final String Pie_Plot_Multiple = getString("PlotTypes.Pie_Plot_Multiple");
    public static final String Pie_Plot_3D_Multiple = getString("PlotTypes.Pie_Plot_3D_Multiple");
    public static final String Pie_Plot = getString("PlotTypes.Pie_Plot");
    public static final String Pie_Plot_3D = getString("PlotTypes.Pie_Plot_3D");
    public static final String Polar_Plot = getString("PlotTypes.Polar_Plot");
    public static final String Ring_Plot = getString("PlotTypes.Ring_Plot");
    public static final String Scatter_Plot = getString("PlotTypes.Scatter_Plot");
    public static final String Area_Plot_Stacked = getString("PlotTypes.Area_Plot_Stacked");
    public static final String Bar_Plot_Stacked = getString("PlotTypes.Bar_Plot_Stacked");
    public static final String Bar_Plot_3D_Stacked = getString("PlotTypes.Bar_Plot_3D_Stacked");
    public static final String XY_Area_Plot_Stacked = getString("PlotTypes.XY_Area_Plot_Stacked");
    public static final String Time_Series_Plot = getString("PlotTypes.Time_Series_Plot");
    public static final String Wafer_Map_Plot = getString("PlotTypes.Wafer_Map_Plot");
    public static final String Waterfall_Plot = getString("PlotTypes.Waterfall_Plot");
    public static final String XY_Area_Plot = getString("PlotTypes.XY_Area_Plot");
    public static final String XY_Bar_Plot = getString("PlotTypes.XY_Bar_Plot");
    public static final String XY_Line_Plot = getString("PlotTypes.XY_Line_Plot");
    public static final String XY_Step_Area_Plot = getString("PlotTypes.XY_Step_Area_Plot");
    public static final String XY_Step_Plot = getString("PlotTypes.XY_Step_Plot");
    
}

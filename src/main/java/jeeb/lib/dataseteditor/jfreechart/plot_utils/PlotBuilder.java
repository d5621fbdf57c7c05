/*
 * Builds a JFreeChart by reflectively calling the ChartFactory static method whose name is
 * "create" followed by the plot type's string form, passing the caller's arguments. The parameter
 * types used to find that method come either from the arguments' runtime classes or from an
 * explicit array.
 */
package jeeb.lib.dataseteditor.jfreechart.plot_utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;

public class PlotBuilder {

    private PlotBuilder() throws InstantiationException {
        throw InstantiationExceptions.classCantBeInstantiated();
    }

    /**
     * Return a new {@link JFreeChart} object constructed from the given
     * <code>objects</code> parameters and the given {@link PlotTypes}.
     */
    public static JFreeChart create(PlotTypes plotType, final Object[] objects)
            throws SecurityException, NoSuchMethodException, IllegalArgumentException {
        
        // getMethod needs exact parameter types, so a runtime subclass of the declared type, or a
        // null argument, makes this overload fail; the other overload takes the declared types
        // directly.
        Class<?>[] classes = getClasses(objects);
        Method method = getJFreeChartFactoryMethod(plotType, classes);
        return getChart(method, objects);

    }
    
    /**
     * Return a new {@link JFreeChart} object constructed from the given
     * <code>objects</code> parameters, <code>classes</code> and the given 
     * {@link PlotTypes}.
     */
    public static JFreeChart create(PlotTypes plotType, Class<?>[] classes, final Object[] objects)
            throws SecurityException, NoSuchMethodException, IllegalArgumentException {
        
        Method method = getJFreeChartFactoryMethod(plotType, classes);
        return getChart(method, objects);

    }

    private static JFreeChart getChart(Method method, final Object[] objects)
            throws IllegalArgumentException {
        try {
            // A null target invokes the method statically; the result is cast to JFreeChart.
            return (JFreeChart) method.invoke(null, objects);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();                
        }
        // Reached after an access or invocation failure has been printed, so each such failure
        // ends in an UnknownError.
        throw new UnknownError("The code should never go here !");
    }

    private static Method getJFreeChartFactoryMethod(PlotTypes plotType, Class<?>[] classes)
            throws SecurityException, NoSuchMethodException {
        // If plotType.toString() gives BarChart, the method sought is createBarChart.
        return ChartFactory.class.getMethod("create" + plotType.toString(), classes);
    }

    private static Class<?>[] getClasses(final Object[] objects) {
        final int length = objects.length;
        final Class<?>[] classes = new Class[length];
        for (int i = 0; i < length; i++) {
            classes[i] = objects[i].getClass(); 
        }   
        return classes;
    }
    
}

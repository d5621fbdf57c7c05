package jeeb.lib.dataseteditor.jfreechart.datasetEditor.images;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.introspection.Utils;
import jeeb.lib.dataseteditor.jfreechart.extended.XYScatterRenderer;

import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;

/**
 * All the icons needed by the swing gui of the dataset editor are stored here
 * 
 */
public class Images
{

    /**
     * Static fields are initialized in text order, so path and chart must stay above
     * rendererClassToIcon. Otherwise the map would be built from null prefixes.
     */
    private static String path = Utils.getPackagePath(Images.class);

    private static String chart = path + "chart/";

    /**
     * Built once when the class loads. A missing chart image therefore makes class initialization
     * fail, because ImageIcon cannot take a null URL.
     */
    private static HashMap<Class<?>, Icon> rendererClassToIcon = getRenderedClassToIconMap();

    /**
     * Keys are exact renderer classes. A subclass of a listed renderer gets no icon.
     */
    private static HashMap<Class<?>, Icon> getRenderedClassToIconMap()
    {
        HashMap<Class<?>, Icon> map = new HashMap<Class<?>, Icon>();
        map.put(XYAreaRenderer.class, getArea());
        map.put(XYBarRenderer.class, getBar());
        map.put(XYLineAndShapeRenderer.class, getLine());
        map.put(XYScatterRenderer.class, getScater());
        map.put(XYSplineRenderer.class, getSpline());
        map.put(XYStepRenderer.class, getStep());
        map.put(XYStepAreaRenderer.class, getStepArea());

        return map;
    }

    /**
     * Try to return the {@link Icon} that correspond to the given renderer class
     * 
     * @param cl
     *            : the renderer class
     * @return the correspondent {@link Icon} if the renderer class is among the ones implemented here or else
     *         <b>null</b>
     */
    public static Icon getRendererIcon(Class<?> cl)
    {
        // Lookup is by exact class, so any class not put in the map, including subclasses, gets
        // null.
        if (rendererClassToIcon.containsKey(cl))
        {
            return rendererClassToIcon.get(cl);
        }
        return null;
    }

    private static Icon getArea()
    {
        return new ImageIcon(Images.class.getResource(chart + "area.png"));
    }

    private static Icon getBar()
    {
        return new ImageIcon(Images.class.getResource(chart + "bar.png"));
    }

    private static Icon getCandle()
    {
        return new ImageIcon(Images.class.getResource(chart + "candle.png"));
    }

    private static Icon getGantt()
    {
        return new ImageIcon(Images.class.getResource(chart + "gantt.png"));
    }

    private static Icon getLine()
    {
        return new ImageIcon(Images.class.getResource(chart + "line.png"));
    }

    private static Icon getPie()
    {
        return new ImageIcon(Images.class.getResource(chart + "pie.png"));
    }

    private static Icon getPolar()
    {
        return new ImageIcon(Images.class.getResource(chart + "polar.png"));
    }

    private static Icon getScater()
    {
        return new ImageIcon(Images.class.getResource(chart + "scater.png"));
    }

    private static Icon getSpline()
    {
        return new ImageIcon(Images.class.getResource(chart + "spline.png"));
    }

    private static Icon getStep()
    {
        return new ImageIcon(Images.class.getResource(chart + "step.png"));
    }

    private static Icon getStepArea()
    {
        return new ImageIcon(Images.class.getResource(chart + "stepArea.png"));
    }

    /**
     * 
     * @return the icon to insert after an action
     */
    public static Icon getInsertAfter()
    {
        // These action icons sit directly under path, not under chart. A new ImageIcon is created
        // on every call rather than cached.
        return new ImageIcon(Images.class.getResource(path + "col-insert-after.gif"));
    }

    /**
     * 
     * @return the icon to insert before an action
     */
    public static Icon getInsertBefore()
    {
        return new ImageIcon(Images.class.getResource(path + "col-insert-before.gif"));
    }

    /**
     * 
     * @return the icon to use for a delete action
     */
    public static Icon getDelete()
    {
        return new ImageIcon(Images.class.getResource(path + "delete.gif"));
    }

    /**
     * 
     * @return the icon to use for an undo action
     */
    public static Icon getUndo()
    {
        return new ImageIcon(Images.class.getResource(path + "undo.png"));
    }

    /**
     * 
     * @return the icon to use for a redo action
     */
    public static Icon getRedo()
    {
        return new ImageIcon(Images.class.getResource(path + "redo.gif"));
    }

    /**
     * Private constructor to avoid instanciation of the class
     * 
     * @throws InstantiationException
     */
    private Images() throws InstantiationException
    {
        // Always throws, so no instance can exist, even through reflection.
        throw InstantiationExceptions.classCantBeInstantiated();
    }
}

/*
 * Holds the English display texts of the dataset editor's chart, such as "Show legend" or "Zoom",
 * as package-visible static String fields read by name, for example Messages.ZOOM. The class has
 * no methods, and nothing here loads texts from a resource bundle or picks a locale. The fields
 * are not final, so any code in the package may assign a new text. Every later read then sees it,
 * because all readers share the one static value.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

/**
 * Messages file.
 * 
 */
public class Messages {

    static String AXIS = "Axis";
    static String AXIS_AND_SCALES = "Axis and Scales";
    static String CHANGE_THE_ANGLE_OF_DOMAIN_LABEL = "Change the angle of Domain Label";
    static String CHANGE_THE_ANGLE_OF_RANGE_LABEL = "Change the angle of Range Label";
    /**
     * The two labels for the second range axis use different word orders, here and in
     * RANGE_LABEL_2ND. They are separate fields, so changing one text leaves the other unchanged.
     */
    static String CHANGE_THE_ANGLE_OF_2ND_RANGE_LABEL = "Change the angle of 2nd Range Label";
    static String CHOOSE_COLOR = "Choose color";
    static String CHOOSE_COLOR_OF_ITEM = "Choose color of item";
    static String CONTENT = "Content";
    static String COORDS = "Coords";
    static String CROSSHAIR = "CrossHair";
    static String CROSSHAIR_LOCKED = "CH Locked";
    static String CROSSHAIR_LOCKED_ON_DATA = "Crosshair locked on data";
    static String DOMAIN_AXIS_TICKS_LABEL = "Domain axis ticks label";
    static String DOMAIN_AXIS_TICKS_MARKS = "Domain axis ticks marks";
    static String DOMAIN_AXIS_VISIBLE = "Domain axis visible";
    static String DOMAIN_AXIS_ZOOMABLE = "Domain axis zoomable";
    static String DOMAIN_LABEL = "Domain Label";
    static String DRAW_OUTLINE_FOR_SHAPES = "Draw outline for shapes";
    static String FILLED = "Filled";
    static String GLOBAL_VIEW = "Global View";
    static String GRID_LINES = "Grid Lines";
    static String HELP = "Help";
    static String ITEMS = "Items";
    static String LEGEND = "Legend";
    static String LINE = "Line";
    static String LINES = "Lines";
    static String LOCK_CROSSHAIR_ON_DOMAIN_AXIS = "Lock cross hair on domain axis";
    static String LOCK_CROSSHAIR_ON_RANGE_AXIS = "Lock cross hair on range axis";
    static String MENU = "Menu";
    static String MINOR_GRID = "Minor Grid";
    /**
     * The Unicode escape keeps the source ASCII-only. At run time the value is the single Greek
     * small letter omega.
     */
    static String OMEGA = "\u03c9";
    static String OUTLINE = "OutLine";
    static String PLOT_OPTIONS = "Plot options";
    static String PRIMARY = "Primary";
    static String QUESTION_MARK = "?";
    static String RANGE_AXIS_TICKS_LABEL = "Range axis ticks label";
    static String RANGE_AXIS_TICKS_MARKS = "Range axis ticks marks";
    static String RANGE_AXIS_VISIBLE = "Range axis visible";
    static String RANGE_AXIS_ZOOMABLE = "Range axis zoomable";
    static String RANGE_LABEL = "Range Label";
    static String RANGE_LABEL_2ND = "Range Label 2nd";
    static String RENDER = "Render";
    static String RENDERERS = "Renderers";
    static String SECONDARY = "Secondary";
    static String SELECT_ALL = "Select all";
    static String SERIES = "Series";
    static String SERIES_COLLECTION = "Series Collection";
    static String SET_SHAPES_FILLED = "Set shapes filled";
    static String SHAPES = "Shapes";
    static String SHOW_SHAPES = "Show shapes";
    static String SHOW_DOMAIN_CROSSHAIR = "Show domain cross hair";
    static String SHOW_DOMAIN_GRID_LINES = "Show domain grid lines";
    static String SHOW_DOMAIN_MINOR_GRID_LINES = "Show domain minor grid lines";
    static String SHOW_DOMAIN_ZERO_AXIS = "Show domain zero axis";
    static String SHOW_LABEL_ITEMS = "Show label items";
    static String SHOW_LEGEND = "Show legend";
    static String SHOW_LINE = "Show line";
    static String SHOW_RANGE_CROSSHAIR = "Show range cross hair";
    static String SHOW_RANGE_GRID_LINES = "Show range grid lines";
    static String SHOW_RANGE_MINOR_GRID_LINES = "Show range minor grid lines";
    static String SHOW_RANGE_ZERO_AXIS = "Show range zero axis";
    static String SHOW_TITLE = "Show Title";
    static String TABLE_DATA = "Table data";
    static String TEXTS_AND_LABELS = "Texts and Labels";
    static String TICKS_LABEL = "Ticks label";
    static String TICKS_MARKS = "Ticks marks";
    static String TITLE = "Title";
    static String UNSELECT_ALL = "Unselect all";
    static String VIEWS = "Views";
    /**
     * X and Y hold the bare one-letter axis names, unlike the longer domain and range labels
     * above.
     */
    static String X = "X";
    static String Y = "Y";
    static String ZERO_BASE_LINE = "0 base line";
    static String ZOOM = "Zoom";
}

/*
 * Loads the grid sketcher's user-facing texts once, when the class loads, and hands them out
 * through one shared instance. The first static block registers a translation bundle named after
 * GridXYZSketcher's fully qualified class name. The later static block asks Translator.swap for
 * each text by key and stores the results in static fields. Java runs static initializers in
 * source order, so the bundle is registered before any lookup. Callers get the object with
 * getInstance and read each text through its getter.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui;

import jeeb.lib.util.Translator;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.GridXYZSketcher;

public class GridXYZMessages {
	/**
	 * Built by the first static initializer, before any text is loaded; this works because the
	 * empty constructor reads none of the fields.
	 */
	private static GridXYZMessages instance = new GridXYZMessages();
	/**
	 * Start of nearly every lookup key: a dot and a suffix are appended, so name is looked up as
	 * "GridXYZSketcher.name".
	 */
	private static final String prefix = "GridXYZSketcher";
	
	static {
		// Must stay above the block that calls Translator.swap, because the bundle has to be
		// registered before any key is looked up in it.
		Translator.addBundle(GridXYZSketcher.class.getName());
	}
	
	/**
	 * Returns the same object on every call; the texts are static fields, so the instance only
	 * serves as the way to reach the getters.
	 */
	public static GridXYZMessages getInstance() {
		return instance;
	}
	
	/**
	 * Each getter returns a static field that was set once at class load, so the value is the one
	 * resolved then; Translator is not consulted again on later calls.
	 */
	public String getGridXYZBuiltinType() {
		return gridXYZBuiltinType;
	}
	public String getName() {
		return name;
	}
	public String getCellCoundMustBePositive() {
		return cellCoundMustBePositive;
	}
	public String getCellCountGreatThanMaximumBound() {
		return cellCountGreatThanMaximumBound;
	}
	public String getCellSizeGreatThanMaximumBound() {
		return cellSizeGreatThanMaximumBound;
	}
	public String getCellSizeMustBePositive() {
		return cellSizeMustBePositive;
	}
	public String getDescription() {
		return description;
	}
	public String getCenterOnOrigin() {
		return centerOnOrigin;
	}
	public String getCenterOnSelection() {
		return centerOnSelection;
	}
	public String getCenteredOn() {
		return centeredOn;
	}
	public String getCoordinates() {
		return coordinates;
	}
	public String getCellCount() {
		return cellCount;
	}
	public String getCellSize() {
		return cellSize;
	}
	public String getGridColor() {
		return gridColor;
	}
	public String getChooseAColor() {
		return chooseAColor;
	}
	public String getXy() {
		return xy;
	}
	public String getXz() {
		return xz;
	}
	public String getYz() {
		return yz;
	}
	public String getCenterOnMaximumBoundingBox() {
		return centerOnMaximumBoundingBox;
	}
	public String getCenterOnMinimumBoundingBox() {
		return centerOnMinimumBoundingBox;
	}
	public String getCenterOnFloat() {
		return centerOnFloat;
	}
	public String getGlobal() {
		return global;
	}
	public String getSelectAll() {
		return selectAll;
	}
	public String getGridAxisLabels() {
		return gridAxisLabels;
	}
	public String getTop() {
		return top;
	}
	public String getBottom() {
		return bottom;
	}
	public String getRight() {
		return right;
	}
	public String getLeft() {
		return left;
	}
	public String getMaximumBound() {
		return maximumBound;
	}
	public String getMinimumBound() {
		return minimumBound;
	}
	public String getCentered() {
		return centered;
	}
	public String getNone() {
		return none;
	}
	public String getVisible() {
		return visible;
	}
	public String getAbscissa() {
		return abscissa;
	}
	public String getOrdinate() {
		return ordinate;
	}
	public String getAxis() {
		return axis;
	}
	public String getPositive() {
		return positive;
	}
	public String getNegative() {
		return negative;
	}
	public String getScaling() {
		return scaling;
	}
	public String getBeginning() {
		return beginning;
	}
	/**
	 * Private, so the object created in the static field is the only instance.
	 */
	private GridXYZMessages() {};
	
	
	/**
	 * None of these fields has an initializer, so each stays null until the static block below
	 * assigns it; a getter called before that block finishes would return null.
	 */
	private static String beginning;
	private static String scaling;
	private static String positive;
	private static String negative;
	private static String axis;
	private static String abscissa;
	private static String ordinate;
	private static String visible;
	private static String maximumBound;
	private static String minimumBound;
	private static String centered;
	private static String none;
	private static String top;
	private static String bottom;
	private static String right;
	private static String left;
	private static String gridAxisLabels;
	private static String selectAll;
	private static String global;
	private static String cellCoundMustBePositive;
	private static String cellCountGreatThanMaximumBound;
	private static String cellSizeMustBePositive;
	private static String cellSizeGreatThanMaximumBound;
	private static String name;
	private static String description;
	private static String cellCount;
	private static String cellSize;
	private static String gridColor;
	private static String centeredOn;
	private static String coordinates;
	private static String centerOnOrigin;
	private static String centerOnSelection;
	private static String chooseAColor;
	private static String xy;
	private static String xz;
	private static String yz;
	private static String centerOnMaximumBoundingBox;
	private static String centerOnMinimumBoundingBox;
	private static String centerOnFloat;
	private static String gridXYZBuiltinType;
	

	static {
		// The only key built without the prefix, so it is looked up as it stands rather than under
		// "GridXYZSketcher.".
		gridXYZBuiltinType = Translator.swap("BuiltinType.GRIDXYZ");
		cellCoundMustBePositive = Translator.swap(prefix + ".cellCoundMustBePositive");
		cellCountGreatThanMaximumBound = Translator.swap(prefix + ".cellCountGreatThanMaximumBound");
		cellSizeGreatThanMaximumBound = Translator.swap(prefix + ".cellCountSizeThanMaximumBound");
		cellSizeMustBePositive = Translator.swap(prefix + ".cellSizeMustBePositive");
		name = Translator.swap(prefix + ".name");
		description = Translator.swap(prefix + ".description");
		centerOnOrigin = Translator.swap(prefix + ".centerOnOrigin");
		centerOnSelection = Translator.swap(prefix + ".centerOnSelection");
		centeredOn = Translator.swap(prefix + ".centeredOn");
		coordinates = Translator.swap(prefix + ".coordinates");
		cellCount = Translator.swap(prefix + ".cellCount");
		cellSize = Translator.swap(prefix + ".cellSize");
		gridColor = Translator.swap(prefix + ".gridColor");
		chooseAColor = Translator.swap(prefix + ".chooseAColor");
		xy = Translator.swap(prefix + ".xy");
		xz = Translator.swap(prefix + ".xz");
		yz = Translator.swap(prefix + ".yz");
		centerOnMaximumBoundingBox = Translator.swap(prefix + ".centerOnMaximumBoundingBox");
		centerOnMinimumBoundingBox = Translator.swap(prefix + ".centerOnMinimumBoundingBox");
		centerOnFloat = Translator.swap(prefix + ".centerOnFloat");
		global = Translator.swap(prefix + ".global");
		selectAll = Translator.swap(prefix + ".selectAll");
		gridAxisLabels = Translator.swap(prefix + ".gridAxisLabels");
		top = Translator.swap(prefix + ".top");
		bottom = Translator.swap(prefix + ".bottom");
		right = Translator.swap(prefix + ".right");
		left = Translator.swap(prefix + ".left");
		maximumBound = Translator.swap(prefix + ".maximumBound");
		minimumBound = Translator.swap(prefix + ".minimumBound");
		centered = Translator.swap(prefix + ".centered");
		none = Translator.swap(prefix + ".none");
		visible = Translator.swap(prefix + ".visible");
		abscissa = Translator.swap(prefix + ".abscissa");
		ordinate = Translator.swap(prefix + ".ordinate");
		axis = Translator.swap(prefix + ".axis");
		positive = Translator.swap(prefix + ".positive");
		negative = Translator.swap(prefix + ".negative");
		scaling = Translator.swap(prefix + ".scaling");
		// Every field declared above is assigned in this block. A new text needs both its field
		// and a line here, or its getter returns null.
		beginning = Translator.swap(prefix + ".beginning");
	}
}

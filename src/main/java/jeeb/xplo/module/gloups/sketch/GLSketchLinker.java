package jeeb.xplo.module.gloups.sketch;

import bibliothek.gui.dock.common.DefaultSingleCDockable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchFacade;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.util.Translator;
import jeeb.workspace.gloups.kernel.GLGeomBuilder;
import jeeb.workspace.gloups.kernel.GLParameterParser;
import jeeb.workspace.gloups.kernel.GLPlant;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.gloups.gui.FittingChartPanel;
import jeeb.xplo.module.gloups.model.GLModel;
import jeeb.xplo.module.gloups.model.GLScene;

/**
 * SketchLinker of the Gloups userModel.
 */
public class GLSketchLinker implements SketchLinker<GLScene, ArchiModel> {

	private boolean initialized;

	private Set<Type> availableTypes;

	private GLModel userModel;

	private GLScene userScene;

	private ArchiModel archiModel;

	private Collection updatedUserObjects;

	private Collection updatedItems;

	private DefaultSingleCDockable dockableChart;

	/**
	 * Constructor.
	 */
	public GLSketchLinker(GLModel userModel) {
		this.userModel = userModel;
	}

	@Override
	public Set<Type> getAvailableTypes() {

		// Null until the first updateSketch call runs init.
		return availableTypes;
	}

	private void init(SketchFacade facade) {

		availableTypes = new HashSet<>();
		initialized = true;
	}

	/**
	 * updateSketch on the basis of a GScene userScene. The geometry of the
	 * plant is computed and given to the ArchiModel.
	 */
	@Override
	public void updateSketch(GLScene userScene, ArchiModel archiModel) throws Exception {
		// init runs once per linker, on the first update.
		if (!initialized)
			init(archiModel.getFacade());

		// The editing listener is detached while the sketch is rebuilt and attached again at the
		// end of this method, so the rebuild is not reported as user editions.
		archiModel.setSketchLinker(this, null);

		this.userScene = userScene;
		this.archiModel = archiModel;

		System.out.println();
		System.out.println("GL Linker - update Sketch");
		System.out.println("GLScene...   " + userScene);
		System.out.println("ArchiModel... " + archiModel);

		// Get the unique GLPlant of the scene
		GLPlant plant = userScene.getPlant(0);

		// read the parameter file
		GLParameterParser xmlParser = new GLParameterParser(userModel.getSettings().paramFileName);
		xmlParser.load();

		// compute geometry
		plant.computeGeometry();

		// Get the geometry builder
		GLGeomBuilder geomBuilder = plant.getGeomBuilder();

		// compute geometry
		geomBuilder.computeGeometry(plant.getTopoBuilder().getTopology());

		// Set the geometry builder to be tracked by the archiModel
		archiModel.setGeometryBuilder(geomBuilder);

		// The geometry builder is registered before the architecture is built from the scene.
		archiModel.initializeArchitecture(userScene.getScene());

		MainFrame mainFrame = MainFrame.getInstance();

		// show the fitting chart once when a fitting method is used
		if ((userModel.getSettings().leastSquare || userModel.getSettings().pso) && dockableChart == null) {
			FittingChartPanel chartPanel = new FittingChartPanel(userModel, archiModel, mainFrame);
			dockableChart = MainFrame.getInstance().createSingleDockablePanels(chartPanel,
					Translator.swap("Xplo.FittingChart"));
			mainFrame.addToDockableGrid(85.0, 100.0, 65.0, 50.0, dockableChart);
		}

		System.out.println("Added the ArchiTree");

		// Remove archiModel undo memory (GEditorUndoManager)
		archiModel.getUndoManager().undoableResetSelection(this);
		// The selection is reset and undo memory cleared after the rebuild, so undo cannot return
		// to items of an earlier scene.
		archiModel.getUndoManager().clearMemory();

		// monitor editions and selections in sketch
		archiModel.setSketchLinker(this, this);
	}

	/**
	 * updateSketch on the basis of an ArrayList of objects and the corresponding ArchiModel.
	 */
	@Override
	public void updateSketch(GLScene userScene, Collection userObjects, ArchiModel sketchModel) throws Exception {
		// Only the whole-scene update is supported; this form always throws.
		throw new Exception("updateSketch (Collection userObjects, ArchiModel sketchModel)"
				+ " is not yet implemented in GLSketchLinker");
	}

	/**
	 * Returns the Collection of Objects of the user scene that have been updated.
	 */
	@Override
	public Collection getUpdatedUserObjects() {
		// Never assigned in this class, so this is always null.
		return updatedUserObjects;
	}

	/**
	 * Returns the Collection of Items (from the sketch scene) that have been updated.
	 */
	@Override
	public Collection getUpdatedItems() {
		// Never assigned in this class, so this is always null.
		return updatedItems;
	}

	/**
	 * Listen to what happens in the sketch.
	 */
	@Override
	public void sketchHappening(SketchEvent e) {
		// Keep current archiModel in memory
		archiModel = (ArchiModel) e.getModel();
	}

	private void itemsAdded(ArchiModel archiModel, Set<Item> items) {
	}

	private void itemsRemoved(ArchiModel archiModel, Set<Item> items) {
	}

	private void itemsUpdated(ArchiModel archiModel, Set<Item> items) {
	}

	private void selectionChanged(ArchiModel archiModel, Set selectedItems, Set deselectedItems) {
	}

	@Override
	public GLModel getUserModel() {
		return userModel;
	}

	@Override
	public GLScene getUserScene() {
		return userScene;
	}

	@Override
	public ArchiModel getSketchModel() {
		// May have been replaced by the model of the latest sketch event.
		return archiModel;
	}

	/**
	 * Called when the archiModel is closed.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public boolean isEditable(GLScene userScene) {
		return userScene.isEditable();

	}

}

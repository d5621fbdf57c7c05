package jeeb.xplo.module.DRAFt.sketch;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.archi.toolbar.ArchiToolbar;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchFacade;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.structure.ArchiTree;
import jeeb.xplo.module.DRAFt.model.DRAFtModel;
import jeeb.xplo.module.DRAFt.model.DRAFtScene;

/**
 * This is a linker adapted to unique DRAFtModel model instances. It is built to
 * binds a DRAFtModel model instace to a ArchiModel sketchModel instance.
 * 
 */
public class DRAFtSketchLinker implements SketchLinker<DRAFtScene, ArchiModel> {
	/**
	 * Set on the first updateSketch, so getAvailableTypes returns null until a sketch update has
	 * run.
	 */
	private boolean initialized;
	private Set<Type> availableTypes;

	private DRAFtModel userModel;
	private DRAFtScene userScene;
	private ArchiModel archiModel;

	// These listed objects will be reported to the model during update
	private Collection updatedUserObjects;
	private Collection updatedItems;

	/**
	 * A DRAFtSketchLinker links a DRAFtModel model and an ArchiModel instance.
	 */
	public DRAFtSketchLinker(DRAFtModel userModel) {
		this.userModel = userModel;
	}

	@Override
	public Set<Type> getAvailableTypes() {
		return availableTypes;
	}

	/**
	 * Runs once, from the first updateSketch, and starts with an empty set of available types.
	 */
	private void init(SketchFacade facade) {
		availableTypes = new HashSet<Type>();
		initialized = true;
	}

	@Override
	public void updateSketch(DRAFtScene userScene, ArchiModel archiModel)
			throws Exception {
		if (!initialized) {
			init(archiModel.getFacade());
		}

		// Disconnect the model during updates
		archiModel.setSketchLinker(this, null);

		this.userScene = userScene;
		this.archiModel = archiModel;

		System.out.println();
		System.out.println("DRAFt Linker - update Sketch");
		System.out.println("DRAFtScene...   " + userScene);
		System.out.println("ArchiModel... " + archiModel);

		ArchiTree plant = userScene.getScene();
		// The geometry builder is cleared and editing is enabled before the new architecture is
		// loaded.
		archiModel.setGeometryBuilder(null);

		archiModel.setEditable(this, true);

		// Selection and undo history are reset before the new tree is loaded, so neither refers to
		// the architecture being replaced.
		archiModel.getUndoManager().undoableResetSelection(this);

		archiModel.getUndoManager().clearMemory();

		archiModel.initializeArchitecture(plant);

		// This cast requires the 3D panel handler to be an ArchiToolbar. Any failure here is only
		// printed, so the update still completes.
		try {
			((ArchiToolbar) archiModel.getFacade().getPanel3D().getHandler())
					.setAutoCenter(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reconnect the model after the update
		archiModel.setSketchLinker(this, this);
	}

	@Override
	public void updateSketch(DRAFtScene userScene, Collection userObjects,
			ArchiModel sketchModel) throws Exception {
		throw new Exception(
				"updateSketch (Collection userObjects, ArchiModel sketchModel) is not yet implemented in SFSketchLinker");
	}

	@Override
	public Collection getUpdatedUserObjects() {
		return updatedUserObjects;
	}

	@Override
	public Collection getUpdatedItems() {
		return updatedItems;
	}

	// An update in the sketch has happened: keep a reference to the sketch
	// model of the event
	@Override
	public void sketchHappening(SketchEvent e) {
		// Replaces the model set by updateSketch, so getSketchModel returns the model of the
		// latest event.
		archiModel = (ArchiModel) e.getModel();
	}

	private void itemsAdded(ArchiModel archi, Set<Item> addedItems) {
	}

	private void itemsRemoved(ArchiModel archi, Set<Item> removedItems) {
	}

	private void itemsUpdated(ArchiModel archi, Set<Item> updatedItems) {
	}

	private void selectionChanged(ArchiModel archi, Set selectedItems,
			Set deselectedItems) {
	}

	// Nothing to free here
	@Override
	public void destroy() {
	}

	@Override
	public DRAFtModel getUserModel() {
		return userModel;
	}

	@Override
	public DRAFtScene getUserScene() {
		return userScene;
	}

	@Override
	public ArchiModel getSketchModel() {
		return archiModel;
	}

	@Override
	public boolean isEditable(DRAFtScene userScene) {
		// Delegates to the scene, so userScene must not be null.
		return userScene.isEditable();
	}
}

package jeeb.xplo.module.planteditor.sketch;

import capsis.kernel.GModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchFacade;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.xplo.module.planteditor.model.PEModel;
import jeeb.xplo.module.planteditor.model.PEScene;

/**
 * This class is a bridge between the plant editor scene and ArchiModel : the
 * scene architecture is given to the ArchiModel, and events from the
 * ArchiModel are listened to.
 * 
 */
public class PESketchLinker implements SketchLinker<PEScene, ArchiModel> {

	private boolean initialized;
	private Set<Type> availableTypes;
	private PEModel userModel;

	// User Representation
	private PEScene userScene;

	// Sketch Representation
	private ArchiModel archiModel;

	private Collection updatedUserObjects;
	private Collection updatedItems;

	/**
	 * The cast means any model other than a PEModel fails here with a ClassCastException. The
	 * scene and sketch model stay null until updateSketch sets them.
	 */
	public PESketchLinker(GModel userModel) {
		this.userModel = (PEModel) userModel;

		// Dont create UserRepresentation here! It is done later...
	}

	@Override
	public Set<Type> getAvailableTypes() {
		return availableTypes;
	}

	/**
	 * This runs once, on the first updateSketch call. Until then getAvailableTypes returns null.
	 * After it, the set is empty, because nothing in this class adds to it.
	 */
	private void init(SketchFacade facade) {
		availableTypes = new HashSet<Type>();
		initialized = true;
	}

	/**
	 * This method initializes the ArchiModel with the ArchiTree of the user
	 * scene.
	 */
	@Override
	public void updateSketch(PEScene userScene, ArchiModel archiModel) throws Exception {
		if (!initialized)
			init(archiModel.getFacade());
		// stop listening during the update
		archiModel.setSketchLinker(this, null);

		this.userScene = userScene;
		this.archiModel = archiModel;

		System.out.println();
		System.out.println("Editor Linker - update Sketch");
		System.out.println("LIGScene...   " + userScene);
		System.out.println("ArchiModel... " + archiModel);

		ArchiTree scene = userScene.getScene();

		// A default builder is installed if none, so that the first edition (e.g. an axis drawn
		// by clicks) gets its geometry; the geometry read from the files is kept.
		itemsAdded(archiModel, null);
		userModel.getBuilder().resetGeometry(false);
		archiModel.setGeometryBuilder(userModel.getBuilder());
		// The selection is reset and the undo memory cleared, so undo cannot reach edits made on
		// the previously loaded scene.
		archiModel.getUndoManager().undoableResetSelection(this);
		archiModel.getUndoManager().clearMemory();

		// Reset the types known by the sketch
		archiModel.getKnwonTypes().clear();
		// The list is rebuilt from scratch on every update, so types from an earlier scene never
		// carry over.
		archiModel.addKnwonType(ArchiType.AXIS);
		archiModel.addKnwonType(ArchiType.INTERNODE);
		archiModel.addKnwonType(ArchiType.ANNUALSHOOT);
		archiModel.addKnwonType(ArchiType.GROWTHUNIT);
		archiModel.addKnwonType(ArchiType.LEAF);
		archiModel.addKnwonType(ArchiType.FRUIT);

		archiModel.initializeArchitecture(scene);
		archiModel.setEditable(this, true);
		// -1 means no current tree. Otherwise the cache is focused on the tree whose index was
		// recorded by the last "model.initialized" event.
		if (userModel.getSettings().currentTreeIndex != -1) {
			archiModel.updateCacheOn(archiModel.getIndividualTreeNode(userModel.getSettings().currentTreeIndex));
		}

		// and start listener
		archiModel.setSketchLinker(this, this);
	}

	/**
	 * Not implemented, always throws an exception.
	 */
	@Override
	public void updateSketch(PEScene userScene, Collection userObjects, ArchiModel sketchModel) throws Exception {
		throw new Exception("updateSketch (Collection userObjects, ArchiModel sketchModel) is not yet implemented " + "in LIGSketchLinker");
	}

	@Override
	public Collection getUpdatedUserObjects() {
		return updatedUserObjects;
	}

	@Override
	public Collection getUpdatedItems() {
		return updatedItems;
	}

	@Override
	public void sketchHappening(SketchEvent e) {
		// The sketch model is re-read from every event, replacing the one stored by updateSketch.
		archiModel = (ArchiModel) e.getModel();

		if (e.getType().equals("model.initialized")) {
			// The index is recorded so the next updateSketch can restore the cache on the same
			// tree.
			userModel.getSettings().currentTreeIndex = archiModel.getIndexOfIndividuInScene(archiModel.getArchiTree());

		} else if (e.getType().equals("items.added")) {
			// arg is Collection
			Collection<Item> items = (Collection<Item>) e.getParameter();
			itemsAdded(archiModel, items);
		} else if (e.getType().equals("items.removed")) {
			// arg is Collection
			Collection<Item> items = (Collection<Item>) e.getParameter();
			itemsRemoved(archiModel, items);
		} else if (e.getType().equals("items.updated")) {
			// arg is Collection
			Collection<Item> items = (Collection<Item>) e.getParameter();
			itemsUpdated(archiModel, items);

		} else if (e.getType().equals("selection.changed")) {
			// arg is Collection[]

			Collection[] t = (Collection[]) (Collection[]) e.getParameter();
			// Element 0 holds the selected items and element 1 the deselected ones.
			selectionChanged(archiModel, t[0], t[1]);

		}

	}

	private void treeAdded(ArchiModel archiModel, ArchiTree tree) {
	}

	/**
	 * Sets a default geometry builder on the user model if it has none.
	 */
	private void itemsAdded(ArchiModel archiModel, Collection<Item> items) {

		// Only the first add or remove event with no builder creates this default. Later events
		// keep whichever builder is already set.
		if (userModel.getBuilder() == null) {
			DefaultGeometryBuilder builder = new DefaultGeometryBuilder();
			builder.defaultRotBearerYAngle = 60f;
			userModel.setBuilder(builder);
		}
	}

	/**
	 * Sets a default geometry builder on the user model if it has none.
	 */
	private void itemsRemoved(ArchiModel archiModel, Collection<Item> items) {
		if (userModel.getBuilder() == null) {
			DefaultGeometryBuilder builder = new DefaultGeometryBuilder();
			builder.defaultRotBearerYAngle = 60f;
			userModel.setBuilder(builder);
		}
	}

	private void itemsUpdated(ArchiModel archiModel, Collection<Item> items) {
	}

	private void selectionChanged(ArchiModel archiModel, Collection<Item> selectedItems, Collection<Item> deselectedItems) {
	}

	@Override
	public PEModel getUserModel() {
		return userModel;
	}

	@Override
	public PEScene getUserScene() {
		return userScene;
	}

	@Override
	public ArchiModel getSketchModel() {
		return archiModel;
	}

	@Override
	public void destroy() {
		System.out.println("Desssstroyyyyyyyyyyyyyyyyyy !!!");
	}

	@Override
	public boolean isEditable(PEScene userScene) {
		return userScene.isEditable();
	}

}

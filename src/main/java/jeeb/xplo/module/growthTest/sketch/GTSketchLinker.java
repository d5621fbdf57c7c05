/*
 * Connects a growth-test scene to the ArchiModel sketch so its tree can be displayed and edited.
 * updateSketch initializes the linker lazily, stores the scene and sketch model, resets selection
 * and undo history, and loads the scene's tree. sketchHappening keeps the stored sketch model in
 * line with the model that raises events.
 */
package jeeb.xplo.module.growthTest.sketch;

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
import jeeb.xplo.module.growthTest.model.GTModel;
import jeeb.xplo.module.growthTest.model.GTScene;

public class GTSketchLinker implements SketchLinker<GTScene, ArchiModel> {

	private boolean initialized;
	/**
	 * Null until the first updateSketch call runs init, which happens only once per linker.
	 */
	private Set<Type> availableTypes;
	private GTModel userModel;
	private GTScene userScene;
	private ArchiModel archiModel;
	private Collection updatedUserObjects;
	private Collection updatedItems;
	
	public GTSketchLinker (GTModel userModel) {
		this.userModel = userModel;
	}
		
	@Override
	public Set<Type> getAvailableTypes() {
		return this.availableTypes;
	}
	
	private void init(SketchFacade facade) {
		this.availableTypes = new HashSet<Type>();
		
		this.initialized = true;
	}
	
	@Override
	public void updateSketch(GTScene userScene, ArchiModel archiModel) throws Exception {
		if(!this.initialized){
			init(archiModel.getFacade());
		}
		
		// The linker is unset while selection, undo memory and architecture are reset, and set
		// again only after the new tree is loaded.
		archiModel.setSketchLinker (this, null);
		this.userScene = userScene;
		this.archiModel = archiModel;
		
		System.out.println ();
		System.out.println ("GT Linker - update Sketch");
		System.out.println ("GTScene...   " + userScene);
		System.out.println ("ArchiModel... " + archiModel);
		
		ArchiTree plant = userScene.getScene();
		// No geometry builder is given, because GTModel's builder already computed geometry on
		// each tree before the scene was packed.
		archiModel.setGeometryBuilder (null);
		
		archiModel.setEditable (this, true);
		// Selection and undo history are cleared before the new tree replaces the old one.
		archiModel.getUndoManager().undoableResetSelection (this);
		archiModel.getUndoManager().clearMemory();
		
		archiModel.initializeArchitecture (plant);
		archiModel.setSketchLinker (this, this);
	}
	
	@Override
	public void updateSketch(GTScene userScene,
			Collection userObjects, 
			ArchiModel sketchModel) throws Exception {
		
		throw new Exception ("updateSketch (Collection userObjects, ArchiModel sketchModel) is not yet implemented in SFSketchLinker");
	}

	@Override
	public Collection getUpdatedUserObjects() {
		return this.updatedUserObjects;
	}

	@Override
	public Collection getUpdatedItems() {
		return this.updatedItems;
	}

	/**	You can connect here your own listeners to react to the sketchEvents. */
	@Override
	public void sketchHappening(SketchEvent e) {
		// Replaces the stored sketch model with the one that raised the event, so getSketchModel
		// returns that model.
		archiModel = (ArchiModel) e.getModel ();
	}
	
	private void itemsAdded(ArchiModel archiModel, Set<Item> items) {
	}

	private void itemsRemoved(ArchiModel archiModel, Set<Item> items) {
	}

	private void itemsUpdated(ArchiModel archiModel, Set<Item> items) {
	}

	private void selectionChanged(
			ArchiModel archiModel, 
			Set selectedItems, 
			Set deselectedItems) {
	}

	@Override
	public GTModel getUserModel() {return this.userModel;}

	@Override
	public GTScene getUserScene() {return this.userScene;}

	@Override
	public ArchiModel getSketchModel() {return this.archiModel;}

	@Override
	public void destroy() {
	}

	@Override
	public boolean isEditable(GTScene userScene) {
		return userScene.isEditable ();
	}
}

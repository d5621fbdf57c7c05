package jeeb.xplo.module.gl5.sketch;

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
import jeeb.xplo.module.gl5.model.GLModel;
import jeeb.xplo.module.gl5.model.GLScene;

/**
 * One-way link that rebuilds the sketch from a GLScene. Item, removal, edit and selection events
 * are not written back to the scene.
 */
public class GLSketchLinker implements SketchLinker<GLScene, ArchiModel> {
	
	private boolean initialized;
	private Set<Type> availableTypes;
	private GLModel userModel;
	private GLScene userScene;
	private ArchiModel archiModel;
	/**
	 * Never assigned here, so both getters return null.
	 */
	private Collection updatedUserObjects;
	private Collection updatedItems;
	
	public GLSketchLinker(GLModel userModel) { 
		this.userModel = userModel;
	}
	
	@Override
	public Set<Type> getAvailableTypes() {
		return availableTypes;
	}
	
	/**
	 * The facade is unused and the type set stays empty. getAvailableTypes returns null until the
	 * first updateSketch.
	 */
	private void init(SketchFacade facade) {
		availableTypes = new HashSet<Type>();
		
		initialized = true;
	}
	
	
	
	@Override
	public void updateSketch(GLScene userScene, ArchiModel archiModel) throws Exception {
		this.userScene=userScene;
		this.archiModel=archiModel;
		if (!initialized) {
			init(archiModel.getFacade());
		}
		// The linker is detached while the architecture is rebuilt and reattached at the end.
		archiModel.setSketchLinker(this, null); // no listening

		System.out.println();
		System.out.println("GL Linker - update Sketch");
		System.out.println("GLScene..."+"   "+userScene);
		System.out.println("ArchiModel..."+" "+archiModel);
		
		ArchiTree tree = userScene.getScene(); 
		// The builder must be in place before the architecture is built from the tree.
		archiModel.setGeometryBuilder(userModel.getGeomBuilder());
		archiModel.initializeArchitecture(tree);
		
		System.out.println("Added the ArchiTree");
		
		// Selection is reset and undo memory is cleared, so undo cannot reach the previous tree.
		archiModel.getUndoManager().undoableResetSelection(this);
		archiModel.getUndoManager().clearMemory();
		// Ready
		archiModel.setSketchLinker(this, this);
	}

	@Override
	public void updateSketch(GLScene userScene, Collection userObjects, ArchiModel sketchModel) throws Exception {
		// Only whole-scene updates are supported.
		throw new Exception ("updateSketch (Collection userObjects, ArchiModel sketchModel) is not yet implemented in GLSketchLinker");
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
	public void sketchHappening (SketchEvent e) {
		// Keeps archiModel pointing at the model that sent the event.
		archiModel=(ArchiModel)e.getModel();
	}
	
	private void itemsAdded(ArchiModel model, Set<Item> items) {
		// nothing at the moment: we don't want to let people create items at the moment
	}
	
	private void itemsRemoved(ArchiModel model, Set<Item> items) {
		// nothing at the moment: we don't want to let people remove tree nodes for the moment
	}
	
	private void itemsUpdated(ArchiModel model, Set<Item> items) {
		// nothing at the moment: we don't want to let people modify geometry for the moment
	}
	
	private void selectionChanged(ArchiModel model, Set selectedItems, Set deselectedItems) {
		// nothing at the moment: we don't want to capture selections at the moment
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
		return archiModel;
	}
	
	@Override
	public void destroy () {
		// nothing to clean here
	}
	
	

	@Override
	public boolean isEditable(GLScene userScene) {
		return userScene.isEditable();
	}
	
	
	
}

/*
 * Shows a sunflower scene in an ArchiModel. updateSketch builds the plant geometry, clears the
 * model's selection and undo memory, loads the architecture and only then registers itself as the
 * model's linker. sketchHappening keeps the model of each event, and the getters return what was
 * last stored; no user object is updated back from the sketch.
 */
package jeeb.xplo.module.sunflower.sketch;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.xplo.module.sunflower.model.SFModel;
import jeeb.xplo.module.sunflower.model.SFScene;

/**
 * Shows the sunflower scene in an ArchiModel, its geometry computed by a DefaultGeometryBuilder
 * from the angles SFPlant sets (as PalmSketchLinker does).
 */
public class SFSketchLinker implements SketchLinker<SFScene, ArchiModel> {

	private Set<Type> availableTypes = new HashSet<Type>();
	private SFModel userModel;
	private SFScene userScene;
	private ArchiModel archiModel;

	public SFSketchLinker(SFModel userModel) {
		this.userModel = userModel;
	}

	@Override
	public Set<Type> getAvailableTypes() {
		return availableTypes;
	}

	@Override
	public void updateSketch(SFScene userScene, ArchiModel archiModel) throws Exception {
		// The linker is detached while the model is reset and refilled below, and attached again
		// as the last step.
		archiModel.setSketchLinker(this, null);
		this.userScene = userScene;
		this.archiModel = archiModel;

		ArchiTree plant = userScene.getScene();
		DefaultGeometryBuilder builder = new DefaultGeometryBuilder();
		// The geometry is computed on the plant before the plant goes into the model, and the
		// model keeps the same builder.
		builder.computeGeometry(plant);
		archiModel.setGeometryBuilder(builder);

		archiModel.setEditable(this, true);
		// The reset is recorded as an undoable edit, then clearMemory drops every edit, so no undo
		// can lead back to the previous scene's nodes.
		archiModel.getUndoManager().undoableResetSelection(this);
		archiModel.getUndoManager().clearMemory();
		archiModel.initializeArchitecture(plant);
		archiModel.setSketchLinker(this, this);
	}

	@Override
	public void updateSketch(SFScene userScene, Collection userObjects, ArchiModel sketchModel) throws Exception {
		throw new Exception("updateSketch (Collection userObjects, ArchiModel sketchModel) is not yet implemented in SFSketchLinker");
	}

	/** No user object is updated from the sketch: null. */
	@Override
	public Collection getUpdatedUserObjects() {
		return null;
	}

	@Override
	public Collection getUpdatedItems() {
		return null;
	}

	@Override
	public void sketchHappening(SketchEvent e) {
		// Only the event's model is kept; nothing else in the event is read.
		archiModel = (ArchiModel) e.getModel();
	}

	@Override
	public SFModel getUserModel() {
		return userModel;
	}

	@Override
	public SFScene getUserScene() {
		return userScene;
	}

	@Override
	public ArchiModel getSketchModel() {
		return archiModel;
	}

	@Override
	public void destroy() {
	}

	@Override
	public boolean isEditable(SFScene userScene) {
		// Editability is decided by the scene, not by the linker.
		return userScene.isEditable();
	}
}

/*
 * Displays a DigR scene's plant in an ArchiModel sketch. updateSketch with a scene and a model
 * detaches this linker, builds the geometry of the scene's ArchiTree with a DefaultGeometryBuilder
 * given one mesh per root type, and installs that builder. It then clears the selection and undo
 * memory, loads the plant as the architecture and sets itself back as the linker. The last scene
 * and model it handled are kept for the getters; sketchHappening replaces the model with that of
 * each event.
 */
package jeeb.xplo.module.DigR.sketch;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.workspace.digR.DigRParam.RootType;
import jeeb.xplo.module.DigR.model.DRModel;
import jeeb.xplo.module.DigR.model.DRScene;

/**
 * Shows a DigR scene in an ArchiModel: the geometry is computed by a DefaultGeometryBuilder from
 * the angles and widths DigR sets, each root type's segments drawn with its coloured mesh.
 */
public class DRSketchLinker implements SketchLinker<DRScene, ArchiModel> {

	/**
	 * Nothing in this class adds to this set.
	 */
	private Set<Type> availableTypes = new HashSet<Type>();
	private DRModel userModel;
	private DRScene userScene;
	private ArchiModel archiModel;

	public DRSketchLinker(DRModel userModel) {
		this.userModel = userModel;
	}

	@Override
	public Set<Type> getAvailableTypes() {
		return availableTypes;
	}

	@Override
	public void updateSketch(DRScene userScene, ArchiModel archiModel) throws Exception {
		// The linker is set to null here and to this only once the new architecture is loaded.
		archiModel.setSketchLinker(this, null);
		this.userScene = userScene;
		this.archiModel = archiModel;

		ArchiTree plant = userScene.getScene();
		DefaultGeometryBuilder builder = new DefaultGeometryBuilder();
		// The meshes are those DigRParam.init prepared (none in a scene of default parameters).
		if (userScene.getParam() != null) {
			for (RootType rt : userScene.getParam().getParam().rootTypes) {
				// Root types lacking a type or a mesh are skipped.
				if (rt.stype != null && rt.mesh != null) builder.setDefaultMesh(rt.stype, rt.mesh);
			}
		}
		// Geometry is computed before the tree becomes the architecture, so the model receives a
		// plant whose shapes are already set.
		builder.computeGeometry(plant);
		archiModel.setGeometryBuilder(builder);

		archiModel.setEditable(this, true);
		// Selection and undo memory are cleared before the new plant goes in, so neither refers to
		// nodes of the previous scene.
		archiModel.getUndoManager().undoableResetSelection(this);
		archiModel.getUndoManager().clearMemory();
		archiModel.initializeArchitecture(plant);
		archiModel.setSketchLinker(this, this);
	}

	@Override
	public void updateSketch(DRScene userScene, Collection userObjects, ArchiModel sketchModel) throws Exception {
		throw new Exception("updateSketch (Collection userObjects, ArchiModel sketchModel) is not yet implemented in DRSketchLinker");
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
		archiModel = (ArchiModel) e.getModel();
	}

	@Override
	public DRModel getUserModel() {
		return userModel;
	}

	@Override
	public DRScene getUserScene() {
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
	public boolean isEditable(DRScene userScene) {
		// Editability is taken from the scene each time.
		return userScene.isEditable();
	}
}

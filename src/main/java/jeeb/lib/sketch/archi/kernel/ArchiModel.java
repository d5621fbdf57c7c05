package jeeb.lib.sketch.archi.kernel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchFacade;
import jeeb.lib.sketch.kernel.SketchLinker;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.structure.ArchiGeomBuilder;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.DefaultGeometryBuilder.GeometryAttributeType;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.structure.NodeAttribute.AttributeType;
import jeeb.lib.util.TicketDispenser;

/**
 * The sketch model of an architecture. It holds the whole scene (an ArchiTree whose root is
 * either a plant, or a scene node whose components are the plants) and a focus cache: the
 * tree shown and edited, either the whole scene or one plant (updateCacheOn). The items of the
 * model are the nodes of the focus tree and the technical items.
 */
public class ArchiModel extends SketchModel {

	private ArchiTree scene;
	private ArchiTree archiTree;
	private List<ArchiTree> splittedScene;
	private ArchiGeomBuilder geometryBuilder;
	private Collection<ArchiType> knownTypes = new LinkedHashSet<ArchiType> ();
	private Map<String, AttributeType> attributeTypes = new LinkedHashMap<String, AttributeType> ();
	private TicketDispenser itemIdDispenser = new TicketDispenser ();
	private SketchLinker sketchLinker;
	private SketchListener linkerListener;
	private boolean initialized;

	public ArchiModel (SketchFacade facade) {
		super (facade);
	}

	/**
	 * Sets the linker of the user model; listener (the linker itself, or null while the linker
	 * updates the sketch) replaces the previous linker's listener.
	 */
	public void setSketchLinker (SketchLinker linker, SketchListener listener) {
		// The old listener is removed first, so at most one linker listener is registered; a null
		// listener leaves none.
		if (linkerListener != null) removeSketchListener (linkerListener);
		sketchLinker = linker;
		linkerListener = listener;
		if (listener != null) addSketchListener (listener);
	}

	public SketchLinker getSketchLinker () {
		return sketchLinker;
	}

	public void setGeometryBuilder (ArchiGeomBuilder builder) {
		geometryBuilder = builder;
	}

	public ArchiGeomBuilder getGeometryBuilder () {
		return geometryBuilder;
	}

	/** The types offered to the user even when no node has them (mutable). */
	public Collection<ArchiType> getKnwonTypes () {
		return knownTypes;
	}

	public void addKnwonType (ArchiType type) {
		knownTypes.add (type);
	}

	public TicketDispenser getItemIdDispenser () {
		return itemIdDispenser;
	}

	public boolean isInitialized () {
		return initialized;
	}

	/** Shows a new scene (the focus is the whole scene); the selection is emptied. */
	public void initializeArchitecture (ArchiTree scene) {
		this.scene = scene;
		// A new scene always starts with the focus on the whole scene; the split into plants is
		// rebuilt on demand.
		archiTree = scene;
		splittedScene = null;
		selection.clear ();
		// The dispenser starts from the largest item id of the scene, 0 for a null or empty scene.
		int max = 0;
		if (scene != null) for (ArchiNode n : scene.getNodes ()) max = Math.max (max, n.getItemId ());
		itemIdDispenser.setCurrentValue (max);
		initialized = true;
		// Same event as updateCacheOn, so views rebuild either way.
		fireSketchEvent ("model.initialized", null);
	}

	/** The whole scene. */
	public ArchiTree getScene () {
		return scene;
	}

	/** The focus tree: the whole scene or one plant. */
	public ArchiTree getArchiTree () {
		return archiTree;
	}

	/** One tree per plant of the scene: the components of a scene root, else the scene itself. */
	public List<ArchiTree> getSplittedScene () {
		// Cached; every change of structure sets it back to null so it is built again on the next
		// call.
		if (splittedScene == null) {
			splittedScene = new ArrayList<ArchiTree> ();
			// A null scene or root gives an empty list, cached until the next reset.
			if (scene == null || scene.getRoot () == null) return splittedScene;
			ArchiNode root = scene.getRoot ();
			// A root of scale 0 with components is taken as a scene node: each component becomes
			// the root of its own tree.
			if (root.getScale () == 0 && root.hasLinkedComponents ()) {
				for (ArchiNode plant : root.getLinkedComponents ()) {
					ArchiTree t = new ArchiTree ();
					t.setRoot (plant);
					splittedScene.add (t);
				}
			} else {
				// Otherwise the scene is one plant, and the list holds the scene itself at index
				// 0.
				splittedScene.add (scene);
			}
		}
		return splittedScene;
	}

	/** The root of the i-th plant of the scene. */
	public ArchiNode getIndividualTreeNode (int i) {
		// An index outside the plants throws IndexOutOfBoundsException.
		return getSplittedScene ().get (i).getRoot ();
	}

	/** The index of the plant shown by t, -1 if t is the whole scene of several plants or unknown. */
	public int getIndexOfIndividuInScene (ArchiTree t) {
		if (t == null) return -1;
		List<ArchiTree> l = getSplittedScene ();
		for (int i = 0; i < l.size (); i++) {
			// Compared by root identity, so t need not be the same tree object as the one in the
			// list.
			if (l.get (i).getRoot () == t.getRoot ()) return i;
		}
		return -1;
	}

	/** Focuses on t (the whole scene or one plant). */
	public void updateCacheOn (ArchiTree t) throws Exception {
		if (t == null) throw new Exception ("ArchiModel.updateCacheOn (): null tree");
		archiTree = t;
		// Scene and selection are unchanged; only the focus and the items it gives move.
		fireSketchEvent ("model.initialized", null);
	}

	/** Focuses on the tree of the given root: the whole scene, a plant or any node. */
	public void updateCacheOn (ArchiNode root) throws Exception {
		// The scene root maps to the scene itself, never to a plant tree.
		if (scene != null && root == scene.getRoot ()) {
			updateCacheOn (scene);
			return;
		}
		// A plant root reuses its tree from the split list, so getIndexOfIndividuInScene finds it.
		for (ArchiTree t : getSplittedScene ()) {
			if (t.getRoot () == root) {
				updateCacheOn (t);
				return;
			}
		}
		// Any other node gets a new tree rooted at it.
		ArchiTree t = new ArchiTree ();
		t.setRoot (root);
		updateCacheOn (t);
	}

	@Override
	public Collection<Item> getItems () {
		// A new list on each call: the focus tree nodes first, then the technical items.
		Collection<Item> res = new ArrayList<Item> ();
		if (archiTree != null) res.addAll (archiTree.getNodes ());
		res.addAll (items);
		return res;
	}

	@Override
	public Collection getItems (Type type) {
		Collection res = new ArrayList ();
		// Nodes are added only for an ArchiType; type must not be null, since equals is called on
		// it.
		if (archiTree != null && type instanceof ArchiType) res.addAll (archiTree.getNodes (type));
		for (Item i : items) if (type.equals (i.getType ())) res.add (i);
		return res;
	}

	/** The types of the focus tree, the known types and those of the technical items. */
	@Override
	public Collection<? extends Type> getTypes () {
		// Order is focus types, known types, then item types; a type is listed once.
		Set<Type> res = new LinkedHashSet<Type> (getUsedTypes ());
		res.addAll (knownTypes);
		for (Item i : items) res.add (i.getType ());
		return res;
	}

	/** The types of the nodes of the focus tree. */
	public Collection<ArchiType> getUsedTypes () {
		return archiTree == null ? new ArrayList<ArchiType> () : archiTree.getTypes ();
	}

	public Collection<ArchiNode> getNodes (ArchiType type) {
		return archiTree == null ? new ArrayList<ArchiNode> () : archiTree.getNodes (type);
	}

	public ArchiNode getNode (int id) {
		return archiTree == null ? null : archiTree.getNode (id);
	}

	public Collection<ArchiNode> getSelectedNodes () {
		Collection<ArchiNode> res = new ArrayList<ArchiNode> ();
		for (Item i : selection) if (i instanceof ArchiNode) res.add ((ArchiNode) i);
		return res;
	}

	/** The structure (or geometry) changed: geometry is computed again if asked, views are told. */
	public void notifyStructureChanged (SketchController ctrl, boolean recompute) {
		// The plants of the scene may have changed, so the split is rebuilt on next use.
		splittedScene = null;
		// Geometry is computed for the whole scene, not only the focus tree.
		if (recompute && geometryBuilder != null && scene != null) geometryBuilder.computeGeometry (scene);
		fireSketchEvent ("items.updated", getItems ());
	}

	/** Links the nodes of info to their bearers, computes the geometry, fires items.added. */
	public void addNodes (SketchController ctrl, ArchiAddInfo info) {
		Collection<ArchiNode> added = new ArrayList<ArchiNode> ();
		for (ArchiAddInfo.Entry e : info.getEntries ()) {
			if (e.node == null) continue;
			switch (e.mode) {
			case COMPOSITION_FIRST:
				// With components, the node is inserted before the first one; otherwise it becomes
				// the only component.
				if (e.bearer.hasLinkedComponents ()) e.bearer.getFirstComponent ().insertPredecessor (e.node);
				else e.bearer.addComponent (e.node);
				break;
			case COMPOSITION_LAST:
			case PLANTATION:
				e.bearer.addComponent (e.node);
				break;
			case SUCCESSION_BEFORE:
				e.bearer.insertPredecessor (e.node);
				break;
			case SUCCESSION_AFTER:
				e.bearer.addSuccessor (e.node);
				break;
			case RAMIFACTION:
				e.bearer.addRamification (e.node);
				break;
			}
			added.add (e.node);
		}
		// Everything is linked before the split is reset and the geometry computed, so listeners
		// of items.added see the final state.
		splittedScene = null;
		if (geometryBuilder != null && scene != null) geometryBuilder.computeGeometry (scene);
		fireSketchEvent ("items.added", added);
	}

	/** Unlinks the nodes (with what they bear) and fires items.removed. */
	public void removeNodes (SketchController ctrl, Collection<ArchiNode> nodes) {
		Collection<ArchiNode> removed = new ArrayList<ArchiNode> ();
		// Descendants are collected before any node is unlinked, while they can still be reached.
		for (ArchiNode n : nodes) removed.addAll (n.getDescendants ());
		for (ArchiNode n : nodes) n.selfRemove ();
		splittedScene = null;
		// The selection is changed with the removed nodes before items.removed is fired.
		changeSelection (ctrl, null, removed);
		fireSketchEvent ("items.removed", removed);
	}

	// Attributes

	/** The attribute keys of the scene and those added by the user. */
	public Collection<String> getAttributeKeys () {
		Set<String> res = new LinkedHashSet<String> ();
		// Scene keys come first, then keys added by the user; a key shared by both is listed once.
		if (scene != null) res.addAll (scene.getAttributeKeys ());
		res.addAll (attributeTypes.keySet ());
		return res;
	}

	/** The declared type of the attribute, else the first type matching the class of a value. */
	public AttributeType getAttributeType (String key) {
		// containsKey lets a key declared with a null type return null without searching the
		// values.
		if (attributeTypes.containsKey (key)) return attributeTypes.get (key);
		if (scene != null) {
			for (ArchiNode n : scene.getNodes ()) {
				Object v = n.get (key);
				if (v == null) continue;
				// The first node holding a value decides; only an exact class match counts, so a
				// subclass matches no type.
				for (AttributeType t : AttributeType.values ()) {
					if (t.getValueClass () == v.getClass ()) return t;
				}
			}
		}
		return null;
	}

	public void addAttribute (String key, AttributeType type) {
		attributeTypes.put (key, type);
		fireSketchEvent ("items.updated", getItems ());
	}

	/** Renames the attribute oldKey into newKey in every node, with the given type. */
	public void editAttribute (String oldKey, String newKey, AttributeType type) {
		// Removing before putting also covers oldKey equal to newKey, which only changes the type.
		attributeTypes.remove (oldKey);
		attributeTypes.put (newKey, type);
		if (scene != null && !oldKey.equals (newKey)) {
			for (ArchiNode n : scene.getNodes ()) {
				NodeAttribute a = n.getAttribute (oldKey);
				if (a == null) continue;
				n.removeAttribute (oldKey);
				// a is held across the removal, so its value moves to the new key.
				n.set (newKey, a.getValue ());
			}
		}
		fireSketchEvent ("items.updated", getItems ());
	}

	public void removeAttribute (String key) {
		attributeTypes.remove (key);
		// Removed from every node of the scene, not only from the focus tree.
		if (scene != null) for (ArchiNode n : scene.getNodes ()) n.removeAttribute (key);
		fireSketchEvent ("items.updated", getItems ());
	}

	/** The attributes read by the geometry builder (none if it is not a DefaultGeometryBuilder). */
	public GeometryAttributeType[] getGeometricalAttributeList () {
		if (geometryBuilder instanceof DefaultGeometryBuilder) return ((DefaultGeometryBuilder) geometryBuilder).getGeometryAttributeTypes ();
		return new GeometryAttributeType[0];
	}

	public GeometryAttributeType getGeometricalAttribute (String key) {
		// Linear search by name; null when no geometry attribute has that name.
		for (GeometryAttributeType t : getGeometricalAttributeList ()) if (t.getName ().equals (key)) return t;
		return null;
	}

	public boolean isGeometricalAttribute (String key) {
		return getGeometricalAttribute (key) != null;
	}

}

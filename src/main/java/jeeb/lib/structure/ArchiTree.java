package jeeb.lib.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Type;
import jeeb.lib.structure.conditions.ArchiCondition;
import jeeb.lib.structure.geometry.BoundingBox;
import jeeb.lib.structure.mesh.Mesh;

/**
 * A plant topology: a root ArchiNode and everything below it. Node lists are built from the
 * root on each call (parent first), so they follow every change of the nodes.
 */
public class ArchiTree implements Serializable {

	/**
	 * lastNode follows setRoot, addComponent and addRamification only; pruneNode leaves it as it
	 * was.
	 */
	private static final long serialVersionUID = 1L;
	private ArchiNode root;
	private ArchiNode lastNode;
	private Set<ArchiType> addedTypes = new TreeSet<ArchiType>();
	private boolean editable = true;

	public ArchiTree() {}

	public ArchiTree(ArchiNode root) {
		setRoot(root);
	}

	public ArchiNode getRoot() {
		return root;
	}

	public void setRoot(ArchiNode root) {
		this.root = root;
		lastNode = root;
	}

	/** The node added last. */
	public ArchiNode getLastNode() {
		return lastNode;
	}

	public void addComponent(ArchiNode complex, ArchiNode node) {
		complex.addComponent(node);
		lastNode = node;
	}

	public void addRamification(ArchiNode bearer, ArchiNode node) {
		bearer.addRamification(node);
		lastNode = node;
	}

	/** Removes the node and its linked successors (the root empties the tree). */
	public void pruneNode(ArchiNode node) throws Exception {
		if (node == root) root = null;
		else node.selfPrune();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Collection<ArchiNode> getNodes() {
		// Each call walks the tree again and returns a new collection; an empty tree gives an
		// empty list.
		return root == null ? new ArrayList<ArchiNode>() : root.getDescendants();
	}

	public Collection<ArchiNode> getNodes(ArchiCondition condition) {
		return root == null ? new ArrayList<ArchiNode>() : root.getDescendants(condition);
	}

	public Collection<ArchiNode> getNodes(Type type) {
		Collection<ArchiNode> l = new ArrayList<ArchiNode>();
		// Type must not be null; nodes without a type never match.
		for (ArchiNode n : getNodes()) if (type.equals(n.getType())) l.add(n);
		return l;
	}

	/** The node of that id, null if none. */
	public ArchiNode getNode(int id) {
		for (ArchiNode n : getNodes()) if (n.getItemId() == id) return n;
		return null;
	}

	@SuppressWarnings("rawtypes")
	public Collection getItems() {
		return getNodes();
	}

	@SuppressWarnings("rawtypes")
	public Collection getItems(Type type) {
		return getNodes(type);
	}

	/** The types of the nodes and those added, coarser scales first. */
	public Collection<ArchiType> getTypes() {
		// The TreeSet orders by ArchiType.compareTo, so types with the same scale and key count
		// once, coarser scales first.
		Set<ArchiType> s = new TreeSet<ArchiType>(addedTypes);
		for (ArchiNode n : getNodes()) if (n.getType() != null) s.add(n.getType());
		return s;
	}

	public Collection<ArchiType> getTypes(short scale) {
		Collection<ArchiType> l = new ArrayList<ArchiType>();
		for (ArchiType t : getTypes()) if (t.getScale() == scale) l.add(t);
		return l;
	}

	public void addTypes(ArchiType type) {
		addedTypes.add(type);
	}

	/** The keys of the attributes of all nodes. */
	public Collection<String> getAttributeKeys() {
		// Keys are kept in first-seen order (parent first), each once.
		Set<String> s = new LinkedHashSet<String>();
		for (ArchiNode n : getNodes()) for (NodeAttribute a : n.getAllAttributeValues()) s.add(a.getKey());
		return s;
	}

	public ArrayList<SimpleGeometry> getAllSimpleGeometries() {
		ArrayList<SimpleGeometry> l = new ArrayList<SimpleGeometry>();
		for (ArchiNode n : getNodes()) if (n.getGeometry() != null) l.add(n.getGeometry());
		return l;
	}

	/** The box of the placed meshes and node ends, null without geometry. */
	public BoundingBox getBBox() {
		// Stays null when no node has a geometry; the first point found seeds the box.
		BoundingBox b = null;
		for (SimpleGeometry g : getAllSimpleGeometries()) {
			ArrayList<Point3f> pts = new ArrayList<Point3f>();
			Mesh m = g.getTrandformedMesh();
			if (m != null) for (Point3f p : m.getPoints()) pts.add(p);
			// Both ends are always included, even when the geometry has no mesh; the w component
			// is dropped.
			for (Vector4f v : new Vector4f[] {g.getPosition(), g.getTopPosition()}) pts.add(new Point3f(v.x, v.y, v.z));
			for (Point3f p : pts) {
				if (b == null) b = new BoundingBox(new Point3d(p), new Point3d(p));
				else b.add(p.x, p.y, p.z);
			}
		}
		return b;
	}
}

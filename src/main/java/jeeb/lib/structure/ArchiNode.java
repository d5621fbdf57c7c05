package jeeb.lib.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.conditions.ArchiCondition;

/**
 * A node of a multiscale plant topology.
 * <p>
 * A node is a component of its complex (the node one scale coarser), whose components form a
 * chain of linked successors in the order they were added. It may be a ramification borne by a
 * bearer. Attributes are stored by key and keep the class of the value given.
 */
public class ArchiNode implements Item, Comparable<ArchiNode>, Serializable {

	private static final long serialVersionUID = 1L;

	/** Thrown by scale-aware traversals. */
	public static class ScaleException extends Exception {
		private static final long serialVersionUID = 1L;
		public ScaleException(String message) {
			super(message);
		}
	}

	// default attribute keys
	public static String defaultLengthAttribute = "Length";
	/**
	 * These keys are not final. Changing one moves where every node reads and writes that
	 * attribute.
	 */
	public static String defaultWidthAttribute = "Width";
	public static String defaultHeightAttribute = "Height";
	public static String defaultTopWidthAttribute = "TopWidth";
	public static String defaultTopHeightAttribute = "TopHeight";
	public static String defaultOffsetAttribute = "Offset";
	public static String defaultInsertionAttribute = "Insertion";
	public static String defaultOrthotropyAttribute = "Orthotropy";
	public static String defaultStiffnessAttribute = "Stiffness";
	public static String defaultNormalUpAttribute = "NormalUp";
	public static String defaultRotBearerXAttribute = "XInsert";
	public static String defaultRotBearerYAttribute = "YInsert";
	public static String defaultRotBearerZAttribute = "ZInsert";
	public static String defaultRotLocalXAttribute = "XEuler";
	public static String defaultRotLocalYAttribute = "YEuler";
	public static String defaultRotLocalZAttribute = "ZEuler";
	public static String defaultRotHorizontalPlaneAttribute = "Phyllotaxy";
	public static String defaultColorAttribute = "Color";
	public static String defaultImageAttribute = "Image";
	public static String defaultIndexAttribute = "Index";
	public static String defaultNameAttribute = "Name";
	public static String defaultRelayAttribute = "Relay";
	public static String defaultDeadAttribute = "Dead";

	/**
	 * Changed only under the ArchiNode.class lock. Explicit ids push it past themselves.
	 */
	private static int nextId = 1;

	protected ArchiType type;
	private int id;
	private String name;
	private ArchiNode complex;
	private ArchiNode linkedBearer;
	private ArchiNode linkedSuccessor;
	private ArchiNode linkedPredecessor;
	/**
	 * Null until the first addComponent.
	 */
	private ArrayList<ArchiNode> components;
	private ArrayList<ArchiNode> ramifications = new ArrayList<ArchiNode>();
	private Map<String, NodeAttribute> attributes = new LinkedHashMap<String, NodeAttribute>();
	private SimpleGeometry geometry;

	public ArchiNode() {
		// Locked on the class, so two automatic ids are never the same.
		synchronized (ArchiNode.class) {
			id = nextId++;
		}
	}

	public ArchiNode(int id) {
		this.id = id;
		synchronized (ArchiNode.class) {
			// new ArchiNode(10) makes the next automatic id 11. A smaller explicit id leaves the
			// counter unchanged.
			if (id >= nextId) nextId = id + 1;
		}
	}

	public ArchiNode(ArchiType type) {
		this();
		this.type = type;
	}

	public ArchiNode(int id, ArchiType type) {
		this(id);
		this.type = type;
	}

	// ---- identity

	public ArchiType getType() {
		return type;
	}

	public void setType(ArchiType type) {
		this.type = type;
	}

	public int getItemId() {
		return id;
	}

	/** The scale of the node's type (0 without type). */
	public int getScale() {
		// A node without a type counts as scale 0.
		return type == null ? 0 : type.getScale();
	}

	/** The name given, else the type's name. */
	public String getName() {
		return name != null ? name : (type != null ? type.getName() : null);
	}

	public void setName(String name) {
		this.name = name;
	}

	public int compareTo(ArchiNode o) {
		// Ordered by id only. Two distinct nodes with equal ids compare as 0.
		return id < o.id ? -1 : (id == o.id ? 0 : 1);
	}

	public String toString() {
		return getName() + "_" + id;
	}

	// ---- attributes

	public Object get(String key) {
		NodeAttribute a = attributes.get(key);
		return a == null ? null : a.getValue();
	}

	/** Stores the value as given (boxed); a null value removes the attribute. */
	public void set(String key, Object value) {
		// Null means removal, so no attribute ever stores a null value.
		if (value == null) {
			attributes.remove(key);
			return;
		}
		NodeAttribute a = attributes.get(key);
		// Only a plain NodeAttribute is updated in place. A subclass instance under the key is
		// replaced by a new plain NodeAttribute.
		if (a != null && a.getClass() == NodeAttribute.class) a.setValue(value);
		else attributes.put(key, new NodeAttribute(key, value));
	}

	/**
	 * Replaces any attribute under the same key, whatever its class.
	 */
	public void set(NodeAttribute attribute) {
		attributes.put(attribute.getKey(), attribute);
	}

	public NodeAttribute getAttribute(String key) {
		return attributes.get(key);
	}

	public void removeAttribute(String key) {
		attributes.remove(key);
	}

	public Collection<NodeAttribute> getAllAttributeValues() {
		// Live view of the map, in the order keys were first stored. Replacing a value keeps its
		// position.
		return attributes.values();
	}

	/** The value as text, null when absent. */
	public String getString(String key) {
		Object v = get(key);
		return v == null ? null : String.valueOf(v);
	}

	/** The attribute as a double, def when absent or not numeric. */
	double attributeDouble(String key, double def) {
		NodeAttribute a = attributes.get(key);
		if (a == null) return def;
		double d = a.getDoubleValue();
		// NaN from getDoubleValue means not numeric, so def is returned.
		return Double.isNaN(d) ? def : d;
	}

	public double getLength() {
		// 0 when the length is absent or not numeric.
		return attributeDouble(defaultLengthAttribute, 0);
	}

	public void setLength(double length) {
		set(defaultLengthAttribute, Double.valueOf(length));
	}

	public void setLength(Double length) {
		set(defaultLengthAttribute, length);
	}

	public double getWidth() {
		return attributeDouble(defaultWidthAttribute, 0);
	}

	public void setWidth(double width) {
		set(defaultWidthAttribute, Double.valueOf(width));
	}

	public SimpleGeometry getGeometry() {
		return geometry;
	}

	public void setGeometry(SimpleGeometry geometry) {
		this.geometry = geometry;
	}

	// ---- building

	/**
	 * Appends a component; it becomes the linked successor of the previous last component. The
	 * linked successors it already has that no complex holds become components too.
	 */
	public void addComponent(ArchiNode c) {
		if (c == null) return;
		if (components == null) components = new ArrayList<ArchiNode>();
		// Chains the new component after the last one, so the components form a single successor
		// chain.
		if (!components.isEmpty()) {
			ArchiNode last = components.get(components.size() - 1);
			last.linkedSuccessor = c;
			c.linkedPredecessor = last;
		}
		// c is always taken, even if it had a complex. Its successors follow until one that
		// already has a complex, or the end. For example, adding a of a→b→c, none with a complex,
		// appends all three.
		for (ArchiNode n = c; n != null && (n == c || n.complex == null); n = n.linkedSuccessor) {
			n.complex = this;
			components.add(n);
		}
	}

	public void addRamification(ArchiNode r) {
		if (r == null) return;
		r.linkedBearer = this;
		ramifications.add(r);
	}

	/** Inserts s right after this node in its axis (and in its complex). */
	public void addSuccessor(ArchiNode s) {
		if (s == null) return;
		// Saved first, because link(this, s) overwrites linkedSuccessor.
		ArchiNode next = linkedSuccessor;
		link(this, s);
		if (next != null) link(s, next);
		if (complex != null) {
			s.complex = complex;
			// Placed right after this node in the complex's list, matching the chain order.
			complex.components.add(complex.components.indexOf(this) + 1, s);
		}
	}

	/** Inserts p right before this node in its axis; p takes over this node's bearer. */
	public void insertPredecessor(ArchiNode p) {
		if (p == null) return;
		// Saved first, because link(p, this) overwrites linkedPredecessor.
		ArchiNode previous = linkedPredecessor;
		if (previous != null) link(previous, p);
		link(p, this);
		if (complex != null) {
			p.complex = complex;
			complex.components.add(complex.components.indexOf(this), p);
		}
		if (linkedBearer != null) {
			// p takes this node's slot, which keeps the ramification order. The bearer then
			// reaches this node through p.
			linkedBearer.ramifications.set(linkedBearer.ramifications.indexOf(this), p);
			p.linkedBearer = linkedBearer;
			linkedBearer = null;
		}
	}

	private static void link(ArchiNode a, ArchiNode b) {
		a.linkedSuccessor = b;
		b.linkedPredecessor = a;
	}

	/** Detaches this node (with what it carries) and joins its predecessor to its successor. */
	public void selfRemove() {
		if (complex != null) complex.components.remove(this);
		if (linkedBearer != null) {
			if (linkedSuccessor != null) {
				// The successor takes the node's slot, so the rest of the axis stays borne.
				// Without a successor the slot is dropped.
				linkedBearer.ramifications.set(linkedBearer.ramifications.indexOf(this), linkedSuccessor);
				linkedSuccessor.linkedBearer = linkedBearer;
			} else linkedBearer.ramifications.remove(this);
		}
		if (linkedPredecessor != null) linkedPredecessor.linkedSuccessor = linkedSuccessor;
		if (linkedSuccessor != null) linkedSuccessor.linkedPredecessor = linkedPredecessor;
		// Clears the four links only. Components and ramifications stay attached to this node.
		complex = linkedBearer = linkedPredecessor = linkedSuccessor = null;
	}

	/** Cuts the axis here: removes this node and its linked successors. */
	public void selfPrune() {
		ArchiNode n = this;
		ArrayList<ArchiNode> cut = new ArrayList<ArchiNode>();
		// Collected before unlinking. The cut nodes keep their successor links among themselves.
		for (; n != null; n = n.linkedSuccessor) cut.add(n);
		// Only the link into the cut is broken.
		if (linkedPredecessor != null) linkedPredecessor.linkedSuccessor = null;
		linkedPredecessor = null;
		for (ArchiNode c : cut) {
			if (c.complex != null) c.complex.components.remove(c);
			if (c.linkedBearer != null) c.linkedBearer.ramifications.remove(c);
			c.complex = c.linkedBearer = null;
		}
	}

	public void unlinkRamifications() {
		for (ArchiNode r : ramifications) r.linkedBearer = null;
		ramifications.clear();
	}

	public void unlinkComponents() {
		if (components == null) return;
		for (ArchiNode c : components) c.complex = null;
		components.clear();
	}

	// ---- linked topology

	/**
	 * The complex the node is a component of; a successor has its predecessor's complex, a borne
	 * node its bearer when the bearer is coarser than it, else none.
	 */
	public ArchiNode getComplex() {
		if (complex != null) return complex;
		if (linkedPredecessor != null) return linkedPredecessor.getComplex();
		// A bearer counts as the complex only when its scale is smaller. For example, an axis of
		// scale 2 borne by a node of scale 1 gets that node.
		return linkedBearer != null && linkedBearer.getScale() < getScale() ? linkedBearer : null;
	}

	/** The complex, or for a node that has none, the first complex coarser than it around its bearer. */
	public ArchiNode getComplexAround() {
		if (complex != null) return complex;
		ArchiNode n = linkedPredecessor != null ? linkedPredecessor : linkedBearer;
		// Predecessors share the complex. Only the bearer path is searched for a smaller scale.
		if (n == linkedPredecessor && n != null) return n.getComplexAround();
		for (; n != null; n = n.getComplexAround()) if (n.getScale() < getScale()) return n;
		return null;
	}

	public ArchiNode getLinkedBearer() {
		return linkedBearer;
	}

	public ArchiNode getLinkedSuccessor() {
		return linkedSuccessor;
	}

	public ArchiNode getLinkedPredecessor() {
		return linkedPredecessor;
	}

	/** The live list of components, null when no component was ever added. */
	public Collection<ArchiNode> getLinkedComponents() {
		// Live and possibly null. Check before iterating, or use getLinkedComponentsNumber.
		return components;
	}

	public ArchiNode getLinkedComponent(int i) {
		// Throws NullPointerException before any component was added, and
		// IndexOutOfBoundsException when i is out of range.
		return components.get(i);
	}

	public int getLinkedComponentsNumber() {
		return components == null ? 0 : components.size();
	}

	public boolean hasLinkedComponents() {
		return components != null && !components.isEmpty();
	}

	public ArchiNode getFirstComponent() {
		return hasLinkedComponents() ? components.get(0) : null;
	}

	public ArchiNode getLastComponent() {
		return hasLinkedComponents() ? components.get(components.size() - 1) : null;
	}

	/** The live list of ramifications borne by this node. */
	public List<ArchiNode> getLinkedRamifications() {
		return ramifications;
	}

	public boolean hasLinkedRamifications() {
		return !ramifications.isEmpty();
	}

	// ---- derived topology

	/** The node carrying the axis this node belongs to (through predecessors and complexes). */
	public ArchiNode getBearer() {
		// Walks back along predecessors, then up to complexes, and returns the first bearer met. A
		// node deep in a branch finds the node the branch starts from.
		for (ArchiNode n = this; n != null; n = n.linkedPredecessor != null ? n.linkedPredecessor : n.complex)
			if (n.linkedBearer != null) return n.linkedBearer;
		return null;
	}

	/** The first bearer (or this node) whose order is the given one. */
	public ArchiNode getBearerAtOrder(int order) {
		for (ArchiNode n = this; n != null; n = n.getBearer())
			if (n.getOrder() == order) return n;
		return null;
	}

	/** 1 on the trunk, plus one per bearer. */
	public int getOrder() {
		int order = 1;
		// For example, a node on a branch borne by the trunk has order 2.
		for (ArchiNode b = getBearer(); b != null; b = b.getBearer()) order++;
		return order;
	}

	/** The nearest complex of the given scale. */
	public ArchiNode getComplex(int scale) {
		for (ArchiNode n = getComplexAround(); n != null; n = n.getComplexAround())
			if (n.getScale() == scale) return n;
		return null;
	}

	/** The parent in the topology: complex, bearer or predecessor. */
	private ArchiNode getParent() {
		// Checks complex, then bearer, then predecessor. getRoot and getRoot(int) follow this
		// chain.
		return complex != null ? complex : (linkedBearer != null ? linkedBearer : linkedPredecessor);
	}

	public ArchiNode getRoot() {
		ArchiNode n = this;
		for (ArchiNode p = n.getParent(); p != null; p = p.getParent()) n = p;
		return n;
	}

	/** The node of the given scale nearest to the root on the path from this node. */
	public ArchiNode getRoot(int scale) {
		ArchiNode found = null;
		for (ArchiNode n = this; n != null; n = n.getParent())
			if (n.getScale() == scale) found = n;
		return found;
	}

	/** The complex of axis scale of this node, or itself when it is an axis. */
	public ArchiNode getAxis() {
		short s = ArchiType.AXIS.getScale();
		return getScale() == s ? this : getComplex(s);
	}

	/** The next node of the same scale in the axis, crossing complexes. */
	public ArchiNode getSuccessorInAxis() {
		if (linkedSuccessor != null) return linkedSuccessor;
		if (complex == null) return null;
		// At the end of a complex, the next complexes are entered through their first components,
		// down to this node's scale. Empty complexes are skipped.
		for (ArchiNode c = complex.getSuccessorInAxis(); c != null; c = c.getSuccessorInAxis()) {
			ArchiNode f = c;
			while (f != null && f.getScale() < getScale()) f = f.getFirstComponent();
			if (f != null) return f;
		}
		return null;
	}

	public ArchiNode getPredecessorInAxis() {
		if (linkedPredecessor != null) return linkedPredecessor;
		if (complex == null) return null;
		// Same walk backwards, entering complexes through their last components.
		for (ArchiNode c = complex.getPredecessorInAxis(); c != null; c = c.getPredecessorInAxis()) {
			ArchiNode l = c;
			while (l != null && l.getScale() < getScale()) l = l.getLastComponent();
			if (l != null) return l;
		}
		return null;
	}

	public ArchiNode getSuccessorInAxis(int distance) {
		ArchiNode n = this;
		// Returns null when fewer than distance nodes follow. A distance of 0 or less gives this
		// node.
		for (int i = 0; i < distance && n != null; i++) n = n.getSuccessorInAxis();
		return n;
	}

	public ArchiNode getPredecessorInAxis(int distance) {
		ArchiNode n = this;
		for (int i = 0; i < distance && n != null; i++) n = n.getPredecessorInAxis();
		return n;
	}

	/** 0 for the first node of the axis. */
	public int getPositionInAxis() {
		int p = 0;
		// Counts predecessors across complexes, so the cost grows with the position.
		for (ArchiNode n = getPredecessorInAxis(); n != null; n = n.getPredecessorInAxis()) p++;
		return p;
	}

	/** 0-based index among the complex's components, -1 without complex. */
	public int getPositionInComplex() {
		// Also -1 when the complex does not list this node.
		return complex == null ? -1 : complex.components.indexOf(this);
	}

	/** The ramifications borne by this node and by all its components. */
	public ArrayList<ArchiNode> getRamifications() {
		ArrayList<ArchiNode> l = new ArrayList<ArchiNode>(ramifications);
		// Recursive, so ramifications of nested components are included. Own ramifications come
		// first.
		if (components != null) for (ArchiNode c : components) l.addAll(c.getRamifications());
		return l;
	}

	public ArrayList<ArchiNode> getRamifications(ArchiCondition condition) {
		return filter(getRamifications(), condition);
	}

	public int getRamificationsNumber() {
		return getRamifications().size();
	}

	public boolean hasRamifications() {
		return !getRamifications().isEmpty();
	}

	/** All nodes whose complexes include this one (ramified axes too), parent first. */
	public ArrayList<ArchiNode> getAllComponents() {
		ArrayList<ArchiNode> l = new ArrayList<ArchiNode>();
		// Each descendant walks up its complexes until it meets this node. The node itself is
		// never listed.
		for (ArchiNode d : getDescendants())
			for (ArchiNode c = d.getComplexAround(); c != null && d != this; c = c.getComplexAround())
				if (c == this) {
					l.add(d);
					break;
				}
		return l;
	}

	public ArrayList<ArchiNode> getAllComponents(ArchiCondition condition) {
		return filter(getAllComponents(), condition);
	}

	/** The finest components (those without components), in order. */
	public ArrayList<ArchiNode> getBaseComponents() {
		ArrayList<ArchiNode> l = new ArrayList<ArchiNode>();
		// Nodes without components, in the order of getAllComponents.
		for (ArchiNode c : getAllComponents()) if (!c.hasLinkedComponents()) l.add(c);
		return l;
	}

	/** This node and all nodes below it, parent first. */
	public ArrayList<ArchiNode> getDescendants() {
		ArrayList<ArchiNode> l = new ArrayList<ArchiNode>();
		addDescendants(l);
		return l;
	}

	private void addDescendants(List<ArchiNode> l) {
		l.add(this);
		if (components != null) for (ArchiNode c : components) c.addDescendants(l);
		for (ArchiNode r : ramifications) r.addDescendants(l);
		// A successor without a complex is visited here. Successors inside a complex are reached
		// through that complex's components.
		if (linkedSuccessor != null && linkedSuccessor.complex == null) linkedSuccessor.addDescendants(l);
	}

	public ArrayList<ArchiNode> getDescendants(ArchiCondition condition) {
		return filter(getDescendants(), condition);
	}

	/** The nodes from this one down to the base: predecessors, then bearers, then complexes. */
	public ArrayList<ArchiNode> getPathToRoot(ArchiCondition condition) {
		ArrayList<ArchiNode> l = new ArrayList<ArchiNode>();
		for (ArchiNode n = this; n != null;) {
			if (condition == null || condition.isCorrect(n)) l.add(n);
			ArchiNode p = n.getPredecessorInAxis();
			// Moves to the predecessor, else the bearer, else the stored complex. It stops at the
			// first node that has none of these.
			n = p != null ? p : (n.getBearer() != null ? n.getBearer() : n.complex);
		}
		return l;
	}

	private static ArrayList<ArchiNode> filter(Collection<ArchiNode> nodes, ArchiCondition condition) {
		ArrayList<ArchiNode> l = new ArrayList<ArchiNode>();
		for (ArchiNode n : nodes) if (condition == null || condition.isCorrect(n)) l.add(n);
		return l;
	}

	/** A text view of the topology: / component, + ramification, &lt; successor. */
	public String printNodes(String tab) throws ScaleException {
		String print = getName() + " scale=" + getScale() + "\n";
		// Only the first component is printed here. The others follow through its "<" successor
		// links.
		if (getFirstComponent() != null) print += tab + "/" + getFirstComponent().printNodes(tab);
		// Ramifications are indented one tab deeper than their bearer.
		for (ArchiNode r : ramifications) print += "\t" + tab + "+" + r.printNodes("\t" + tab);
		if (linkedSuccessor != null) print += tab + "<" + linkedSuccessor.printNodes(tab);
		return print;
	}
}

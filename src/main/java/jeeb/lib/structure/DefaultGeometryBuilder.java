package jeeb.lib.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Type;
import jeeb.lib.structure.NodeAttribute.AttributeType;
import jeeb.lib.structure.mesh.Mesh;

/**
 * Turtle geometry of a tree. Each node without components starts at the top of its predecessor in
 * the axis, in its frame, or on its bearer (at Offset along it, by default its top) in the bearer's
 * frame turned by the insertion angles. It is then turned by its local (Euler) angles, by its
 * orthotropy and stiffness (degrees toward the vertical) and by its rotation in the horizontal
 * plane, and gets its length, width and height (its mesh narrows to TopWidth and TopHeight); a node
 * with a top point (XX, YY, ZZ) is turned to it and reaches it. A node with components spans them. Angles are in degrees; every
 * node gets a MeshGeometry, nodes without components the default mesh of their type.
 */
public class DefaultGeometryBuilder implements ArchiGeomBuilder, Serializable {

	private static final long serialVersionUID = 1L;

	/** Where a ramification is put: on its bearer's axis or on its surface. */
	public enum InsertionMode {CENTER, WIDTH}

	/** A geometrical role and the name of the attribute that gives it. */
	public static class GeometryAttributeType implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private AttributeType type;

		public GeometryAttributeType(String name, AttributeType type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public AttributeType getType() {
			return type;
		}

		public String toString() {
			return name;
		}
	}

	public float defaultRotBearerXAngle = 0, defaultRotBearerYAngle = 45, defaultRotBearerZAngle = 0;
	public float defaultRotLocalXAngle = 0, defaultRotLocalYAngle = 0, defaultRotLocalZAngle = 0;
	public float defaultLength = 1, defaultWidth = 0.1f;

	public final GeometryAttributeType X_INSERTION_ANGLE = new GeometryAttributeType(ArchiNode.defaultRotBearerXAttribute, AttributeType.Degree);
	public final GeometryAttributeType Y_INSERTION_ANGLE = new GeometryAttributeType(ArchiNode.defaultRotBearerYAttribute, AttributeType.Degree);
	public final GeometryAttributeType Z_INSERTION_ANGLE = new GeometryAttributeType(ArchiNode.defaultRotBearerZAttribute, AttributeType.Degree);
	public final GeometryAttributeType X_EULER = new GeometryAttributeType(ArchiNode.defaultRotLocalXAttribute, AttributeType.Degree);
	public final GeometryAttributeType Y_EULER = new GeometryAttributeType(ArchiNode.defaultRotLocalYAttribute, AttributeType.Degree);
	public final GeometryAttributeType Z_EULER = new GeometryAttributeType(ArchiNode.defaultRotLocalZAttribute, AttributeType.Degree);
	public final GeometryAttributeType LENGTH = new GeometryAttributeType(ArchiNode.defaultLengthAttribute, AttributeType.Centimeter);
	public final GeometryAttributeType WIDTH = new GeometryAttributeType(ArchiNode.defaultWidthAttribute, AttributeType.Centimeter);

	private Map<Type, Mesh> defaultMeshes = new HashMap<Type, Mesh>();
	/**
	 * Unit-length tube along x from 0 to 1, diameter 1, 8 sides. The columns of the transformation
	 * scale it to the node's length, width and height.
	 */
	private static final Mesh CYLINDER = tube(new Point3f[] {new Point3f(), new Point3f(1, 0, 0)},
			new Vector3f[] {new Vector3f(0, 1, 0), new Vector3f(0, 1, 0)}, new float[] {0.5f, 0.5f}, 8);

	public DefaultGeometryBuilder() {}

	/** The geometrical roles, in the order of the fields. */
	public GeometryAttributeType[] getGeometryAttributeTypes() {
		return new GeometryAttributeType[] {X_INSERTION_ANGLE, Y_INSERTION_ANGLE, Z_INSERTION_ANGLE, X_EULER, Y_EULER,
				Z_EULER, LENGTH, WIDTH};
	}

	public void setDefaultMesh(Type type, Mesh mesh) {
		defaultMeshes.put(type, mesh);
	}

	private boolean reset = true;
	/**
	 * Weak, so geometries no longer referenced do not pile up. Transient, so after deserialisation
	 * it starts empty and every existing geometry counts as the node's own.
	 */
	private transient Set<SimpleGeometry> made;

	/**
	 * True (the default): every node gets its geometry computed afresh. False: a node keeps a
	 * geometry that this builder did not give it (read from a file); the others are computed.
	 */
	public void resetGeometry(boolean reset) {
		this.reset = reset;
	}

	/** Gives the node its computed geometry, unless it keeps its own (see resetGeometry). */
	private void give(ArchiNode n, SimpleGeometry g) {
		if (made == null)
			made = Collections.newSetFromMap(new WeakHashMap<SimpleGeometry, Boolean>());
		// A geometry given by this builder is always replaced; any other geometry is kept only
		// when reset is false.
		if (reset || n.getGeometry() == null || made.contains(n.getGeometry())) {
			made.add(g);
			n.setGeometry(g);
		}
	}

	public void setDefaultInsertionXAngle(Collection<ArchiNode> nodes, float v) {
		set(nodes, X_INSERTION_ANGLE, v);
	}

	public void setDefaultInsertionYAngle(Collection<ArchiNode> nodes, float v) {
		set(nodes, Y_INSERTION_ANGLE, v);
	}

	public void setDefaultInsertionZAngle(Collection<ArchiNode> nodes, float v) {
		set(nodes, Z_INSERTION_ANGLE, v);
	}

	public void setDefaultLocalXAngle(Collection<ArchiNode> nodes, float v) {
		set(nodes, X_EULER, v);
	}

	public void setDefaultLocalYAngle(Collection<ArchiNode> nodes, float v) {
		set(nodes, Y_EULER, v);
	}

	public void setDefaultLocalZAngle(Collection<ArchiNode> nodes, float v) {
		set(nodes, Z_EULER, v);
	}

	public void setDefaultLength(Collection<ArchiNode> nodes, float v) {
		set(nodes, LENGTH, v);
	}

	public void setDefaultWidth(Collection<ArchiNode> nodes, float v) {
		set(nodes, WIDTH, v);
	}

	/** Gives the value to the attribute of that role of each node. */
	private void set(Collection<ArchiNode> nodes, GeometryAttributeType a, float v) {
		// A null collection does nothing; the value is stored as a Double.
		if (nodes != null) for (ArchiNode n : nodes) n.set(a.getName(), Double.valueOf(v));
	}

	public void computeGeometry(ArchiTree tree) {
		if (tree.getRoot() != null) compute(tree.getRoot());
	}

	private void compute(ArchiNode node) {
		// Only successors outside any complex are followed here; components are reached through
		// their complex. Iterating keeps the recursion depth independent of axis length.
		for (ArchiNode n = node; n != null; n = n.getLinkedSuccessor() != null && n.getLinkedSuccessor().getComplex() == null
				? n.getLinkedSuccessor() : null) {
			if (n.hasLinkedComponents()) {
				// Components are computed first because span reads their geometries; a copy of the
				// list is iterated.
				for (ArchiNode c : new ArrayList<ArchiNode>(n.getLinkedComponents())) compute(c);
				span(n);
			} else place(n);
			for (ArchiNode r : new ArrayList<ArchiNode>(n.getLinkedRamifications())) compute(r);
		}
	}

	/** A complex goes from the base of its first base component to the top of its last one. */
	private void span(ArchiNode n) {
		List<ArchiNode> base = n.getBaseComponents();
		// The node must have at least one base component.
		SimpleGeometry first = base.get(0).getGeometry(), last = base.get(base.size() - 1).getGeometry();
		MeshGeometry g = new MeshGeometry();
		if (first != null && last != null) {
			Matrix4f m = new Matrix4f(first.getTransformation());
			Vector4f p = first.getPosition(), top = last.getTopPosition();
			// Only the direction column changes, to the vector from the first base to the last
			// top; width and height columns and the base point come from the first component.
			m.setColumn(0, top.x - p.x, top.y - p.y, top.z - p.z, 0);
			g.setTransformation(m);
		}
		give(n, g);
	}

	private void place(ArchiNode n) {
		// Default frame: direction up (z), secondary x, third y. A node placed by neither branch
		// below starts at the origin.
		Vector3f[] f = {new Vector3f(0, 0, 1), new Vector3f(1, 0, 0), new Vector3f(0, 1, 0)};
		Vector3f pos = new Vector3f();
		// The bearer is used only when there is no predecessor in the axis. If the predecessor has
		// no geometry, the node starts at the origin.
		ArchiNode previous = n.getPredecessorInAxis(), bearer = previous == null ? n.getBearer() : null;
		if (previous != null && previous.getGeometry() != null) {
			frame(previous.getGeometry(), f);
			Vector4f top = previous.getGeometry().getTopPosition();
			pos.set(top.x, top.y, top.z);
		} else if (bearer != null && bearer.getGeometry() != null) {
			SimpleGeometry b = bearer.getGeometry();
			frame(b, f);
			Vector4f p = b.getPosition();
			Vector3f d = b.getDirection(true);
			// Offset defaults to the bearer's length, which puts the node at the bearer's top.
			d.scale((float) number(n, ArchiNode.defaultOffsetAttribute, b.getLength()));
			pos.set(p.x + d.x, p.y + d.y, p.z + d.z);
			// Bearer direction saved before the insertion turns; WIDTH mode needs it.
			Vector3f bearerAxis = new Vector3f(f[0]);
			// rotate copies the axis before turning the frame, so a frame vector can be its own
			// axis. The turns apply about x, then y, then z, each about the current frame.
			rotate(f, f[0], angle(n, X_INSERTION_ANGLE.getName(), defaultRotBearerXAngle));
			rotate(f, f[1], angle(n, Y_INSERTION_ANGLE.getName(), defaultRotBearerYAngle));
			rotate(f, f[2], angle(n, Z_INSERTION_ANGLE.getName(), defaultRotBearerZAngle));
			if (n.get(ArchiNode.defaultInsertionAttribute) == InsertionMode.WIDTH) {
				Vector3f out = new Vector3f(bearerAxis);
				// Keeps the part of the new direction perpendicular to the bearer; a branch along
				// the bearer axis gets no offset.
				out.scale(-bearerAxis.dot(f[0]));
				out.add(f[0]);
				if (out.lengthSquared() > 1e-12) {
					out.normalize();
					// Example: a bearer of width 2 moves the base 1 unit out to its surface.
					out.scale((float) bearer.getWidth() / 2);
					pos.add(out);
				}
			}
		}
		rotate(f, f[0], angle(n, X_EULER.getName(), defaultRotLocalXAngle));
		rotate(f, f[1], angle(n, Y_EULER.getName(), defaultRotLocalYAngle));
		rotate(f, f[2], angle(n, Z_EULER.getName(), defaultRotLocalZAngle));
		Vector3f axis = new Vector3f();
		// Turning about direction × up moves the direction toward the vertical: 90 degrees raises
		// a horizontal node to vertical. A vertical node is not turned.
		axis.cross(f[0], new Vector3f(0, 0, 1));
		if (axis.lengthSquared() > 1e-12)
			rotate(f, axis, number(n, ArchiNode.defaultOrthotropyAttribute, 0) + number(n, ArchiNode.defaultStiffnessAttribute, 0));
		rotate(f, new Vector3f(0, 0, 1), number(n, ArchiNode.defaultRotHorizontalPlaneAttribute, 0));

		double length = number(n, LENGTH.getName(), defaultLength), width = number(n, WIDTH.getName(), defaultWidth);
		// A node given its top point (XX, YY, ZZ: drawn by clicks) goes from its base to it
		if (n.get("XX") != null && n.get("YY") != null && n.get("ZZ") != null) {
			Vector3f d = new Vector3f((float) number(n, "XX", 0) - pos.x, (float) number(n, "YY", 0) - pos.y, (float) number(n, "ZZ", 0) - pos.z);
			if (d.length() > 1e-6) {
				length = d.length();
				Vector3f turn = new Vector3f();
				turn.cross(f[0], d);
				// Antiparallel vectors give a zero cross product, so those are flipped by 180
				// degrees about the secondary axis.
				if (turn.lengthSquared() > 1e-12) rotate(f, turn, Math.toDegrees(f[0].angle(d)));
				else if (f[0].dot(d) < 0) rotate(f, f[1], 180);
			}
		}
		// Height defaults to width, giving a round section.
		double height = number(n, ArchiNode.defaultHeightAttribute, width);
		Matrix4f m = new Matrix4f();
		m.setColumn(0, f[0].x * (float) length, f[0].y * (float) length, f[0].z * (float) length, 0);
		m.setColumn(1, f[1].x * (float) width, f[1].y * (float) width, f[1].z * (float) width, 0);
		m.setColumn(2, f[2].x * (float) height, f[2].y * (float) height, f[2].z * (float) height, 0);
		m.setColumn(3, pos.x, pos.y, pos.z, 1);
		MeshGeometry g = new MeshGeometry();
		g.setTransformation(m);
		g.setAverageWidth(width);
		g.setTop_width(number(n, ArchiNode.defaultTopWidthAttribute, width));
		Mesh mesh = defaultMeshes.get(n.getType());
		mesh = mesh != null ? mesh : CYLINDER;
		// Top width and top height default to width and height, which leaves the mesh untapered.
		double topWidth = g.getTopWidth(), topHeight = number(n, ArchiNode.defaultTopHeightAttribute, height);
		if ((topWidth != width && width != 0) || (topHeight != height && height != 0)) {
			// The default mesh is shared, so it is cloned before being narrowed.
			mesh = (Mesh) mesh.clone();
			for (Point3f p : mesh.getPoints()) {
				// Scale factor runs linearly from 1 at x=0 to top/base at x=1. Example: width 2
				// and top width 1 give 0.75 at x=0.5. A zero width or height disables the taper.
				p.y *= 1 + p.x * (width == 0 ? 0 : topWidth / width - 1);
				p.z *= 1 + p.x * (height == 0 ? 0 : topHeight / height - 1);
			}
		}
		g.setMesh(mesh);
		give(n, g);
	}

	/** The attribute as a number (Integer, Float, Double...), else def. */
	private static double number(ArchiNode n, String key, double def) {
		return n.attributeDouble(key, def);
	}

	/**
	 * An angle of the node plus those of the complexes it is the first component of (an axis or a
	 * metamer may carry the angles of its first part), else def.
	 */
	private static double angle(ArchiNode n, String key, double def) {
		double a = 0;
		boolean found = false;
		// Climbs while the node is first in its complex, summing every level that carries the key.
		// Example: metamer Y 30 with first internode Y 10 gives 40.
		for (ArchiNode c = n; c != null; c = c.getPositionInComplex() == 0 ? c.getComplex() : null)
			if (c.get(key) != null) {
				a += c.attributeDouble(key, 0);
				found = true;
			}
		return found ? a : def;
	}

	/** The unit frame (direction, secondary, third) of a geometry. */
	private static void frame(SimpleGeometry g, Vector3f[] f) {
		Matrix4f m = g.getTransformation();
		Vector4f c = new Vector4f();
		for (int i = 0; i < 3; i++) {
			m.getColumn(i, c);
			f[i] = new Vector3f(c.x, c.y, c.z);
			if (f[i].lengthSquared() > 0) f[i].normalize();
		}
		// A zero direction column becomes vertical; other zero columns stay zero.
		if (f[0].lengthSquared() == 0) f[0].set(0, 0, 1);
	}

	private static void rotate(Vector3f[] f, Vector3f axis, double degrees) {
		if (degrees == 0) return;
		Matrix3f r = new Matrix3f();
		r.set(new AxisAngle4f(new Vector3f(axis), (float) Math.toRadians(degrees)));
		for (Vector3f v : f) r.transform(v);
	}

	/**
	 * Gives the node a tube mesh through its base components (or along itself), nbSubdivision
	 * sides around, the width of each part as diameter. With torsion the rings follow each part's
	 * secondary direction, else they keep the first one. The mesh is expressed in the node's frame.
	 */
	public static void computeTubeMesh(ArchiNode node, int nbSubdivision, boolean torsion) {
		List<ArchiNode> parts = node.hasLinkedComponents() ? node.getBaseComponents() : java.util.Collections.singletonList(node);
		List<Point3f> pts = new ArrayList<Point3f>();
		List<Vector3f> sides = new ArrayList<Vector3f>();
		List<Float> radii = new ArrayList<Float>();
		for (ArchiNode p : parts) {
			SimpleGeometry g = p.getGeometry();
			if (g == null) continue;
			Vector4f b = g.getPosition();
			pts.add(new Point3f(b.x, b.y, b.z));
			// Without torsion every ring uses the first part's secondary direction.
			sides.add(torsion || sides.isEmpty() ? g.getSecondaryDirection() : sides.get(0));
			radii.add((float) p.getWidth() / 2);
			// The top point is added only when the last part has a geometry; its radius comes from
			// TopWidth, else the width.
			if (p == parts.get(parts.size() - 1)) {
				Vector4f t = g.getTopPosition();
				pts.add(new Point3f(t.x, t.y, t.z));
				sides.add(sides.get(sides.size() - 1));
				double tw = p.attributeDouble(ArchiNode.defaultTopWidthAttribute, p.getWidth());
				radii.add((float) tw / 2);
			}
		}
		// A tube needs two points; otherwise the node is left unchanged.
		if (pts.size() < 2) return;
		float[] r = new float[radii.size()];
		for (int i = 0; i < r.length; i++) r[i] = radii.get(i);
		Mesh mesh = tube(pts.toArray(new Point3f[0]), sides.toArray(new Vector3f[0]), r, Math.max(3, nbSubdivision));
		// An existing MeshGeometry is reused; otherwise the node's transformation is copied into a
		// new one.
		MeshGeometry g = node.getGeometry() instanceof MeshGeometry ? (MeshGeometry) node.getGeometry() : new MeshGeometry();
		if (node.getGeometry() != null && node.getGeometry() != g) g.setTransformation(node.getGeometry().getTransformation());
		Matrix4f inverse = new Matrix4f(g.getTransformation());
		// The mesh is built in world coordinates and moved into the node's frame. A singular
		// transformation is reset to identity, so the mesh stays in world coordinates.
		if (Math.abs(inverse.determinant()) > 1e-12) {
			inverse.invert();
			mesh.transform(inverse);
		} else g.getTransformation().setIdentity();
		g.setMesh(mesh);
		node.setGeometry(g);
	}

	/** Rings of n points around each point of the path, joined by quads; normals point outward. */
	private static Mesh tube(Point3f[] path, Vector3f[] sides, float[] radii, int n) {
		Point3f[] pts = new Point3f[path.length * n];
		Vector3f[] normals = new Vector3f[pts.length];
		for (int i = 0; i < path.length; i++) {
			Vector3f d = new Vector3f();
			// Central difference inside the path, one-sided at the ends; repeated points fall back
			// to x.
			d.sub(path[Math.min(i + 1, path.length - 1)], path[Math.max(i - 1, 0)]);
			if (d.lengthSquared() == 0) d.set(1, 0, 0);
			d.normalize();
			// The side is projected perpendicular to the path. If it is parallel, a fixed vector
			// is used; u, w and d then form an orthonormal frame.
			Vector3f u = new Vector3f(sides[i]);
			Vector3f along = new Vector3f(d);
			along.scale(u.dot(d));
			u.sub(along);
			if (u.lengthSquared() < 1e-12) u = Math.abs(d.z) < 0.9f ? new Vector3f(0, 0, 1) : new Vector3f(1, 0, 0);
			Vector3f w = new Vector3f();
			w.cross(d, u);
			w.normalize();
			u.cross(w, d);
			u.normalize();
			for (int k = 0; k < n; k++) {
				double a = 2 * Math.PI * k / n;
				Vector3f v = new Vector3f(u);
				v.scale((float) Math.cos(a));
				Vector3f v2 = new Vector3f(w);
				v2.scale((float) Math.sin(a));
				v.add(v2);
				// Normals are unit radial vectors, whatever the radius.
				normals[i * n + k] = new Vector3f(v);
				v.scale(radii[i]);
				pts[i * n + k] = new Point3f(path[i]);
				pts[i * n + k].add(v);
			}
		}
		// Quads join consecutive rings, and k2 wraps the last side to the first. Example: 2 path
		// points and 8 sides give 16 points and 8 faces.
		int[][] faces = new int[(path.length - 1) * n][];
		for (int i = 0; i < path.length - 1; i++)
			for (int k = 0; k < n; k++) {
				int k2 = (k + 1) % n;
				faces[i * n + k] = new int[] {i * n + k, i * n + k2, (i + 1) * n + k2, (i + 1) * n + k};
			}
		Mesh m = new Mesh(pts, faces);
		m.setNormals(normals);
		return m;
	}
}

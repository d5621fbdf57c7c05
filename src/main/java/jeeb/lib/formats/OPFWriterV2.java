/*
 * Serialises an ArchiTree to OPF XML in two passes. The first pass over every node settles one
 * class per attribute key and numbers each distinct mesh and material in first-seen order; the
 * second writes the mesh, material and attribute bases, then the topology recursively from the
 * root, where geometries refer to meshes and meshes to materials by those numbers. The index maps
 * are instance fields shared by save, writeNode and writeMesh, so they must be filled before any
 * element that refers to them is printed.
 */
package jeeb.lib.formats;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point2f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;
import jeeb.lib.util.Log;

/**
 * Writes a tree in the OPF XML format read by OPFLoader: a base of meshes and materials, the
 * attribute declarations (name and class), then the topology. Each node is an element
 * (topology, decomp for a component, branch for a ramification, follow for a successor outside
 * any complex) with its class (type key), name, scale and id, its attributes as child elements
 * (or attribute elements when the key is not an XML name) and its geometry (a 4x3 matrix, row by
 * row, and the index of its mesh). Values that are not text, numbers, booleans, colours or enums
 * are not written.
 */
public class OPFWriterV2 {

	private String fileName;
	/**
	 * Keyed by identity, so each distinct mesh object gets its own index even if two compare
	 * equal; the index is its position in the written mesh base.
	 */
	private Map<Mesh, Integer> meshes = new IdentityHashMap<Mesh, Integer>();
	private Map<MeshMaterial, Integer> materials = new IdentityHashMap<MeshMaterial, Integer>();
	/**
	 * Insertion order keeps attributeBDD in the order the keys were first met.
	 */
	private Map<String, String> attributeClasses = new LinkedHashMap<String, String>();

	public OPFWriterV2(String fileName) {
		this.fileName = fileName;
	}

	public void save(ArchiTree tree) {
		try (PrintWriter w = new PrintWriter(new File(fileName), "UTF-8")) {
			List<Mesh> meshList = new ArrayList<Mesh>();
			List<MeshMaterial> materialList = new ArrayList<MeshMaterial>();
			for (ArchiNode n : tree.getNodes()) {
				for (NodeAttribute a : n.getAllAttributeValues()) {
					String c = valueClass(a.getValue());
					String known = attributeClasses.get(a.getKey());
					// a class that holds every value of the attribute: Double for mixed numbers, else String
					if (c != null && known != null && !known.equals(c))
						c = (known + c).matches("(Integer|Float|Double|Long|Short){2}") ? "Double" : "String";
					// Values with no written class leave the key's class as it was.
					if (c != null) attributeClasses.put(a.getKey(), c);
				}
				if (n.getGeometry() instanceof MeshGeometry) {
					Mesh m = ((MeshGeometry) n.getGeometry()).getMesh();
					if (m != null && !meshes.containsKey(m)) {
						meshes.put(m, meshList.size());
						meshList.add(m);
						MeshMaterial mat = m.getMaterial();
						// Materials are numbered only as they are reached through a written mesh.
						if (mat != null && !materials.containsKey(mat)) {
							materials.put(mat, materialList.size());
							materialList.add(mat);
						}
					}
				}
			}
			w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The loader treats any editable value but false as editable.
			w.println("<opf version=\"2.0\" editable=\"" + tree.isEditable() + "\">");
			w.println(" <meshBDD>");
			for (int i = 0; i < meshList.size(); i++) writeMesh(w, i, meshList.get(i));
			w.println(" </meshBDD>");
			w.println(" <materialBDD>");
			for (int i = 0; i < materialList.size(); i++) {
				MeshMaterial m = materialList.get(i);
				// Id is the material's position, matching the materialIndex written on meshes.
				w.println("  <material Id=\"" + i + "\"" + (m.getTextureFileName() != null ? " texture=\"" + esc(m.getTextureFileName()) + "\"" : "") + ">");
				w.println("   <emission>" + floats(m.getEmission()) + "</emission>");
				w.println("   <ambient>" + floats(m.getAmbiant()) + "</ambient>");
				w.println("   <diffuse>" + floats(m.getDiffuse()) + "</diffuse>");
				w.println("   <specular>" + floats(m.getSpecular()) + "</specular>");
				w.println("  </material>");
			}
			w.println(" </materialBDD>");
			w.println(" <attributeBDD>");
			for (Map.Entry<String, String> e : attributeClasses.entrySet())
				w.println("  <attribute name=\"" + esc(e.getKey()) + "\" class=\"" + e.getValue() + "\"/>");
			w.println(" </attributeBDD>");
			// A tree with no root is written with its bases but no topology element.
			if (tree.getRoot() != null) writeNode(w, tree.getRoot(), "topology", " ");
			w.println("</opf>");
		} catch (IOException e) {
			Log.println(Log.ERROR, "OPFWriterV2.save ()", "Could not write " + fileName, e);
			throw new RuntimeException(e);
		}
	}

	/** The class written for a value, null if it is not written. */
	static String valueClass(Object v) {
		if (v instanceof Integer) return "Integer";
		if (v instanceof Float) return "Float";
		if (v instanceof Double) return "Double";
		if (v instanceof Long) return "Long";
		if (v instanceof Short) return "Short";
		if (v instanceof Boolean) return "Boolean";
		if (v instanceof String) return "String";
		if (v instanceof Color) return "Color";
		// The declaring class names the enum itself even for constants with their own bodies, and
		// the loader passes this name to Class.forName.
		if (v instanceof Enum) return ((Enum<?>) v).getDeclaringClass().getName();
		return null;
	}

	private void writeNode(PrintWriter w, ArchiNode n, String element, String tab) {
		w.println(tab + "<" + element + " class=\"" + esc(n.getType().getKey()) + "\" typeName=\"" + esc(n.getType().getName())
				+ "\" scale=\"" + n.getType().getScale() + "\" id=\"" + n.getItemId() + "\""
				+ (n.getName() != null && !n.getName().equals(n.getType().getName()) ? " name=\"" + esc(n.getName()) + "\"" : "") + ">");
		for (NodeAttribute a : n.getAllAttributeValues()) {
			Object v = a.getValue();
			if (valueClass(v) == null) continue;
			// A colour is written as red green blue alpha and an enum by its constant name, the
			// forms the loader parses back.
			String text = v instanceof Color ? ints((Color) v) : v instanceof Enum ? ((Enum<?>) v).name() : String.valueOf(v);
			// A key becomes an element only if it looks like an XML name and is not one of the
			// loader's structural tags, which it would otherwise read as a child node or geometry;
			// other keys go in an attribute element with an escaped name.
			if (a.getKey().matches("[A-Za-z_][A-Za-z0-9_.-]*") && !a.getKey().matches("(decomp|branch|follow|geometry|attribute)"))
				w.println(tab + " <" + a.getKey() + ">" + esc(text) + "</" + a.getKey() + ">");
			else w.println(tab + " <attribute name=\"" + esc(a.getKey()) + "\">" + esc(text) + "</attribute>");
		}
		SimpleGeometry g = n.getGeometry();
		if (g != null) {
			Mesh m = g instanceof MeshGeometry ? ((MeshGeometry) g).getMesh() : null;
			w.println(tab + " <geometry class=\"" + (g instanceof MeshGeometry ? "Mesh" : "Simple") + "\""
					+ (m != null ? " meshIndex=\"" + meshes.get(m) + "\"" : "") + ">");
			Matrix4f t = g.getTransformation();
			// Only rows 0 to 2 are written, 12 values; the loader restores row 3 as 0 0 0 1.
			w.println(tab + "  <mat>" + t.m00 + " " + t.m01 + " " + t.m02 + " " + t.m03 + " " + t.m10 + " " + t.m11 + " " + t.m12
					+ " " + t.m13 + " " + t.m20 + " " + t.m21 + " " + t.m22 + " " + t.m23 + "</mat>");
			w.println(tab + " </geometry>");
		}
		if (n.getLinkedComponents() != null) for (ArchiNode c : n.getLinkedComponents()) writeNode(w, c, "decomp", tab + " ");
		for (ArchiNode r : n.getLinkedRamifications()) writeNode(w, r, "branch", tab + " ");
		// Only a successor outside any complex is written as a follow child; one inside a complex
		// is not written from here.
		if (n.getLinkedSuccessor() != null && n.getLinkedSuccessor().getComplex() == null)
			writeNode(w, n.getLinkedSuccessor(), "follow", tab + " ");
		w.println(tab + "</" + element + ">");
	}

	private void writeMesh(PrintWriter w, int id, Mesh m) {
		w.println("  <mesh Id=\"" + id + "\" drawMode=\"" + m.getDrawMode() + "\" enableScale=\"" + m.isEnableScaling() + "\""
				+ (m.getMaterial() != null ? " materialIndex=\"" + materials.get(m.getMaterial()) + "\"" : "") + ">");
		StringBuilder b = new StringBuilder();
		for (Point3f p : m.getPoints()) b.append(p.x).append(' ').append(p.y).append(' ').append(p.z).append(' ');
		// trim drops the trailing space; a mesh with no points gives an empty element, which the
		// loader reads as no points.
		w.println("   <points>" + b.toString().trim() + "</points>");
		// Normals and texture coordinates are optional and left out when null.
		if (m.getNormals() != null) {
			b.setLength(0);
			for (Vector3f p : m.getNormals()) b.append(p.x).append(' ').append(p.y).append(' ').append(p.z).append(' ');
			w.println("   <normals>" + b.toString().trim() + "</normals>");
		}
		if (m.getUVTexture() != null) {
			b.setLength(0);
			for (Point2f p : m.getUVTexture()) b.append(p.x).append(' ').append(p.y).append(' ');
			w.println("   <textureCoords>" + b.toString().trim() + "</textureCoords>");
		}
		w.println("   <faces>");
		for (int[] f : m.getPaths()) {
			b.setLength(0);
			for (int i : f) b.append(i).append(' ');
			w.println("    <face>" + b.toString().trim() + "</face>");
		}
		w.println("   </faces>");
		w.println("  </mesh>");
	}

	private static String floats(float[] f) {
		StringBuilder b = new StringBuilder();
		for (float x : f) b.append(x).append(' ');
		return b.toString().trim();
	}

	private static String ints(Color c) {
		// Alpha is always written, so the loader finds four numbers.
		return c.getRed() + " " + c.getGreen() + " " + c.getBlue() + " " + c.getAlpha();
	}

	static String esc(String s) {
		// Ampersands are replaced first; if done last, the & of the &lt; made from a < would
		// become &amp;lt;. Quotes are escaped because attribute values are written in double
		// quotes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

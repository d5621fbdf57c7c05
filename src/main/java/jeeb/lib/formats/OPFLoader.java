/*
 * Rebuilds an ArchiTree from an OPF XML document with the W3C DOM parser. load reads the material
 * base, then the mesh base whose meshes point into it by index, then the declared class of each
 * attribute, and only then the topology, since readNode converts values through those classes and
 * readGeometry looks meshes up by index. Any failure, such as a bad number or an unknown enum
 * class, ends in one RuntimeException naming the file.
 */
package jeeb.lib.formats;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point2f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;

/**
 * Reads an OPF file as OPFWriterV2 writes it. Attributes keep the class declared for them.
 */
public class OPFLoader {

	private String fileName;
	/**
	 * Attribute name to declared class, filled from attributeBDD before the topology is read.
	 */
	private Map<String, String> attributeClasses = new HashMap<String, String>();
	/**
	 * Meshes in meshBDD order; a geometry's meshIndex is a position in this list.
	 */
	private List<Mesh> meshes = new ArrayList<Mesh>();

	public OPFLoader(String fileName) {
		this.fileName = fileName;
	}

	public ArchiTree load() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// These settings stop the parser from fetching external entities and external DTDs
			// while building the document.
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setXIncludeAware(false);
			Document d = f.newDocumentBuilder().parse(new File(fileName));
			Element opf = d.getDocumentElement();
			List<MeshMaterial> materials = new ArrayList<MeshMaterial>();
			// Bases are found by tag wherever they sit in the file, so materials can be read
			// before meshes even though the writer puts meshBDD first.
			for (Element m : children(child(opf, "materialBDD"), "material")) {
				MeshMaterial mat = new MeshMaterial();
				mat.setEmission(floats(text(child(m, "emission"))));
				mat.setAmbiant(floats(text(child(m, "ambient"))));
				mat.setDiffuse(floats(text(child(m, "diffuse"))));
				mat.setSpecular(floats(text(child(m, "specular"))));
				if (m.hasAttribute("texture")) mat.setTextureFileName(m.getAttribute("texture"));
				materials.add(mat);
			}
			for (Element m : children(child(opf, "meshBDD"), "mesh")) meshes.add(readMesh(m, materials));
			for (Element a : children(child(opf, "attributeBDD"), "attribute"))
				attributeClasses.put(a.getAttribute("name"), a.getAttribute("class"));
			ArchiTree tree = new ArchiTree();
			// An absent editable attribute reads as an empty string, so the tree is editable
			// unless the file says false.
			tree.setEditable(!"false".equals(opf.getAttribute("editable")));
			Element top = child(opf, "topology");
			if (top != null) tree.setRoot(readNode(top));
			return tree;
		} catch (Exception e) {
			throw new RuntimeException("Could not read OPF file " + fileName, e);
		}
	}

	private ArchiNode readNode(Element e) throws Exception {
		String key = e.getAttribute("class");
		// The class attribute is the type key and typeName falls back to it; the scale must parse
		// as a short, or reading fails.
		String name = e.hasAttribute("typeName") ? e.getAttribute("typeName") : key;
		// a new id, unique in the scene: the files of the plants of one scene repeat each other's ids
		ArchiNode n = new ArchiNode(new ArchiType(key, name, Short.parseShort(e.getAttribute("scale"))));
		if (e.hasAttribute("name")) n.setName(e.getAttribute("name"));
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (!(c instanceof Element)) continue;
			Element x = (Element) c;
			String tag = x.getTagName();
			if (tag.equals("decomp")) n.addComponent(readNode(x));
			else if (tag.equals("branch")) n.addRamification(readNode(x));
			else if (tag.equals("follow")) n.addSuccessor(readNode(x));
			else if (tag.equals("geometry")) n.setGeometry(readGeometry(x));
			else {
				// An attribute element takes its key from its name attribute; any other tag is
				// itself the key, and the text is converted with the class declared for that key.
				String k = tag.equals("attribute") ? x.getAttribute("name") : tag;
				n.set(k, value(attributeClasses.get(k), text(x)));
			}
		}
		return n;
	}

	private SimpleGeometry readGeometry(Element e) {
		// Any class other than Simple, including none, gives a MeshGeometry.
		SimpleGeometry g = "Simple".equals(e.getAttribute("class")) ? new SimpleGeometry() : new MeshGeometry();
		float[] f = floats(text(child(e, "mat")));
		Matrix4f m = new Matrix4f();
		m.setIdentity();
		// The 12 values fill rows 0 to 2 row by row while row 3 stays 0 0 0 1; for example value 7
		// goes to row 1, column 3.
		for (int i = 0; i < 12; i++) m.setElement(i / 4, i % 4, f[i]);
		g.setTransformation(m);
		if (e.hasAttribute("meshIndex")) ((MeshGeometry) g).setMesh(meshes.get(Integer.parseInt(e.getAttribute("meshIndex"))));
		return g;
	}

	private static Mesh readMesh(Element e, List<MeshMaterial> materials) {
		float[] p = floats(text(child(e, "points")));
		// Points are flat x y z triples; a trailing incomplete triple is dropped by the integer
		// division.
		Point3f[] pts = new Point3f[p.length / 3];
		for (int i = 0; i < pts.length; i++) pts[i] = new Point3f(p[3 * i], p[3 * i + 1], p[3 * i + 2]);
		List<Element> faces = children(child(e, "faces"), "face");
		int[][] paths = new int[faces.size()][];
		for (int i = 0; i < paths.length; i++) {
			float[] f = floats(text(faces.get(i)));
			paths[i] = new int[f.length];
			for (int j = 0; j < f.length; j++) paths[i][j] = (int) f[j];
		}
		Mesh m = new Mesh(pts, paths);
		if (child(e, "normals") != null) {
			float[] n = floats(text(child(e, "normals")));
			Vector3f[] v = new Vector3f[n.length / 3];
			for (int i = 0; i < v.length; i++) v[i] = new Vector3f(n[3 * i], n[3 * i + 1], n[3 * i + 2]);
			m.setNormals(v);
		}
		if (child(e, "textureCoords") != null) {
			float[] n = floats(text(child(e, "textureCoords")));
			Point2f[] v = new Point2f[n.length / 2];
			for (int i = 0; i < v.length; i++) v[i] = new Point2f(n[2 * i], n[2 * i + 1]);
			m.setUVTexture(v);
		}
		if (e.hasAttribute("drawMode")) m.setDrawMode(Mesh.DrawMode.valueOf(e.getAttribute("drawMode")));
		m.setEnableScaling(!"false".equals(e.getAttribute("enableScale")));
		// materialIndex is a position in the material list built by load.
		if (e.hasAttribute("materialIndex")) m.setMaterial(materials.get(Integer.parseInt(e.getAttribute("materialIndex"))));
		return m;
	}

	/** The value of a text in the class declared for it (text when unknown). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static Object value(String c, String t) throws Exception {
		if (c == null) return t;
		switch (c) {
		case "Integer": return Integer.valueOf(t);
		case "Float": return Float.valueOf(t);
		case "Double": return Double.valueOf(t);
		case "Long": return Long.valueOf(t);
		case "Short": return Short.valueOf(t);
		case "Boolean": return Boolean.valueOf(t);
		case "String": return t;
		case "Color":
			float[] f = floats(t);
			// A colour is three or four numbers parsed as floats and truncated; alpha is 255 when
			// only three are given.
			return new Color((int) f[0], (int) f[1], (int) f[2], f.length > 3 ? (int) f[3] : 255);
		// Any other class name is taken as a fully qualified enum class, and the text as one of
		// its constant names.
		default: return Enum.valueOf((Class<Enum>) Class.forName(c), t);
		}
	}

	static Element child(Element e, String tag) {
		// A null parent returns null, so optional sections chain through child and text without
		// checks.
		if (e == null) return null;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element && ((Element) c).getTagName().equals(tag)) return (Element) c;
		return null;
	}

	static List<Element> children(Element e, String tag) {
		List<Element> l = new ArrayList<Element>();
		// A null parent gives an empty list, so a missing base reads as no entries.
		if (e != null) for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element && ((Element) c).getTagName().equals(tag)) l.add((Element) c);
		return l;
	}

	static String text(Element e) {
		return e == null ? "" : e.getTextContent().trim();
	}

	static float[] floats(String s) {
		// Empty text gives an empty array, because splitting it would leave one empty token that
		// fails to parse; values are split on any run of whitespace.
		if (s.isEmpty()) return new float[0];
		String[] t = s.split("\\s+");
		float[] f = new float[t.length];
		for (int i = 0; i < t.length; i++) f[i] = Float.parseFloat(t[i]);
		return f;
	}
}

/*
 * Makes one pass over the tree's nodes, writing each node's transformed mesh to the OBJ and
 * collecting one colour per node type. The MTL is written from those colours once the OBJ is
 * closed.
 */
package jeeb.lib.formats;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;

/**
 * Writes the placed meshes of a tree as a Wavefront OBJ file (one group per node) and its
 * materials (one per node type, coloured by the first mesh material or Color attribute met) as an
 * MTL file named in the OBJ by its name alone.
 */
public class ObjTreeWriter {

	private String objFileName, mtlFileName;

	public ObjTreeWriter(String objFileName, String mtlFileName) {
		this.objFileName = objFileName;
		this.mtlFileName = mtlFileName;
	}

	public void save(ArchiTree tree) {
		Map<String, float[]> materials = new LinkedHashMap<String, float[]>();
		try (PrintWriter obj = new PrintWriter(new File(objFileName), "UTF-8")) {
			obj.println("# " + tree.getNodes().size() + " nodes");
			obj.println("mtllib " + new File(mtlFileName).getName());
			// OBJ indices are 1-based and count across the whole file, so each mesh's local
			// indices are shifted: if the first mesh has 4 points, the second mesh's point 0 is
			// written as 5.
			int offset = 1;
			int normalOffset = 1;
			for (ArchiNode n : tree.getNodes()) {
				SimpleGeometry g = n.getGeometry();
				Mesh m = g == null ? null : g.getTrandformedMesh();
				// Nodes without geometry or with an empty mesh write no group and leave both
				// offsets unchanged.
				if (m == null || m.getPoints().length == 0) continue;
				// Whitespace becomes underscores because OBJ and MTL names are single tokens.
				String mat = "mat_" + n.getType().getName().replaceAll("\\s", "_");
				if (!materials.containsKey(mat)) materials.put(mat, color(n, m));
				obj.println("g " + n.getName().replaceAll("\\s", "_") + "_" + n.getItemId());
				obj.println("usemtl " + mat);
				for (Point3f p : m.getPoints()) obj.println("v " + p.x + " " + p.y + " " + p.z);
				Vector3f[] normals = m.getNormals();
				// A missing normal is written as 0 0 1 so the number of vn lines still matches the
				// normals array and the shifted normal indices stay aligned.
				if (normals != null) for (Vector3f v : normals) obj.println(v == null ? "vn 0 0 1" : "vn " + v.x + " " + v.y + " " + v.z);
				for (int[] f : m.getPaths()) {
					StringBuilder b = new StringBuilder("f");
					for (int i : f) b.append(' ').append(i + offset).append(normals != null ? "//" + (i + normalOffset) : "");
					obj.println(b);
				}
				offset += m.getPoints().length;
				if (normals != null) normalOffset += normals.length;
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not write " + objFileName, e);
		}
		try (PrintWriter mtl = new PrintWriter(new File(mtlFileName), "UTF-8")) {
			for (Map.Entry<String, float[]> e : materials.entrySet()) {
				float[] c = e.getValue();
				mtl.println("newmtl " + e.getKey());
				// Ambient is a fifth of diffuse: a colour 1, 0.5, 0 gives Ka 0.2 0.1 0. The fourth
				// component becomes the opacity d.
				mtl.println("Ka " + c[0] * 0.2f + " " + c[1] * 0.2f + " " + c[2] * 0.2f);
				mtl.println("Kd " + c[0] + " " + c[1] + " " + c[2]);
				mtl.println("Ks 0 0 0");
				mtl.println("d " + c[3]);
				mtl.println();
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not write " + mtlFileName, e);
		}
	}

	/**
	 * The mesh material wins over the node's colour attribute; without either, the material is an
	 * opaque mid grey.
	 */
	private static float[] color(ArchiNode n, Mesh m) {
		MeshMaterial mat = m.getMaterial();
		if (mat != null) return mat.getDiffuse().clone();
		Object c = n.get(ArchiNode.defaultColorAttribute);
		if (c instanceof Color) return ((Color) c).getRGBComponents(null);
		return new float[] {0.6f, 0.6f, 0.6f, 1};
	}
}

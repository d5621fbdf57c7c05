/*
 * Parses OBJ text line by line into point, normal, texture and face lists, keeping each face's
 * normal and texture indices in lists parallel to the faces. After parsing, those indices are
 * copied onto the points the corners refer to, and a mesh without normals computes its own.
 */
package jeeb.lib.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.mesh.Mesh;

/**
 * Reads the vertices (v), normals (vn), texture coordinates (vt) and faces (f) of a Wavefront OBJ
 * file into one mesh. Normals and texture coordinates are attached to the points the faces give
 * them to.
 */
public class ObjMeshLoader implements MeshFileLoader {

	private String fileName;

	public ObjMeshLoader(String fileName) {
		this.fileName = fileName;
	}

	public Mesh load() {
		List<Point3f> pts = new ArrayList<Point3f>();
		List<Vector3f> vn = new ArrayList<Vector3f>();
		List<Point2f> vt = new ArrayList<Point2f>();
		List<int[]> faces = new ArrayList<int[]>();
		List<int[]> faceNormals = new ArrayList<int[]>(), faceUV = new ArrayList<int[]>();
		try (BufferedReader r = new BufferedReader(new FileReader(fileName))) {
			for (String line; (line = r.readLine()) != null;) {
				// Splitting on whitespace runs drops indentation; a blank line yields one empty
				// token, so blank and comment lines match no keyword and are skipped.
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v")) pts.add(new Point3f(Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])));
				else if (t[0].equals("vn")) vn.add(new Vector3f(Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])));
				else if (t[0].equals("vt")) vt.add(new Point2f(Float.parseFloat(t[1]), Float.parseFloat(t[2])));
				else if (t[0].equals("f")) {
					int[] f = new int[t.length - 1], n = new int[f.length], uv = new int[f.length];
					for (int i = 0; i < f.length; i++) {
						// A corner is v, v/t, v//n or v/t/n: for "3//7" the split gives ["3", "",
						// "7"], so the empty middle part means no texture index (-1).
						String[] p = t[i + 1].split("/");
						f[i] = index(p[0], pts.size());
						uv[i] = p.length > 1 && !p[1].isEmpty() ? index(p[1], vt.size()) : -1;
						n[i] = p.length > 2 && !p[2].isEmpty() ? index(p[2], vn.size()) : -1;
					}
					faces.add(f);
					faceNormals.add(n);
					faceUV.add(uv);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not read " + fileName, e);
		}
		Mesh m = new Mesh(pts.toArray(new Point3f[0]), faces.toArray(new int[0][]));
		// Sized by point count because each point holds at most one normal and one UV; a point
		// shared by several faces keeps the value of the last face giving one, and unreferenced
		// points stay null.
		if (!vn.isEmpty()) m.setNormals(new Vector3f[pts.size()]);
		if (!vt.isEmpty()) m.setUVTexture(new Point2f[pts.size()]);
		for (int i = 0; i < faces.size(); i++)
			for (int j = 0; j < faces.get(i).length; j++) {
				int p = faces.get(i)[j];
				if (faceNormals.get(i)[j] >= 0 && !vn.isEmpty()) m.getNormals()[p] = new Vector3f(vn.get(faceNormals.get(i)[j]));
				if (faceUV.get(i)[j] >= 0 && !vt.isEmpty()) m.getUVTexture()[p] = new Point2f(vt.get(faceUV.get(i)[j]));
			}
		if (vn.isEmpty()) m.computeSurfaceNormals();
		m.setFileRef(new File(fileName));
		return m;
	}

	/** OBJ indices start at 1; negative ones count from the end. */
	private static int index(String s, int count) {
		int i = Integer.parseInt(s);
		// Relative indices resolve against the items read so far: "-1" with count 5 gives 4, and
		// "3" gives 2.
		return i < 0 ? count + i : i - 1;
	}
}

package jeeb.lib.formats;

import java.io.File;
import java.util.ArrayList;

import javax.vecmath.Point3f;

import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.util.Log;
import jeeb.workspace.archimede.old.AmapPattern;
import jeeb.workspace.archimede.old.Point3D;

/**
 * Reads a mesh from an AMAP pattern (.smb) file, through old.AmapPattern which parses the format.
 * A missing or unreadable file gives an empty mesh.
 */
public class AmapPatternsMeshLoader implements MeshFileLoader {

	/** The folder of the pattern (symbol) files. */
	public static String smbPath = "./data/lines/smb";

	private String fileName;

	public AmapPatternsMeshLoader(String fileName) {
		this.fileName = fileName;
	}

	public AmapPatternsMeshLoader(File file) {
		this(file.getPath());
	}

	public Mesh load() {
		// A missing file is only logged here; the load still goes on.
		if (!new File(fileName).isFile()) Log.println(Log.ERROR, "AmapPatternsMeshLoader.load ()", "No pattern file " + fileName);
		AmapPattern pattern = new AmapPattern();
		pattern.readPattern(fileName);
		Point3f[] pts = new Point3f[pattern.mesh.pointList.size()];
		for (int i = 0; i < pts.length; i++) {
			Point3D p = pattern.mesh.pointList.get(i);
			pts[i] = new Point3f(p.x, p.y, p.z);
		}
		int[][] paths = new int[pattern.mesh.faceList.size()][];
		for (int i = 0; i < paths.length; i++) {
			ArrayList<Integer> f = pattern.mesh.faceList.get(i);
			paths[i] = new int[f.size()];
			// Face lists hold indices into the point list and are copied in the same order.
			for (int j = 0; j < paths[i].length; j++) paths[i][j] = f.get(j);
		}
		Mesh m = new Mesh(pts, paths);
		// Normals are computed here because the pattern's own normals are not taken over.
		m.computeSurfaceNormals();
		// ElasticLineWriter names the .dta pattern after this file, so the reference must be set.
		m.setFileRef(new File(fileName));
		return m;
	}
}

package jeeb.lib.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;
import jeeb.workspace.archimede.old.ElasticLine;
import jeeb.workspace.archimede.old.ElasticLineElement;

/**
 * Reads AMAP elastic lines (.lig, through old.ElasticLine) with their .dta symbols into a tree: a
 * plant whose axes gather the elements of each branch number; an axis whose first element names a
 * bearer entity is a ramification of it. Each element is a node with the pattern of its symbol
 * (read from the smb path), placed by the element's matrix and widened from start to end ratio.
 * The .dta symbol lines are read here (old.Dta needs the archimede configuration).
 */
public class ElasticLineLoader {

	private String ligFileName, dtaFileName;
	/**
	 * The default comes from the static path when this loader is built. A later change to that
	 * static leaves this loader as it is, so use setSmbPath before load.
	 */
	private String smbPath = AmapPatternsMeshLoader.smbPath;

	public ElasticLineLoader(String ligFileName, String dtaFileName) {
		this.ligFileName = ligFileName;
		this.dtaFileName = dtaFileName;
	}

	public void setSmbPath(String smbPath) {
		this.smbPath = smbPath;
	}

	public ArchiTree load() {
		Map<Integer, ArchiType> types = new HashMap<Integer, ArchiType>();
		Map<Integer, Mesh> meshes = new HashMap<Integer, Mesh>();
		readDta(types, meshes);
		ElasticLine lig = new ElasticLine();
		lig.readFile(ligFileName);
		ArchiTree tree = new ArchiTree();
		ArchiNode plant = new ArchiNode(ArchiType.PLANT);
		tree.setRoot(plant);
		Map<Integer, ArchiNode> axes = new HashMap<Integer, ArchiNode>(), entities = new HashMap<Integer, ArchiNode>();
		for (ElasticLineElement e : lig.elementsList) {
			// An ident not listed in the .dta gets the type "Symbol<ident>" at internode scale.
			// Its mesh lookup gives null, so the node has a geometry but no mesh.
			ArchiType type = types.containsKey(e.ident) ? types.get(e.ident) : new ArchiType("Symbol" + e.ident, ArchiType.INTERNODE.getScale());
			ArchiNode n = new ArchiNode(type);
			MeshGeometry g = new MeshGeometry();
			Matrix4f m = new Matrix4f();
			m.setIdentity();
			// The element matrix has 3 rows of 4. The fourth row keeps the identity's 0 0 0 1.
			for (int i = 0; i < 3; i++) for (int j = 0; j < 4; j++) m.setElement(i, j, e.matrix[i][j]);
			g.setTransformation(m);
			g.setMesh(widened(meshes.get(e.ident), e.start_varia, e.end_varia));
			n.setGeometry(g);
			ArchiNode axis = axes.get(e.numbra);
			// The first element of a branch number creates its axis. It hangs from the bearer
			// entity only if that entity came earlier in the file; otherwise it goes under the
			// plant.
			if (axis == null) {
				axes.put(e.numbra, axis = new ArchiNode(ArchiType.AXIS));
				if (entities.containsKey(e.portee)) entities.get(e.portee).addRamification(axis);
				else plant.addComponent(axis);
			}
			axis.addComponent(n);
			// The first node seen for an entity number stands for it; later nodes never replace
			// it.
			if (!entities.containsKey(e.nument)) entities.put(e.nument, n);
		}
		return tree;
	}

	/** A copy whose section grows linearly from start (x = 0) to end (x = 1); the mesh when both are 1. */
	private static Mesh widened(Mesh mesh, float start, float end) {
		// The pattern mesh is shared by all elements of a symbol, so it is cloned before scaling.
		// Example: start 1 and end 0.5 at x = 0.5 give d = 0.75, so y and z shrink by a quarter.
		if (mesh == null || (start == 1 && end == 1)) return mesh;
		Mesh m = (Mesh) mesh.clone();
		for (Point3f p : m.getPoints()) {
			float d = start + p.x * (end - start);
			p.y *= d;
			p.z *= d;
		}
		return m;
	}

	/** Symbol lines "name ident pattern" and the diffuse colour of each symbol block. */
	private void readDta(Map<Integer, ArchiType> types, Map<Integer, Mesh> meshes) {
		try (BufferedReader r = new BufferedReader(new FileReader(dtaFileName))) {
			// The first token of the first line is the number of symbol lines that follow.
			int n = Integer.parseInt(r.readLine().trim().split("\\s+")[0]);
			for (int i = 0; i < n; i++) {
				String[] t = r.readLine().trim().split("\\s+");
				int ident = Integer.parseInt(t[1]);
				// ".smb" is appended unless the name already contains it.
				String shape = t[2].contains(".smb") ? t[2] : t[2] + ".smb";
				types.put(ident, new ArchiType(t[0], ArchiType.INTERNODE.getScale()));
				meshes.put(ident, new AmapPatternsMeshLoader(new File(smbPath, shape)).load());
			}
			// After the symbol lines, a "symbol N" line selects a symbol and a following "diffuse
			// r g b" line colours it. A diffuse line before any symbol, or for an unread ident, is
			// ignored. Other keywords are skipped.
			Integer symbol = null;
			for (String line; (line = r.readLine()) != null;) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equalsIgnoreCase("symbol")) symbol = Integer.valueOf(t[1]);
				else if (t[0].equalsIgnoreCase("diffuse") && meshes.get(symbol) != null) {
					MeshMaterial m = new MeshMaterial();
					m.setDiffuse(new float[] {Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])});
					// The colour is set on the shared pattern before load clones it, so every
					// element of the symbol carries it.
					meshes.get(symbol).setMaterial(m);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not read " + dtaFileName, e);
		}
	}
}

package jeeb.lib.formats;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;

/**
 * Writes the placed nodes of a tree as AMAP elastic lines, as old.ElasticLine and old.Dta read
 * them. The .lig is big-endian: an 80-byte header, then one 76-byte record per node with a mesh:
 * symbol ident, entity (node id), branch (id of the node's complex), bearer (id of the node
 * carrying its axis, 0 for none), the 3x4 matrix (row by row) that places the unit pattern, the
 * width ratios at base (1) and top, and 0. The .dta lists one symbol per node type: its pattern
 * file (the mesh's file, else nentn105.smb) and its colours.
 */
public class ElasticLineWriter {

	private String ligFileName, dtaFileName;

	public ElasticLineWriter(String ligFileName, String dtaFileName) {
		this.ligFileName = ligFileName;
		this.dtaFileName = dtaFileName;
	}

	public void save(ArchiTree tree) {
		// Symbols are keyed by node type. The position in order plus 1 is the symbol ident used in
		// both files.
		Map<ArchiType, Mesh> symbols = new LinkedHashMap<ArchiType, Mesh>();
		List<ArchiType> order = new ArrayList<ArchiType>();
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(ligFileName)))) {
			// The 80-byte header is written as zeros.
			out.write(new byte[80]);
			for (ArchiNode n : tree.getNodes()) {
				SimpleGeometry g = n.getGeometry();
				// Nodes without a mesh give neither a record nor a symbol.
				if (!(g instanceof MeshGeometry) || ((MeshGeometry) g).getMesh() == null) continue;
				if (!symbols.containsKey(n.getType())) {
					// The first mesh met for a type stands for every node of that type in the
					// .dta.
					symbols.put(n.getType(), ((MeshGeometry) g).getMesh());
					order.add(n.getType());
				}
				out.writeInt(order.indexOf(n.getType()) + 1);
				out.writeInt(n.getItemId());
				out.writeInt(n.getComplexAround() == null ? 0 : n.getComplexAround().getItemId());
				out.writeInt(n.getBearer() == null ? 0 : n.getBearer().getItemId());
				Matrix4f m = g.getTransformation();
				// Only the top three rows are written; the reader restores the identity bottom
				// row.
				for (int i = 0; i < 3; i++) for (int j = 0; j < 4; j++) out.writeFloat(m.getElement(i, j));
				double w = ((MeshGeometry) g).getAverageWidth(), top = ((MeshGeometry) g).getTopWidth();
				out.writeFloat(1);
				// Top ratio is top width over average width, e.g. top 1 and average 2 give 0.5. A
				// non-positive width gives 1.
				out.writeFloat(w > 0 && top > 0 ? (float) (top / w) : 1);
				// Record size: 4 ints, 12 + 2 floats and 1 int make 19 × 4 = 76 bytes.
				out.writeInt(0);
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not write " + ligFileName, e);
		}
		// The .dta is written after the .lig because the symbols are only known once the nodes are
		// walked.
		try (PrintWriter w = new PrintWriter(new File(dtaFileName), "UTF-8")) {
			w.println(order.size());
			for (int i = 0; i < order.size(); i++) {
				File f = symbols.get(order.get(i)).getFileRef();
				// Whitespace becomes "_" because the loader splits symbol lines on whitespace.
				w.println(order.get(i).getName().replaceAll("\\s", "_") + " " + (i + 1) + " " + (f != null ? f.getName() : "nentn105.smb"));
			}
			for (int i = 0; i < order.size(); i++) {
				MeshMaterial m = symbols.get(order.get(i)).getMaterial();
				if (m == null) m = new MeshMaterial();
				w.println("symbol " + (i + 1));
				w.println("emission " + rgb(m.getEmission()));
				w.println("ambient " + rgb(m.getAmbiant()));
				w.println("diffuse " + rgb(m.getDiffuse()));
				w.println("specular " + rgb(m.getSpecular()));
				w.println("shininess 0");
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not write " + dtaFileName, e);
		}
	}

	private static String rgb(float[] c) {
		// Only the first three components are written; alpha is dropped.
		return c[0] + " " + c[1] + " " + c[2];
	}
}

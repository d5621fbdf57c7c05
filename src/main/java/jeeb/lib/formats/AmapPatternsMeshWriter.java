package jeeb.lib.formats;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.mesh.Mesh;

/**
 * Writes a mesh as an AMAP pattern (.smb, big-endian), as old.AmapPattern reads it: face and point
 * counts; per face its point count, status, pattern id and for each point (0, index, 0); per point
 * its normal, position and colour.
 */
public class AmapPatternsMeshWriter {

	private String fileName;

	public AmapPatternsMeshWriter(String fileName) {
		this.fileName = fileName;
	}

	public void save(Mesh mesh) {
		// Every point record starts with its normal, so normals are computed when the mesh has
		// none.
		if (mesh.getNormals() == null) mesh.computeSurfaceNormals();
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)))) {
			out.writeInt(mesh.getPaths().length);
			out.writeInt(mesh.getPoints().length);
			for (int[] f : mesh.getPaths()) {
				out.writeInt(f.length);
				// Status and pattern id are both written as 0.
				out.writeShort(0);
				out.writeShort(0);
				for (int i : f) {
					// Each face point is written as (0, index, 0): int, int, short.
					out.writeInt(0);
					out.writeInt(i);
					out.writeShort(0);
				}
			}
			Vector3f[] normals = mesh.getNormals();
			Point3f[] pts = mesh.getPoints();
			for (int i = 0; i < pts.length; i++) {
				// A missing normal is written as (0, 0, 0).
				Vector3f n = normals[i] != null ? normals[i] : new Vector3f();
				// The whole mesh gets one colour: the material's diffuse colour, or white (1, 1,
				// 1) without a material.
				float[] c = mesh.getMaterial() != null ? mesh.getMaterial().getDiffuse() : new float[] {1, 1, 1};
				for (float v : new float[] {n.x, n.y, n.z, pts[i].x, pts[i].y, pts[i].z, c[0], c[1], c[2]}) out.writeFloat(v);
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not write " + fileName, e);
		}
	}
}

/*
 * Holds the lighting colours of a mesh as four-float RGBA arrays plus an optional texture file
 * name. The setters go through rgba, so stored colours always have four entries.
 */
package jeeb.lib.structure.mesh;

import java.io.Serializable;

/**
 * Colours (RGBA) and texture of a mesh.
 */
public class MeshMaterial implements Serializable {

	private static final long serialVersionUID = 1L;
	private float[] ambiant = {0.2f, 0.2f, 0.2f, 1};
	private float[] diffuse = {0.8f, 0.8f, 0.8f, 1};
	private float[] specular = {0, 0, 0, 1};
	private float[] emission = {0, 0, 0, 1};
	private String textureFileName;

	public MeshMaterial() {}

	public MeshMaterial(MeshMaterial m) {
		// The arrays are cloned because the getters hand out the live arrays.
		ambiant = m.ambiant.clone();
		diffuse = m.diffuse.clone();
		specular = m.specular.clone();
		emission = m.emission.clone();
		textureFileName = m.textureFileName;
	}

	/** RGB or RGBA (alpha 1 when absent). */
	private static float[] rgba(float[] c) {
		// Takes the first three or four entries, e.g. {1, 0, 0} becomes {1, 0, 0, 1}.
		return new float[] {c[0], c[1], c[2], c.length > 3 ? c[3] : 1};
	}

	public float[] getAmbiant() {
		return ambiant;
	}

	public void setAmbiant(float[] c) {
		ambiant = rgba(c);
	}

	public float[] getDiffuse() {
		return diffuse;
	}

	public void setDiffuse(float[] c) {
		diffuse = rgba(c);
	}

	public float[] getSpecular() {
		return specular;
	}

	public void setSpecular(float[] c) {
		specular = rgba(c);
	}

	public float[] getEmission() {
		return emission;
	}

	public void setEmission(float[] c) {
		emission = rgba(c);
	}

	public String getTextureFileName() {
		return textureFileName;
	}

	public void setTextureFileName(String name) {
		textureFileName = name;
	}
}

package jeeb.lib.formats;

import jeeb.lib.structure.mesh.Mesh;

/**
 * A reader of a mesh file.
 */
public interface MeshFileLoader {
	/**
	 * Returns the mesh read from this loader's file.
	 */
	public Mesh load();
}

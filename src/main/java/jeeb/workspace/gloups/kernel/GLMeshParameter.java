package jeeb.workspace.gloups.kernel;

import java.io.Serializable;

import jeeb.lib.structure.mesh.MeshMaterial;

/**
 * One entry per organ type. type chooses the loader and how filename is read, and precision is
 * used only for MEASUREMENT. The uniform scale defaults to 1, which keeps the mesh size unchanged.
 */
public class GLMeshParameter implements Serializable {

	
	/**
	 * name of the file to load
	 */
	public String filename;
	/**
	 * precision used when computing a measured mesh
	 */
	public float precisison;
	/**
	 * a scale transformation for this mesh
	 */
	public float scale=1;
	/**
	 * materials to use with this mesh
	 */
	public MeshMaterial material;
	/**
	 * type of mesh
	 */
	public GLMeshType type;
	
	/**
	 * Type of mesh
	 */
	enum GLMeshType {
		/**
		 * a measured mesh. Filename specify the source file to load
		 */
		MEASUREMENT,
		/**
		 * A mesh represented by a symbol. Filename point to the
		 * Amap mesh definition file
		 */
		SYMBOL
	}
}

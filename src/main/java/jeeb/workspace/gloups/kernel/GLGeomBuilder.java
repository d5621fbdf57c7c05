package jeeb.workspace.gloups.kernel;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.math.InlineMath;
import jeeb.lib.structure.ArchiGeomBuilder;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;

/**
 * This class is in charge of geometry management for plant
 * simulated. In general, geometry is used in visualization.
 * 
 */
public class GLGeomBuilder implements ArchiGeomBuilder, Cloneable,
		Serializable {
	/**
	 * One mesh per organ type. A later setDefaultMesh call for the same type replaces the earlier
	 * one.
	 */
	private HashMap<Type, Mesh> defaultMesh = null;

	/**
	 * Constructor
	 */
	public GLGeomBuilder() {
		defaultMesh = new HashMap<Type, Mesh>();
	}

	/**
	 * 
	 * Does nothing.
	 * @param reset
	 * 
	 */
	public void resetGeometry(boolean reset) {
	}

	/**
	 * set the default mesh for the specified type forGloups
	 * 
	 * @param type
	 *            of organ
	 * 
	 * @param mesh
	 *            default to set
	 * 
	 */
	public void setDefaultMesh(Type type, Mesh mesh) {
		// The instance stored here is the one computeGeometry passes to every node of this type.
		defaultMesh.put(type, mesh);
	}

	/**
	 * 
	 * Compute the geometry for the specified tree. A default mesh is set
	 * on each node whose type has one.
	 * 
	 * @param tree
	 *            of node for which geometry need to be simulated
	 * 
	 */
	public void computeGeometry(ArchiTree tree) {
		// Each node is placed from the geometry its parent holds at that moment, so the result
		// depends on the order getNodes() returns.
		Collection<ArchiNode> subjects = tree.getNodes();
		ArchiNode currentNode;
		MeshGeometry geomAttribute;
		ArchiNode previousNode;

		// Phyllotaxy accumulates per type within one call only. Every node of a type turns one
		// step further than the previous node of that type.
		HashMap<Type, Float> currentPhyllotaxyAngle = new HashMap<Type, Float>();

		// Any exception ends the pass with no message. Nodes not yet reached keep their earlier
		// transformation.
		try {
			// for each node
			Iterator<?> iterator = subjects.iterator();
			// for each node in the scene
			while (iterator.hasNext()) {
				Item subject = (Item) iterator.next();
				// we simulate only plant interestative nodes
				if (subject instanceof jeeb.lib.structure.ArchiNode) {
					currentNode = (ArchiNode) subject;
					previousNode = null;
					ArchiNode containerNode = null;
					MeshGeometry prevGeomAttribute = null;
					// nodes point to a previous node from which it derivate
					// : only one of them can coexist
					// each node has a geometry attribute
					Vector4f currentPosition = null;
					Vector4f currentDirection = null;
					Matrix4f currentMatrix = null;
					// get the previous geometry if any !
					if (currentNode.getPredecessorInAxis() != null) {
						previousNode = currentNode.getPredecessorInAxis();
					} else if (currentNode.getComplex() != null) {
						containerNode = currentNode.getComplex();
					} else if (currentNode.getLinkedBearer() != null) {
						previousNode = currentNode.getLinkedBearer();
					}
					if (containerNode != null) {
						previousNode = containerNode;
					}
					if (previousNode != null) {
						SimpleGeometry previousGeom = previousNode.getGeometry();
						if (previousGeom != null) {
							if (previousGeom instanceof MeshGeometry) {
								prevGeomAttribute = (MeshGeometry) previousGeom;
							}
						}
					}
					if (prevGeomAttribute != null) {
						if (containerNode != null) {
							// Inside a container the node starts at the container's base, not its
							// top, and follows the container's axis.
							currentPosition = prevGeomAttribute.getPosition();
							currentDirection = prevGeomAttribute.getTopPosition();
							currentDirection.sub(currentPosition);
							currentMatrix = (Matrix4f) prevGeomAttribute.getTransformation().clone();
							currentDirection.normalize();
						} else {
							// Here direction is top minus base of the predecessor, taken before
							// normalizing.
							currentPosition = prevGeomAttribute.getPosition();
							currentDirection = prevGeomAttribute.getTopPosition();
							currentDirection.sub(currentPosition);
							currentMatrix = (Matrix4f) prevGeomAttribute.getTransformation().clone();
							// Adding the full-length direction moves the start to the
							// predecessor's top. For example, base (0,0,0) and top (0,0,2) give a
							// start of (0,0,2).
							currentPosition.add(currentDirection);
							currentDirection.normalize();
						}
					} else {
						// With no usable parent geometry, the node starts at the origin with an
						// identity frame.
						currentPosition = new Vector4f(0, 0, 0, 1);
						currentDirection = new Vector4f(0, 0, 1, 1);
						currentMatrix = new Matrix4f();
						currentMatrix.setIdentity();
						currentMatrix.setIdentity();
						Matrix4f rotation=new Matrix4f();
						// x axis must be pointing up -> rotation about y for -90 degrees
						rotation.rotY((float) (-Math.PI / 2f));
						// rotY(-PI/2) sends local x (1,0,0) to (0,0,1).
						currentMatrix.mul(rotation);
					}
					// if we trace on a continous trunk...
					if (currentNode.getLinkedBearer() != null && currentNode.getLinkedBearer() != tree.getRoot()) {
						// Branches not borne by the root are shifted sideways by half the bearer's
						// top width along the first matrix column. For example, top width 0.4
						// gives an offset of 0.2. With no bearer geometry the offset is 0.
						double translationOffset = 0;
						if (prevGeomAttribute != null)
							translationOffset = prevGeomAttribute.getTopWidth();
						translationOffset = translationOffset - (translationOffset * 0.5);
						Vector4f secondaryDirection = new Vector4f();
						currentMatrix.getColumn(0, secondaryDirection);
						secondaryDirection.scale((float) translationOffset);
						currentPosition.x = currentPosition.x + secondaryDirection.x;
						currentPosition.y = currentPosition.y + secondaryDirection.y;
						currentPosition.z = currentPosition.z + secondaryDirection.z;
					}
					// The parent's length (column 0) is taken out first: setScale mixes up the
					// columns of a matrix whose column 0 is the shortest.
					Vector4f parentDirection = new Vector4f();
					currentMatrix.getColumn(0, parentDirection);
					parentDirection.normalize();
					currentMatrix.setColumn(0, parentDirection);
					// The scale is factored out of the cloned parent matrix, so scale is not
					// passed from node to node.
					currentMatrix.setScale(1);
					if (currentNode.getType() != null
							&& (GLPlantParameter.getInstance().phyllotaxyAngleParameter
									.get(currentNode.getType()) != null) || (GLPlantParameter
											.getInstance().insertionAngleParameter
													.get(currentNode.getType()) != null)) {
						// The block runs when the type has a phyllotaxy or an insertion angle
						// parameter.
						GLOrgan currentOrgan = (GLOrgan) currentNode;
						float phyllotaxyAngle = 0;
						// phyllotaxy angle
						if (GLPlantParameter.getInstance().phyllotaxyAngleParameter
								.get(currentNode.getType()) != null) {
							if (currentPhyllotaxyAngle.get(currentNode
									.getType()) != null)
								phyllotaxyAngle = currentPhyllotaxyAngle
										.get(currentNode.getType());
							// The step is read at the organ's birthGC. With a 137° step the angles
							// run 137°, 274°, then 411° reduced to 51° (in radians).
							phyllotaxyAngle = phyllotaxyAngle
									+ (float) Math
											.toRadians(GLPlantParameter
													.getInstance().phyllotaxyAngleParameter
															.get(currentNode
																	.getType())
													.getIntegerValue(
															currentOrgan.birthGC));
							// angle must not no more than 360°
							phyllotaxyAngle = phyllotaxyAngle
									% (float) (Math.PI * 2f);
							currentPhyllotaxyAngle.put(currentNode.getType(),
									phyllotaxyAngle);
						}

						// Insertion is not accumulated. It is read at the organ's chrono age only.
						float insertion = 0;
						if (GLPlantParameter.getInstance().insertionAngleParameter
								.get(currentNode.getType()) != null) {
							insertion = (float) Math
									.toRadians(GLPlantParameter.getInstance().insertionAngleParameter
											.get(currentNode.getType())
											.getIntegerValue(
													currentOrgan.getChronoAge()));
						}
				
						// remove translation
						currentMatrix.setTranslation(new Vector3f(0, 0, 0));
						// Rotations are post-multiplied, so they act in the node's own frame.
						// Phyllotaxy comes before insertion, and swapping them changes the
						// orientation.
						Matrix4f rotation=InlineMath.setEuler(new Vector3f(phyllotaxyAngle,0,0));
						currentMatrix.mul(rotation);
						rotation=InlineMath.setEuler(new Vector3f(0,insertion,0));
						currentMatrix.mul(rotation);
					}
					// keep the computed point
					currentMatrix.setTranslation(new Vector3f(currentPosition.x,
							currentPosition.y, currentPosition.z));
					// Existing geometry is reused. Anything other than a MeshGeometry throws here
					// and ends the pass through the catch above.
					SimpleGeometry currentGeom = currentNode.getGeometry();
					if (currentGeom == null) {
						// we set all components with the default value
						geomAttribute = new MeshGeometry();
						currentNode.setGeometry(geomAttribute);
					} else
						geomAttribute = (MeshGeometry) currentGeom;
					// save the new computed point
					geomAttribute.setTransformation(currentMatrix);
					// opengl representation
					if (defaultMesh.get(currentNode.getType()) != null) {
						// if a mesh is specified in function of type
						// then we record it
						Mesh mesh = defaultMesh.get(currentNode.getType());
						// Without a default mesh for the type, the node keeps whatever mesh it
						// already had.
						geomAttribute.setMesh(mesh);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public Object clone() {
		GLGeomBuilder g = null;
		try {
			g = (GLGeomBuilder) super.clone();
		} catch (CloneNotSupportedException e) {
			System.err.println("GLGeomBuilder can't clone");
		}
		// The map is copied so a clone can register its own defaults. HashMap.clone is shallow, so
		// Mesh and Type objects are shared.
		g.defaultMesh = (HashMap<Type, Mesh>) (defaultMesh.clone());
		return g;
	}
}

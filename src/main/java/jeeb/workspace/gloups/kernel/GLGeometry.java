package jeeb.workspace.gloups.kernel;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.vecmath.Matrix3f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;

/**
 * This class load and compute a mesh for native geometry of gloups
 * 
 */
public class GLGeometry implements Serializable {
	/**
	 * A fixed seed gives the same random sequence on every run.
	 */
	public Random randomGenerator;

	/**
	 * Constructor
	 * 
	 * @param seed
	 */
	GLGeometry(int seed) {
		randomGenerator = new Random(seed);
	}

	/**
	 * Create the meshes of differents gloups organs and compute the basic geometry
	 * @param topology of the plant
	 * @param geometryBuilder builder for mesh creation
	 */
	void compute(ArchiTree topology, GLGeomBuilder geometryBuilder) {
		// The first loop resets each node's transformation and sets its length and width. The
		// second loop loads one default mesh per type into the builder.
		Collection<ArchiNode> subjects = topology.getNodes();
		ArchiNode currentNode;
		MeshGeometry geomAttribute;
		// Holds the internode visited just before the current one, in getNodes() order.
		GLInternode previousInterNode = null;

		// for each plant part...
		Iterator<ArchiNode> iterator = subjects.iterator();
		while (iterator.hasNext()) {
			Item subject = iterator.next();
			currentNode = (ArchiNode) subject;
			// blade
			if (currentNode instanceof GLBlade) {
				GLBlade blade = (GLBlade) currentNode;
				SimpleGeometry geometry = blade.getGeometry();
				if (geometry == null) {
					geomAttribute = new MeshGeometry();
					blade.setGeometry(geomAttribute);
				} else {
					geomAttribute = (MeshGeometry) geometry;
				}
				// set transformation for this blade
				geomAttribute.getTransformation().setIdentity();
				// Length and width are both sqrt(area), giving a square of equal area. For
				// example, area 4 gives a side of 2 times UNIT_SCALE.
				geomAttribute.setLength(Math.sqrt(blade.getCurrentArea())
						* GLPlantParameter.getInstance().UNIT_SCALE);
				geomAttribute.setAverageWidth(Math.sqrt(blade.getCurrentArea())
						* GLPlantParameter.getInstance().UNIT_SCALE);
				int chronoAge = blade.chronoAge;
			} else if (currentNode instanceof GLFruit) {
				GLFruit fruit = (GLFruit) currentNode;
				SimpleGeometry geometry = fruit.getGeometry();
				if (geometry == null) {
					geomAttribute = new MeshGeometry();
					fruit.setGeometry(geomAttribute);
				} else {
					geomAttribute = (MeshGeometry) geometry;
				}
				// reset transformation for this fruit
				geomAttribute.getTransformation().setIdentity();
				// Fruit length and width are both its diameter, twice the radius.
				geomAttribute
						.setLength((fruit.getFruitRadium() * 2)
								* GLPlantParameter.getInstance().UNIT_SCALE);
				geomAttribute
						.setAverageWidth((fruit.getFruitRadium() * 2)
								* GLPlantParameter.getInstance().UNIT_SCALE);
			}
			// petiole
			else if (currentNode instanceof GLPetiole) {
				GLPetiole petiole = (GLPetiole) currentNode;
				SimpleGeometry geometry = petiole.getGeometry();
				if (geometry == null) {
					geomAttribute = new MeshGeometry();
					petiole.setGeometry(geomAttribute);
				} else {
					geomAttribute = (MeshGeometry) geometry;
				}
				// reset transformation for this petiole
				geomAttribute.getTransformation().setIdentity();
				geomAttribute
						.setLength(petiole.getCurrentPetioleLength()
								* GLPlantParameter.getInstance().UNIT_SCALE);
				geomAttribute.setAverageWidth(petiole
						.getCurrentPetioleDiameter()
						* GLPlantParameter.getInstance().UNIT_SCALE);
			}
			// leaf
			else if (currentNode instanceof GLLeaf) {
				GLLeaf blade = (GLLeaf) currentNode;
				SimpleGeometry geometry = blade.getGeometry();
				if (geometry == null) {
					geomAttribute = new MeshGeometry();
					blade.setGeometry(geomAttribute);
				} else {
					geomAttribute = (MeshGeometry) geometry;
				}
				// reset transformation for this leaf
				geomAttribute.getTransformation().setIdentity();
				geomAttribute.setLength(Math.sqrt(blade.getCurrentArea())
						* GLPlantParameter.getInstance().UNIT_SCALE);
				geomAttribute.setAverageWidth(Math.sqrt(blade.getCurrentArea())
						* GLPlantParameter.getInstance().UNIT_SCALE);
			}
			// inteNode
			else if (currentNode instanceof GLInternode) {
				GLInternode node = (GLInternode) currentNode;
				SimpleGeometry geometry = node.getGeometry();
				if (geometry == null) {
					geomAttribute = new MeshGeometry();
					node.setGeometry(geomAttribute);
				} else {
					geomAttribute = (MeshGeometry) geometry;
				}
				// reset transformation for this internode
				geomAttribute.getTransformation().setIdentity();
				geomAttribute.setLength(node.getInternodeLength()
						* GLPlantParameter.getInstance().UNIT_SCALE);
				geomAttribute.setAverageWidth(node.getDiameter()
						* GLPlantParameter.getInstance().UNIT_SCALE);
				// to cope the fact that an internode is simulated by a cone
				// top width must be adapted considering internode projection
				if (previousInterNode != null) {
					geometry = previousInterNode.getGeometry();
					if (geometry != null) {
						// geomAttribute now refers to the previous internode. The current one was
						// already filled in above.
						geomAttribute = (MeshGeometry) geometry;
						geomAttribute.setTop_width(node.getDiameter()
								* GLPlantParameter.getInstance().UNIT_SCALE);
					}
				}
				// current node is the previous
				previousInterNode = node;
			}
			// root
			else if (currentNode instanceof GLRoot) {
				GLRoot root = (GLRoot) currentNode;
				int chronoAge = root.chronoAge;
				SimpleGeometry geometry = root.getGeometry();
				if (geometry == null) {
					geomAttribute = new MeshGeometry();
					root.setGeometry(geomAttribute);
				} else {
					geomAttribute = (MeshGeometry) geometry;
				}
				// reset transformation for this root
				geomAttribute.getTransformation().setIdentity();
				geomAttribute.setLength(root.getCurrentLength()
						* GLPlantParameter.getInstance().UNIT_SCALE);
				// Root width is the diameter, twice the radius.
				geomAttribute.setAverageWidth(root.getCurrentRadium() * 2
						* GLPlantParameter.getInstance().UNIT_SCALE);
			}
			// leaf
			else if (currentNode instanceof GLLeaf) {
				GLLeaf leaf = (GLLeaf) currentNode;
				int chronoAge = leaf.chronoAge;
				SimpleGeometry geometry = leaf.getGeometry();
				if (geometry == null) {
					geomAttribute = new MeshGeometry();
					leaf.setGeometry(geomAttribute);
				} else {
					geomAttribute = (MeshGeometry) geometry;
				}
				// reset transformation for this leaf
				geomAttribute.getTransformation().setIdentity();
				geomAttribute.setLength(0);
			}
			// otherwise basic geometry is set !
			else {
				SimpleGeometry geometry = currentNode.getGeometry();
				SimpleGeometry basicGeom;
				if (geometry == null) {
					basicGeom = new MeshGeometry();
					currentNode.setGeometry(basicGeom);
				} else {
					basicGeom = geometry;
				}
				// reset transformation for this node
				basicGeom.getTransformation().setIdentity();
				basicGeom.setLength(0);
			}
		}
		// for each mesh we set the parameters for geometry generation
		HashMap<GLType, GLMeshParameter> meshParam = GLPlantParameter.getInstance().meshParameter;
		Set<Map.Entry<GLType, GLMeshParameter>> entrySet = meshParam.entrySet();
		Iterator<Map.Entry<GLType, GLMeshParameter>> itr = entrySet.iterator();
		while (itr.hasNext()) {
			Map.Entry<GLType, GLMeshParameter> entry = itr.next();
			Mesh mesh = null;
			// according to the type of mesh
			// a measured mesh
			if (entry.getValue().type == GLMeshParameter.GLMeshType.MEASUREMENT) {
				MeasuredMesh meshMeasured = new MeasuredMesh(entry.getValue().filename,
						(float) entry.getValue().precisison);
				mesh = meshMeasured.computeMesh();
			} else if (entry.getValue().type == GLMeshParameter.GLMeshType.SYMBOL) {
				// a mesh from Amap mesh generator
				AmapPatternsMeshLoader meshLoader = new AmapPatternsMeshLoader(
						entry.getValue().filename);
				mesh = meshLoader.load();
			}
			if (mesh != null) {
				Matrix3f scale = new Matrix3f();
				scale.setIdentity();
				// Matrix3f.set(float) overwrites the identity with scale times I. A scale of 2
				// doubles every axis.
				scale.set(entry.getValue().scale);
				mesh.multiply(scale);
				// mesh per default color
				mesh.setMaterial(entry.getValue().material);
				// This replaces any default mesh already registered for the type.
				geometryBuilder.setDefaultMesh(entry.getKey(), mesh);
			}
		}
	}
}

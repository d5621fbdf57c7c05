/*
 * Prepares an architectural tree for 3D display. It registers a scaled, coloured mesh for each
 * organ type whose symbol file is set, then writes insertion, roll, bending and colour attributes
 * onto every node. Finally it hands the tree to a DefaultGeometryBuilder, which computes the
 * geometry. computeGeometry drives the pass, calling setAngles on each node and then setBending on
 * axes; setBending reads the insertion angle that setAngles has just written. The builder is kept
 * in a field so callers can reach it after the call, and per-age parameter lists in the settings
 * are indexed by physiological age minus one.
 */
package jeeb.workspace.gl5.kernel;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collection;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.lib.structure.geometry.YoungModulus;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;
import jeeb.workspace.gloups.kernel.MultiStepValue;
import jeeb.workspace.gl5.app.GLAppSpecific;

public class GLGeometry {

	/**
	 * Replaced by a fresh builder on each computeGeometry call with a non-null tree, and left
	 * unchanged when the tree is null.
	 */
	private DefaultGeometryBuilder geomBuilder;
	private GLSettingsAuto settings;

	public GLGeometry(GLSettingsAuto settings) {

		this.settings = settings;

	}

	/** The builder of the last computeGeometry call (null before). */
	public DefaultGeometryBuilder getGeomBuilder() {
		return geomBuilder;
	}

	/**
	 * Returns the tree it was given, with node attributes set and geometry computed; a null tree
	 * is returned as is and nothing else happens. treeAge is the current growth cycle, compared
	 * with each node's BirthGC to get that node's age.
	 */
	public ArchiTree computeGeometry(ArchiTree tree, int treeAge,
			GLAppSpecific specific) {

		// Maps an axis's CA value to the righting angle, in degrees, that setBending turns the end
		// of each axis towards.
		PiecewiseFunction upAngles = new PiecewiseFunction(1, 20);
		upAngles.addControlPoint(new Point2D.Double(15, 20));

		if (tree != null) {
			// Geometry
			geomBuilder = new DefaultGeometryBuilder();

			AmapPatternsMeshLoader meshLoader = null;

			// The same steps repeat for each organ type below. A null or empty file name skips the
			// type, and so does a load that returns null. Otherwise the mesh gets a flat material,
			// is scaled by the matching factor and becomes the builder's default mesh for that
			// type.
			if (settings.axisGeometry.symbolFileInternode != null
					&& !settings.axisGeometry.symbolFileInternode.isEmpty()) {
				meshLoader = new AmapPatternsMeshLoader(
						settings.axisGeometry.symbolFileInternode); // file
																	// with
																	// meshes
																	// definition
				Mesh mesh = meshLoader.load();
				if (mesh != null) {
					MeshMaterial material = new MeshMaterial();
					// The arrays are RGBA: green with zero alpha, used here and for the petiole,
					// blade and leaf meshes.
					material.setAmbiant(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// ambiant
																					// color
					material.setDiffuse(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// diffuse
																					// color
					material.setSpecular(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// specular
																					// color
					mesh.setMaterial(material);
					mesh.scale((float) settings.axisGeometry.scaleSymbolInternode); // mesh
																					// scaling

					geomBuilder.setDefaultMesh(GLType.Internode, mesh);
				}
			}
			if (settings.leafGeometry.symbolFilePetiole != null
					&& !settings.leafGeometry.symbolFilePetiole.isEmpty()) {
				meshLoader = new AmapPatternsMeshLoader(
						settings.leafGeometry.symbolFilePetiole); // file with
																	// meshes
																	// definition
				Mesh mesh = meshLoader.load();
				if (mesh != null) {
					MeshMaterial material = new MeshMaterial();
					material.setAmbiant(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// ambiant
																					// color
					material.setDiffuse(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// diffuse
																					// color
					material.setSpecular(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// specular
																					// color
					mesh.setMaterial(material);
					mesh.scale((float) settings.leafGeometry.scaleSymbolPetiole); // mesh
																					// scaling
					geomBuilder.setDefaultMesh(GLType.Petiole, mesh);

				}
			}
			if (settings.leafGeometry.symbolFileBlade != null
					&& !settings.leafGeometry.symbolFileBlade.isEmpty()) {
				meshLoader = new AmapPatternsMeshLoader(
						settings.leafGeometry.symbolFileBlade); // file with
																// meshes
																// definition
				Mesh mesh = meshLoader.load();
				if (mesh != null) {
					MeshMaterial material = new MeshMaterial();
					material.setAmbiant(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// ambiant
																					// color
					material.setDiffuse(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// diffuse
																					// color
					material.setSpecular(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// specular
																					// color
					mesh.setMaterial(material);
					mesh.scale((float) settings.leafGeometry.scaleSymbolBlade); // mesh
																				// scaling
					geomBuilder.setDefaultMesh(GLType.Blade, mesh);

				}
			}
			if (settings.leafGeometry.symbolFileLeaf != null
					&& !settings.leafGeometry.symbolFileLeaf.isEmpty()) {
				meshLoader = new AmapPatternsMeshLoader(
						settings.leafGeometry.symbolFileLeaf); // file with
																// meshes
																// definition
				Mesh mesh = meshLoader.load();
				if (mesh != null) {
					MeshMaterial material = new MeshMaterial();
					material.setAmbiant(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// ambiant
																					// color
					material.setDiffuse(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// diffuse
																					// color
					material.setSpecular(new float[] { 0.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// specular
																					// color
					mesh.setMaterial(material);
					mesh.scale((float) settings.leafGeometry.scaleSymbolLeaf); // mesh
																				// scaling
					geomBuilder.setDefaultMesh(GLType.Leaf, mesh);

				}
			}
			if (settings.fruitGeometry.symbolFileFemaleFruit != null
					&& !settings.fruitGeometry.symbolFileFemaleFruit.isEmpty()) {
				meshLoader = new AmapPatternsMeshLoader(
						settings.fruitGeometry.symbolFileFemaleFruit); // file
																		// with
																		// meshes
																		// definition
				Mesh mesh = meshLoader.load();
				if (mesh != null) {
					MeshMaterial material = new MeshMaterial();
					// Fruit meshes use red plus green, that is yellow, with zero alpha, for both
					// female and male fruits.
					material.setAmbiant(new float[] { 1.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// ambiant
																					// color
					material.setDiffuse(new float[] { 1.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// diffuse
																					// color
					material.setSpecular(new float[] { 1.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// specular
																					// color
					mesh.setMaterial(material);
					mesh.scale((float) settings.fruitGeometry.scaleSymbolFemaleFruit); // mesh
																						// scaling
					geomBuilder.setDefaultMesh(GLType.FruitFemale, mesh);
				}
			}
			if (settings.fruitGeometry.symbolFileMaleFruit != null
					&& !settings.fruitGeometry.symbolFileMaleFruit.isEmpty()) {
				meshLoader = new AmapPatternsMeshLoader(
						settings.fruitGeometry.symbolFileMaleFruit); // file
																		// with
																		// meshes
																		// definition
				Mesh mesh = meshLoader.load();
				if (mesh != null) {
					MeshMaterial material = new MeshMaterial();
					material.setAmbiant(new float[] { 1.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// ambiant
																					// color
					material.setDiffuse(new float[] { 1.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// diffuse
																					// color
					material.setSpecular(new float[] { 1.0f, 1.0f, 0.0f, 0.0f }); // RGBA
																					// specular
																					// color
					mesh.setMaterial(material);
					mesh.scale((float) settings.fruitGeometry.scaleSymbolMaleFruit); // mesh
																						// scaling
					geomBuilder.setDefaultMesh(GLType.FruitMale, mesh);

				}
			}

			// rootGeometry is checked for null before use; the axis, leaf and fruit groups are
			// read directly.
			if (settings.rootGeometry != null) {
				if (settings.rootGeometry.symbolFileRoot != null
						&& !settings.rootGeometry.symbolFileRoot.isEmpty()) {
					meshLoader = new AmapPatternsMeshLoader(
							settings.rootGeometry.symbolFileRoot); // file with
																	// meshes
																	// definition
					Mesh mesh = meshLoader.load();
					if (mesh != null) {
						MeshMaterial material = new MeshMaterial();
						// Roots get an all-black material with zero alpha.
						material.setAmbiant(new float[] { 0.0f, 0.0f, 0.0f,
								0.0f }); // RGBA ambiant color
						material.setDiffuse(new float[] { 0.0f, 0.0f, 0.0f,
								0.0f }); // RGBA diffuse color
						material.setSpecular(new float[] { 0.0f, 0.0f, 0.0f,
								0.0f }); // RGBA specular color
						mesh.setMaterial(material);
						mesh.scale((float) settings.rootGeometry.scaleSymbolRoot); // mesh
																					// scaling
						geomBuilder.setDefaultMesh(GLType.Root, mesh);

					}
				}
			}

			// Preparing geometry config
			Collection<ArchiNode> nodes = null;
			try {
				nodes = tree.getNodes();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// setAngles runs before setBending for the same node, so an axis's
			// defaultRotBearerYAttribute is already written when its bending reads it. Leaves then
			// get either the normal-up flag or a fixed 90 degree local X rotation, chosen by the
			// normalUp setting.
			for (ArchiNode node : nodes) {

				setAngles(node, treeAge, specific);

				if (node.getType().equals(GLType.Leaf)) {
					if (settings.leafGeometry.normalUp) {
						node.set(ArchiNode.defaultNormalUpAttribute, true); // normal
																			// to
																			// z
					} else {
						node.set(ArchiNode.defaultRotLocalXAttribute, 90.0);
					}
				}

				if (node.getType().equals(GLType.Axis)) {
					// A bending failure, such as a missing PhyAge or CA attribute, is printed and
					// the loop carries on with the next node.
					try {
						setBending(node, specific, upAngles);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		// Computing geometry
		if (tree != null) {
			// Runs only after every node has its angles and colours, since the builder reads those
			// attributes.
			geomBuilder.computeGeometry(tree);
		}
		return tree;
	}

	/**
	 * Spreads a bending curve over one axis's internodes by writing each internode's orthotropy
	 * angle as negated degrees. The overall deflection comes from the Young modulus, the insertion
	 * angle, the axis length and its taper. Past the straightenUp fraction of the length, the
	 * remaining internodes instead share the turn up to the righting angle.
	 */
	private void setBending(ArchiNode axis, GLAppSpecific specific,
			PiecewiseFunction upAngles) throws Exception {

		int phyAge = (Integer) axis.get("PhyAge");
		int ca = (Integer) axis.get("CA");

		// PhyAge is 1-based, so an axis of PhyAge 1 reads the first parameter entry.
		double young = settings.axisGeometry.axisBendingAngleParameter.get(
				phyAge - 1).youngModulus;
		double straightenUp = settings.axisGeometry.axisBendingAngleParameter
				.get(phyAge - 1).straightenUp;

		double rightingAngle = Math.toRadians(upAngles.evaluate(ca));
		double rightingBegAngle = 0.0;
		double rightingBegLength = 0.0;
		double conicite = 0.1f;

		NodeAttribute insertionAngle = axis
				.getAttribute(ArchiNode.defaultRotBearerYAttribute);
		// The insertion angle is stored in degrees and converted to radians here; an axis without
		// one is treated as inserted at 90 degrees.
		float zAngle = (float) (insertionAngle != null ? Math
				.toRadians(((Double) insertionAngle.getValue()).doubleValue())
				: Math.toRadians(90.0));

		Collection<ArchiNode> internodes = axis
				.getAllComponents(new EqualTypeCondition(GLType.Internode));

		// An axis with no internodes gets no conicite attribute and no orthotropy angles.
		if (internodes != null && internodes.size() > 0) {

			double totalAxisLength = 0.0;
			double startDiameter = -1f;
			double endDiameter = -1f;
			double currentWidth = 0.0;

			// startDiameter is the first positive width and endDiameter is the last later one. For
			// example, widths 2.0, 1.5 and 1.0 give a conicite of 0.5. With no positive width,
			// both stay -1 and the ratio is 1. With exactly one, the ratio is also 1.
			for (ArchiNode node : internodes) {

				currentWidth = node.getWidth();
				if (currentWidth > 0.0) {
					if (startDiameter < 0) {
						startDiameter = currentWidth;
					} else {
						endDiameter = currentWidth;
					}
				}

				totalAxisLength += node.getLength();
			}
			if (endDiameter < 0) {
				endDiameter = startDiameter;
			}
			conicite = (endDiameter / startDiameter);
			
			axis.set("conicite", conicite);

			// Computed once for the whole axis and passed unchanged to every localFlexion call
			// below.
			double fleche = YoungModulus.finalAngle(young, zAngle,
					totalAxisLength, conicite);

			float currentAngle = zAngle;
			float currentDistanceFromTheInsertion = 0.0f;
			float relativePosition = 0.0f;
			float localAngle = 0.0f;

			for (ArchiNode node : internodes) {

				currentDistanceFromTheInsertion += node.getLength();
				// Measured at the far end of the current internode: with lengths 2, 3 and 5 it
				// takes 0.2, 0.5 and 1.0.
				relativePosition = (currentDistanceFromTheInsertion / (float) totalAxisLength);

				// Angle setting
				node.set(ArchiNode.defaultOrthotropyAttribute,
						-Math.toDegrees(localAngle));

				// The flexion depends on the angle built up so far. currentAngle only accumulates
				// these flexion values, never the righting replacements set below.
				localAngle = YoungModulus.localFlexion(currentAngle, fleche,
						young, conicite, relativePosition);
				currentAngle += localAngle;
				// The first internode whose far end passes straightenUp fixes the righting start
				// length (the distance to its near end) and the start angle; 0.0 serves as "not
				// yet set". From then on each internode turns by its length share. For example,
				// with total length 10, start 6 and an internode of length 2, it gets 2/4, half of
				// rightingAngle minus rightingBegAngle. The shares over the last 4 units add up to
				// the whole difference.
				if (relativePosition > straightenUp) {
					rightingBegLength = rightingBegLength == 0.0 ? currentDistanceFromTheInsertion
							- node.getLength() : rightingBegLength;
					rightingBegAngle = rightingBegAngle == 0.0 ? currentAngle
							: rightingBegAngle;
					localAngle = (float) ((node.getLength() / (totalAxisLength - rightingBegLength)) * (rightingAngle - rightingBegAngle));
				}
				// Replaces the value written at the top of the loop, so each internode ends with
				// this iteration's angle.
				node.set(ArchiNode.defaultOrthotropyAttribute,
						-Math.toDegrees(localAngle));

			}
		}

	}

	/**
	 * Writes the insertion angle, the roll angle and the colour of one node, plus the leaf
	 * dimensions for EFM_PNN. Angles are written only for nodes carrying a PhyAge attribute, while
	 * the colour and EFM_PNN steps run for every node.
	 */
	private void setAngles(ArchiNode node, int treeAge, GLAppSpecific specific) {

		// Other geometric infos
		if (node.get("PhyAge") != null) {

			// Zero-based index into the settings lists; adding 1 gives back PhyAge for the
			// specific lookup.
			int idxPhyAge = ((java.lang.Integer) node.get("PhyAge")).intValue() - 1;
			// treeAge - birthGC + 1 is the node's age in cycles, counting its birth cycle as 1:
			// treeAge 5 and BirthGC 3 give 3. For an axis, a non-negative angle from specific
			// wins, and a negative one falls back to the settings curve.
			int birthGC = (java.lang.Integer) node.get("BirthGC");

			// Insertion angle
			if (node.getType().equals(GLType.Axis)
					&& specific.getInsertionAngle(idxPhyAge + 1, 0,
							treeAge - birthGC + 1) >= 0) {
				node.set(ArchiNode.defaultRotBearerYAttribute, specific
						.getInsertionAngle(idxPhyAge + 1, 0, treeAge
								- birthGC + 1));
			} else {

				PiecewiseFunction insertionAngles = null;

				if (node.getType().equals(GLType.Axis)) {
					insertionAngles = settings.axisGeometry.axisInsertionAngleParameter
							.get(idxPhyAge).anglePiecewise;

				} else if (node.getType().equals(GLType.Leaf)) {
					insertionAngles = settings.leafGeometry.leafInsertionAngleParameter
							.get(idxPhyAge).anglePiecewise;

				} else if (node.getType().equals(GLType.FruitFemale)) {
					insertionAngles = settings.fruitGeometry.femaleFruitInsertionAngleParameter
							.get(idxPhyAge).anglePiecewise;

				} else if (node.getType().equals(GLType.FruitMale)) {
					insertionAngles = settings.fruitGeometry.maleFruitInsertionAngleParameter
							.get(idxPhyAge).anglePiecewise;

				}

				// A node born after treeAge gets no insertion angle, and so does any type without
				// a curve here, such as Internode or Metamer.
				if (insertionAngles != null && (birthGC <= treeAge)) {
					node.set(ArchiNode.defaultRotBearerYAttribute,
							insertionAngles.evaluate(treeAge - birthGC + 1));
				}
			}

			// Roll angle
			PiecewiseFunction phyllotaxyAngles = null;

			if (node.getType().equals(GLType.Metamer)) {
				
				// With maize phyllotaxy the roll curve is built from the random seed and the first
				// mutation value, covering positions 1 to maxCUNb. Otherwise it comes from the
				// per-age settings.
				if (GLPlantParameter.getInstance().maizePhyllotaxy) { // IF SPECIAL MAIZE PHYLOTAXY
					MultiStepValue p = GLMultiStepValue.buildMultiStepValue(
							GLMultiStepValue.MSVSpecialType.MAIZE_PYLLOTAXY, 
							new double[] { GLPlantParameter.getInstance().randomSeed },
							settings.automaton.mutation.get(0).intValue());
					phyllotaxyAngles = p.toPiecewiseFunction(1, GLPlantParameter.getInstance().maxCUNb);
				} else {
					phyllotaxyAngles = settings.axisGeometry.axisPhyllotaxyAngleParameter
							.get(idxPhyAge).anglePiecewise;
				}
				
				// The curve is evaluated at the metamer's position in its complex; any failure is
				// swallowed and the node keeps no roll angle.
				try {
					if (phyllotaxyAngles != null) {
						double pAngle = phyllotaxyAngles.evaluate(node
								.getPositionInComplex());

						node
								.set(ArchiNode.defaultRotLocalXAttribute,
										pAngle);
					}
				} catch (Exception e) {
				}
			}

			// Axes of order 3 get a fixed 90 degree roll.
			if (node.getType().equals(GLType.Axis) && node.getOrder() == 3) {
				node.set(ArchiNode.defaultRotLocalXAttribute, 90);
			}
		}

		// Node color and geometry
		if (settings.usingDefaultColor) {

			// Color by physiological age
			switch (((GLArchiNode) node).getPhyAge()) {
			// The default colours apply to every node, and the cast requires each node to be a
			// GLArchiNode. PhyAge 1 to 4 give blue, green, red and yellow, and any other value
			// gives white.
			case 1:
				node.set("Color", Color.blue);
				break;
			case 2:
				node.set("Color", Color.green);
				break;
			case 3:
				node.set("Color", Color.red);
				break;
			case 4:
				node.set("Color", Color.yellow);
				break;
			default:
				node.set("Color", Color.white);
				break;
			}

			// Leaf organs override the age colour with green, or yellow when they have an organ
			// that is not in function at treeAge; female fruits are red.
			if (node.getType().equals(GLType.Blade)
					|| node.getType().equals(GLType.Leaf)
					|| node.getType().equals(GLType.Petiole)) {

				node.set("Color", Color.green);
				if (((GLArchiNode) node).getOrgan() != null
						&& !((GLArchiNode) node).inFunctionAtTreeAge(treeAge)) {
					node.set("Color", Color.yellow);
				}
			} else if (((GLArchiNode) node).getType().equals(GLType.FruitFemale)) {
				node.set("Color", Color.red);
			}

		} else {

			// With configured colours, types not listed here, such as Axis and Metamer, get no
			// Color attribute; roots get one only when rootGeometry exists.
			Color clr = null;

			if (node.getType().equals(GLType.Internode)) {
				clr = settings.axisGeometry.internodeRGB.getRGBColor();

			} else if (node.getType().equals(GLType.Leaf)) {
				clr = settings.leafGeometry.LeafRGB.getRGBColor();

			} else if (node.getType().equals(GLType.Blade)) {
				clr = settings.leafGeometry.bladeRGB.getRGBColor();

			} else if (node.getType().equals(GLType.Petiole)) {
				clr = settings.leafGeometry.petioleRGB.getRGBColor();

			} else if (node.getType().equals(GLType.FruitFemale)) {
				clr = settings.fruitGeometry.fruitFemaleRGB.getRGBColor();

			} else if (node.getType().equals(GLType.FruitMale)) {
				clr = settings.fruitGeometry.fruitMaleRGB.getRGBColor();

			} else if (node.getType().equals(GLType.Root)
					&& settings.rootGeometry != null) {
				clr = settings.rootGeometry.rootRGB.getRGBColor();

			}

			if (clr != null) {
				node.set("Color", clr);
			}

		}

		// Leaf geometry settings for EFM_PNN
		if (settings.modelType.equals(GLUtil.GLModelType.EFM_PNN)
				&& node.getType().equals(GLType.Leaf)) {
			// EFM_PNN leaves take their bearer's length, a fixed width of 7, no offset and centred
			// insertion, replacing their own dimensions; the bearer must be non-null.
			node.set(ArchiNode.defaultOffsetAttribute, 0.0);

			double internodeLenght = node.getBearer().getLength();
			node.setLength(internodeLenght);
			node.setWidth(7.0);

			node.set(ArchiNode.defaultInsertionAttribute,
					DefaultGeometryBuilder.InsertionMode.CENTER);

		}

	}

}

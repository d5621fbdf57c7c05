package jeeb.simeo.module.amapscene.model;

import java.awt.Color;
import java.io.File;

import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Tree;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.formats.OPFLoaderV1;
import jeeb.lib.sketch.scene.kernel.ItemType;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.simeo.defaulttype.ArchiTreeElement;
import jeeb.simeo.defaulttype.Elements;
import jeeb.simeo.defaulttype.FileElement;

/**
 * A plant of an amapscene scene, described by an .opf file. Its stem is inclined by
 * inclinationAngle towards inclinationAzimuth and turned by stemTwist (degrees, as in .ops files).
 * As a Tree (trunk and crown) it is measured on its placed architecture, in scene units (dbh: the
 * first internode's width x 100, i.e. cm for a scene in m).
 */
public class AmsPlant extends AmsElement implements FileElement, ArchiTreeElement, Tree {

	private static final long serialVersionUID = 1L;

	public static final ItemType TREE = new ItemType ("Tree");

	/**
	 * Only this name is serialized; tree and shape are transient and rebuilt after reading.
	 */
	private String opfFileName;
	/** Read from the .opf file when first needed. */
	private transient ArchiTree tree;
	/** Height, crown radius, crown base height, dbh: measured once. */
	private transient double[] shape;

	public AmsPlant (int id, String opfFileName, double x, double y, double z, double scale, double inclinationAzimuth,
			double inclinationAngle, double stemTwist) {
		super (id, x, y, z);
		this.opfFileName = opfFileName;
		this.scale = scale;
		// With one nonzero twist, azimuth 0 leans the stem towards +x and azimuth 90 towards +y:
		// 30 degrees towards 0 gives yTwist 0.5236 and xTwist 0.
		double a = Math.toRadians (inclinationAngle), b = Math.toRadians (inclinationAzimuth);
		// Inclining towards the azimuth turns the stem around the horizontal axis at azimuth + 90
		xTwist = 0 - a * Math.sin (b); // 0 - : no -0.0 written in scene files
		yTwist = a * Math.cos (b);
		zTwist = Math.toRadians (stemTwist);
	}

	public String getFile (String extension) {
		// Any letter case of ".opf" matches; every other extension gives null.
		return ".opf".equalsIgnoreCase (extension) ? opfFileName : null;
	}

	public ArchiTree getArchiTree () {
		// Loaded on the first call and kept; a deserialized copy loads it again.
		if (tree == null) tree = new OPFLoaderV1 (opfFileName).load ();
		return tree;
	}

	public String getName () {
		return new File (opfFileName).getName ();
	}

	public Type getType () {
		return TREE;
	}

	public int getItemId () {
		return id;
	}

	public double getHeight () {
		return shape ()[0];
	}

	public double getCrownRadius () {
		return shape ()[1];
	}

	public double getCrownBaseHeight () {
		return shape ()[2];
	}

	public double getDbh () {
		return shape ()[3];
	}

	public Color getCrownColor () {
		// The same color for every plant.
		return new Color (40, 100, 30);
	}

	/** The crown: the nodes off the stem (order > 1). */
	private double[] shape () {
		// Measured once, on the placement of that moment.
		if (shape != null) return shape;
		// top starts at z, so the height is at least 0. A crownBase left at MAX_VALUE means no
		// node of order > 1, and the crown base height is then 0.
		double top = z, radius = 0, crownBase = Double.MAX_VALUE, dbh = 0;
		for (ArchiNode n : getArchiTree ().getNodes ()) {
			SimpleGeometry g = n.getGeometry ();
			if (g == null) continue;
			Vector4f b = g.getPosition (), t = g.getTopPosition ();
			double[] base = Elements.toScene (this, new double[] {b.x, b.y, b.z});
			double[] end = Elements.toScene (this, new double[] {t.x, t.y, t.z});
			top = Math.max (top, end[2]);
			// Horizontal distance from the plant's position to the node's top end.
			radius = Math.max (radius, Math.hypot (end[0] - x, end[1] - y));
			if (n.getOrder () > 1) crownBase = Math.min (crownBase, base[2]);
			// Taken from the first node with geometry whose width is not 0: a width of 0.25 at
			// scale 1 gives 25.
			if (dbh == 0) dbh = g.getSecondaryDirection ().length () * scale * 100;
		}
		shape = new double[] {top - z, radius, crownBase == Double.MAX_VALUE ? 0 : crownBase - z, dbh};
		return shape;
	}

	public String toString () {
		return "Plant " + id + " (" + new File (opfFileName).getName () + ")";
	}

}

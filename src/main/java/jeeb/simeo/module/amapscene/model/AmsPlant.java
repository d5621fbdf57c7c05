package jeeb.simeo.module.amapscene.model;

import java.io.File;

import jeeb.lib.formats.OPFLoaderV1;
import jeeb.lib.structure.ArchiTree;
import jeeb.simeo.defaulttype.ArchiTreeElement;
import jeeb.simeo.defaulttype.FileElement;

/**
 * A plant of an amapscene scene, described by an .opf file. Its stem is inclined by
 * inclinationAngle towards inclinationAzimuth and turned by stemTwist (degrees, as in .ops files).
 */
public class AmsPlant extends AmsElement implements FileElement, ArchiTreeElement {

	private static final long serialVersionUID = 1L;

	private String opfFileName;
	/** Read from the .opf file when first needed. */
	private transient ArchiTree tree;

	public AmsPlant (int id, String opfFileName, double x, double y, double z, double scale, double inclinationAzimuth,
			double inclinationAngle, double stemTwist) {
		super (id, x, y, z);
		this.opfFileName = opfFileName;
		this.scale = scale;
		double a = Math.toRadians (inclinationAngle), b = Math.toRadians (inclinationAzimuth);
		// Inclining towards the azimuth turns the stem around the horizontal axis at azimuth + 90
		xTwist = -a * Math.sin (b);
		yTwist = a * Math.cos (b);
		zTwist = Math.toRadians (stemTwist);
	}

	public String getFile (String extension) {
		return ".opf".equalsIgnoreCase (extension) ? opfFileName : null;
	}

	public ArchiTree getArchiTree () {
		if (tree == null) tree = new OPFLoaderV1 (opfFileName).load ();
		return tree;
	}

	public String toString () {return "Plant " + id + " (" + new File (opfFileName).getName () + ")";}

}

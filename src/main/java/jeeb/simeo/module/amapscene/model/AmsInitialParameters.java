package jeeb.simeo.module.amapscene.model;

import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import jeeb.lib.util.Vertex3d;
import jeeb.simeo.defaulttype.ElementList;
import jeeb.simeo.defaulttype.Elements;
import jeeb.xplo.kernel.XploSettings;

/**
 * The initial parameters of the amapscene module: a bare soil of x by y, or the plants of an .ops
 * file (and an .ot file, whose name is kept). The soil then covers the plants' boxes if
 * bboxRequested, else x by y from the origin. As module settings, they also keep the 3D view
 * settings of the project.
 */
public class AmsInitialParameters extends XploSettings implements InitialParameters {

	private static final long serialVersionUID = 1L;

	public boolean initBareSoil = true;
	public double initXExtension = 100;
	public double initYExtension = 100;
	public String otFileName;
	public String opsFileName;
	public boolean bboxRequested;

	private ElementList initScene;

	public GScene getInitScene () {
		return initScene;
	}

	public void buildInitScene (GModel model) throws Exception {
		ElementList scene = new ElementList ();
		double x0 = 0, y0 = 0, xe = initXExtension, ye = initYExtension;
		List<AmsPlant> plants = new ArrayList<AmsPlant> ();
		// The .ops file is read only when initBareSoil is off and the file exists; otherwise the
		// scene holds the soil alone, with no error.
		if (!initBareSoil && opsFileName != null && new File (opsFileName).isFile ()) plants = readOps (opsFileName);
		if (bboxRequested && !plants.isEmpty ()) {
			// -Double.MAX_VALUE is the lowest finite double; Double.MIN_VALUE would be positive.
			double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
			for (AmsPlant p : plants) {
				Vertex3d[] b = Elements.getAbsoluteBBox (p);
				x1 = Math.min (x1, b[0].x); y1 = Math.min (y1, b[0].y);
				x2 = Math.max (x2, b[1].x); y2 = Math.max (y2, b[1].y);
			}
			// The soil starts at the boxes' min corner: boxes spanning x 2..10 and y -1..5 give a
			// soil from (2, -1), 8 by 6.
			x0 = x1; y0 = y1; xe = x2 - x1; ye = y2 - y1;
		}
		// Id -1 sorts the soil before the plants; its z is always 0.
		scene.addElement (new AmsSoil (-1, x0, y0, 0, xe, ye));
		for (AmsPlant p : plants) scene.addElement (p);
		initScene = scene;
	}

	/**
	 * Reads the plants of an .ops file: one plant a line, "sceneId plantId opfFileName x y z scale
	 * inclinationAzimuth inclinationAngle stemTwist" (angles in degrees, the .opf file relative to
	 * the .ops file's directory); '#' starts a comment line.
	 */
	public static List<AmsPlant> readOps (String fileName) throws Exception {
		List<AmsPlant> plants = new ArrayList<AmsPlant> ();
		// Made absolute, so getParentFile is not null for a bare file name and relative .opf paths
		// resolve against it.
		File dir = new File (fileName).getAbsoluteFile ().getParentFile ();
		try (BufferedReader in = new BufferedReader (new FileReader (fileName))) {
			int n = 0;
			for (String line; (line = in.readLine ()) != null;) {
				// Counts every line, including blank and comment lines, so n is the line number in
				// the file.
				n++;
				line = line.trim ();
				if (line.length () == 0 || line.startsWith ("#")) continue;
				// Fields are split on any whitespace, so an .opf name cannot contain spaces;
				// fields after the tenth are ignored.
				String[] t = line.split ("\\s+");
				try {
					if (t.length < 10) throw new Exception ("10 fields expected, found " + t.length);
					File opf = new File (t[2]);
					if (!opf.isAbsolute ()) opf = new File (dir, t[2]);
					double[] v = new double[7];
					// Fields 3 to 9 are x y z scale inclinationAzimuth inclinationAngle stemTwist,
					// in the constructor's order; the sceneId in t[0] is not read.
					for (int i = 0; i < 7; i++) v[i] = Double.parseDouble (t[3 + i]);
					plants.add (new AmsPlant (Integer.parseInt (t[1]), opf.getPath (), v[0], v[1], v[2], v[3], v[4], v[5], v[6]));
				} catch (Exception e) {
					throw new Exception ("Error in " + fileName + " at line " + n + ": " + e.getMessage (), e);
				}
			}
		}
		return plants;
	}

}

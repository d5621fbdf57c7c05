/*
 * Writes the chosen elements as archimed input: each distinct .opf file is copied once into
 * archimedInputDir, then the .ops scene lists each element with its copy's name and placement,
 * then archimed.cfg holds the dialog's settings. init() takes the scene, the dialog fills the
 * public fields, and execute() writes the files; any failure is logged, stored as the report and
 * returned as 1.
 */
package jeeb.simeo.extension.export.archimed;

import capsis.kernel.GScene;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

import jeeb.lib.sketch.extension.Export;
import jeeb.lib.util.Log;
import jeeb.lib.util.Translator;
import jeeb.simeo.defaulttype.Element;
import jeeb.simeo.defaulttype.ElementList;
import jeeb.simeo.defaulttype.Elements;
import jeeb.simeo.defaulttype.FileElement;

/**
 * Exports the plants of a scene as the input of the archimed radiation model: into the input
 * directory, the plants' .opf files, the scene file <sceneName>.ops (one plant a line: sceneId
 * plantId opfFileName x y z scale inclinationAzimuth inclinationAngle stemTwist) and the
 * configuration archimed.cfg ("key = value" lines of the dialog's values).
 */
public class ArchimedOpfExport implements Export {

	static {
		// Static initializers run in order, so the bundle is added before NAME and DESCRIPTION are
		// translated.
		Translator.addBundle ("jeeb.simeo.extension.export.archimed.ArchimedOpfExport");
	}

	public static final String NAME = Translator.swap ("ArchimedOpfExport");
	public static final String DESCRIPTION = Translator.swap ("ArchimedOpfExport.description");
	public static final String AUTHOR = "J. Doe";
	public static final String VERSION = "1.0";

	public ElementList scene;

	// Set by the dialog
	public String sceneName;
	public int numberOfPixels;
	public boolean toriticyEnabled;
	public boolean withImages;
	public boolean forcedZMaxEnabled;
	public double forcedZMax;
	public double azimuth, altitude, latitude, longitude;
	public int iSplitting, jSplitting, kSplitting;
	public double edgeLeft, edgeRight, edgeUp, edgeDown;
	public Collection<Element> elements;
	public String archimedInputDir;
	public String archimedOutputDir;

	private File exportFile;
	private String report = "";

	/**
	 * True only for an ElementList holding at least one element with an .opf file.
	 */
	static public boolean matchWith (Object referent) {
		return referent instanceof ElementList && !Elements.getFileElements ((ElementList) referent, ".opf").isEmpty ();
	}

	public void init (GScene scene) {
		this.scene = (ElementList) scene;
	}

	public ArchimedOpfExportDialog getDialog (JFrame mother) {
		return new ArchimedOpfExportDialog (mother, this);
	}

	public ArchimedOpfExportDialog getDialog (JDialog mother) {
		return new ArchimedOpfExportDialog (mother, this);
	}

	public void activate () {}

	/** Writes the files, returns 0 if ok, 1 on error (see getReport ()). */
	public int execute () {
		// Precondition: archimedInputDir exists, and each member of elements is a FileElement with
		// an .opf file; otherwise the exception lands in the catch below.
		try {
			File dir = new File (archimedInputDir);
			// One copy of each .opf file, renamed if another file has its name
			Map<String, String> copies = new LinkedHashMap<String, String> ();
			exportFile = new File (dir, sceneName + ".ops");
			try (PrintWriter ops = new PrintWriter (exportFile, "UTF-8")) {
				ops.println ("# archimed scene " + sceneName + " (plants: " + elements.size () + ")");
				ops.println ("#sceneId\tplantId\topfFileName\tx\ty\tz\tscale\tinclinationAzimuth\tinclinationAngle\tstemTwist");
				// The scene's date is written as the sceneId of every line.
				int sceneId = scene.getDate ();
				for (Element e : elements) {
					String opf = ((FileElement) e).getFile (".opf");
					// Keyed by source path: a file shared by several plants is copied once, and a
					// different file whose name is taken is prefixed with the map's size, e.g.
					// a/p.opf gives p.opf, then b/p.opf gives 1_p.opf.
					String name = copies.get (opf);
					if (name == null) {
						name = new File (opf).getName ();
						if (copies.containsValue (name)) name = copies.size () + "_" + name;
						// Overwrites any file of that name already in the input directory.
						Files.copy (new File (opf).toPath (), new File (dir, name).toPath (), StandardCopyOption.REPLACE_EXISTING);
						copies.put (opf, name);
					}
					double xt = e.getXTwist (), yt = e.getYTwist ();
					double angle = Math.toDegrees (Math.hypot (xt, yt));
					// Inverts the AmsPlant constructor: a 30 degree lean towards azimuth 90 is
					// stored as xTwist -0.52 and yTwist about 0, giving angle 30 and atan2(0.52,
					// 0) = 90; +360 then % 360 moves negative results into [0, 360), e.g. -90
					// becomes 270.
					double az = angle == 0 ? 0 : (Math.toDegrees (Math.atan2 (-xt, yt)) + 360) % 360;
					ops.println (sceneId + "\t" + e.getId () + "\t" + name + "\t" + e.getX () + "\t" + e.getY () + "\t" + e.getZ ()
							+ "\t" + e.getScale () + "\t" + az + "\t" + angle + "\t" + Math.toDegrees (e.getZTwist ()));
				}
			}
			try (PrintWriter cfg = new PrintWriter (new File (dir, "archimed.cfg"), "UTF-8")) {
				cfg.println ("# archimed configuration, written by " + getClass ().getSimpleName ());
				// forcedZMax is written only when enabled, else the word none.
				Object[] kv = {"scene", exportFile.getName (), "sceneName", sceneName, "numberOfPixels", numberOfPixels,
						"toricity", toriticyEnabled, "withImages", withImages, "forcedZMax", forcedZMaxEnabled ? forcedZMax : "none",
						"sunAzimuth", azimuth, "sunAltitude", altitude, "latitude", latitude, "longitude", longitude,
						"iSplitting", iSplitting, "jSplitting", jSplitting, "kSplitting", kSplitting, "edgeLeft", edgeLeft,
						"edgeRight", edgeRight, "edgeUp", edgeUp, "edgeDown", edgeDown, "outputDir", archimedOutputDir};
				for (int i = 0; i < kv.length; i += 2) cfg.println (kv[i] + " = " + kv[i + 1]);
			}
			report = "ArchimedOpfExport: " + elements.size () + " plants, " + copies.size () + " .opf files, " + exportFile
					+ " and archimed.cfg written in " + dir;
			return 0;
		} catch (Exception e) {
			Log.println (Log.ERROR, "ArchimedOpfExport.execute ()", "Export failed", e);
			report = "ArchimedOpfExport: export failed: " + e;
			return 1;
		}
	}

	public String getReport () {
		return report;
	}

	public File getExportFile () {
		return exportFile;
	}

}

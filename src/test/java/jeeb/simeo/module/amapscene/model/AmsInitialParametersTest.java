/*
 * Checks how the amapscene module reads .ops scene files and builds its initial scene. readOps
 * turns each data line into a placed AmsPlant and skips comments and blank lines. It accepts tabs
 * or spaces, resolves relative OPF paths against the .ops file's folder, and converts angles from
 * degrees to radians. The model is loaded through ModelManager, its settings build the initial
 * scene, and the relay turns that into the root step. Plants are also measured like trees from
 * their placed geometry.
 */
package jeeb.simeo.module.amapscene.model;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import capsis.kernel.ModelManager;
import capsis.kernel.Step;
import jeeb.lib.util.Vertex3d;
import jeeb.simeo.PlantFixtures;
import jeeb.simeo.defaulttype.Element;
import jeeb.simeo.defaulttype.ElementList;
import jeeb.simeo.defaulttype.Elements;
import jeeb.simeo.module.amapscene.gui.AmsRelay;

/** The amapscene module's initial scene: bare soil, or the plants of an .ops file. */
public class AmsInitialParametersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder ();

	/**
	 * TemporaryFolder.newFile fails on an existing name, so each test can call this helper only
	 * once.
	 */
	private File ops (String... lines) throws Exception {
		File f = tmp.newFile ("scene.ops");
		Files.write (f.toPath (), String.join ("\n", lines).getBytes ("UTF-8"));
		return f;
	}

	private AmsModel model () throws Exception {
		// Loads the module by package name; the cast holds only if that module's model is an
		// AmsModel.
		return (AmsModel) ModelManager.getInstance ().loadModel ("jeeb.simeo.module.amapscene");
	}

	@Test
	public void opsLinesGivePlacedPlants () throws Exception {
		File abs = PlantFixtures.writeOpf (new File (tmp.getRoot (), "other/b.opf"), false);
		// The header comment and the empty line give no plants, so only two result. The first line
		// uses tabs and a relative path, which resolves under the temp root; the second uses
		// spaces and an absolute path.
		File f = ops ("# sceneId plantId opfFileName x y z scale inclinationAzimuth inclinationAngle stemTwist", "",
				"1\t7\tplants/a.opf\t1.5\t-2\t0.5\t0.01\t0\t0\t90", "1 8 " + abs.getPath () + " 3 4 0 2 90 10 0");
		List<AmsPlant> l = AmsInitialParameters.readOps (f.getPath ());
		assertEquals (2, l.size ());
		AmsPlant a = l.get (0), b = l.get (1);
		assertEquals (7, a.getId ());
		assertEquals (new File (tmp.getRoot (), "plants/a.opf").getPath (), a.getFile (".opf"));
		assertEquals (abs.getPath (), b.getFile (".opf"));
		assertEquals (-2, a.getY (), 0);
		assertEquals (0.01, a.getScale (), 0);
		// A stem twist of 90 degrees becomes pi/2 around z.
		assertEquals (Math.PI / 2, a.getZTwist (), 1e-9);
		// inclined by 10 degrees towards the y axis: a turn around -x
		assertEquals (-Math.toRadians (10), b.getXTwist (), 1e-9);
		assertEquals (0, b.getYTwist (), 1e-9);
		// its stem (100 high, 10 wide, scale 2) leans towards +y
		Vertex3d[] box = Elements.getAbsoluteBBox (b);
		// With c ≈ 0.985 and s ≈ 0.174: max y ≈ 4 + 34.7 + 9.8 = 48.6 and max z ≈ 197.0 + 1.7 =
		// 198.7, where 10 is half the doubled stem width.
		double c = Math.cos (Math.toRadians (10)), s = Math.sin (Math.toRadians (10));
		assertEquals (4 + 200 * s + 10 * c, box[1].y, 1e-3);
		assertEquals (200 * c + 10 * s, box[1].z, 1e-3);
	}

	@Test
	public void badOpsLineIsReportedWithItsNumber () throws Exception {
		File f = ops ("# plants", "1 1 a.opf 0 0 0 1 0 0 0", "1 2 b.opf 0 0");
		try {
			AmsInitialParameters.readOps (f.getPath ());
			fail ();
		} catch (Exception e) {
			// Passing the message to assertTrue shows it when the check fails.
			assertTrue (e.getMessage (), e.getMessage ().contains ("line 3"));
		}
	}

	@Test
	public void bareSoilProjectHasOnlyTheSoil () throws Exception {
		AmsModel m = model ();
		assertTrue (m.getRelay () instanceof AmsRelay);
		AmsInitialParameters p = m.getSettings ();
		// With bare soil, these extensions go straight to the single soil element.
		p.initXExtension = 30;
		p.initYExtension = 20;
		p.buildInitScene (m);
		Step root = m.getRelay ().initializeModel (p);
		List<Element> l = new ArrayList<Element> (((ElementList) root.getScene ()).getElements ());
		assertEquals (1, l.size ());
		AmsSoil s = (AmsSoil) l.get (0);
		assertEquals (30, s.getXExtension (), 0);
		assertEquals (20, s.getYExtension (), 0);
	}

	@Test
	public void soilCoversThePlantsWhenTheirBoxesAreRequested () throws Exception {
		PlantFixtures.writeOpf (new File (tmp.getRoot (), "p.opf"), true);
		AmsModel m = model ();
		AmsInitialParameters p = m.getSettings ();
		// Turning bare soil off and asking for boxes makes the soil grow to cover the plants
		// listed in the .ops file.
		p.initBareSoil = false;
		p.opsFileName = ops ("1 1 p.opf 10 10 0 1 0 0 0", "1 2 p.opf 50 20 0 1 0 0 0").getPath ();
		p.bboxRequested = true;
		p.buildInitScene (m);
		ElementList scene = (ElementList) p.getInitScene ();
		assertEquals (2, Elements.getFileElements (scene, ".opf").size ());
		// The soil is expected as the scene's first element.
		AmsSoil s = (AmsSoil) scene.getElements ().iterator ().next ();
		// stems 10 wide, leaves 60 long and 30 wide: x from 5 to 50 + 60, y from 10 - 15 to 20 + 15
		assertEquals (5, s.getX (), 1e-3);
		assertEquals (-5, s.getY (), 1e-3);
		// 105 = (50 + 60) - 5 and 40 = (20 + 15) - (-5).
		assertEquals (105, s.getXExtension (), 1e-3);
		assertEquals (40, s.getYExtension (), 1e-3);
	}

	@Test
	public void plantsAreMeasuredAsTreesOnTheirPlacedArchitecture () throws Exception {
		File f = PlantFixtures.writeOpf (new File (tmp.getRoot (), "p.opf"), true);
		// stem 100 high and 10 wide, a leaf 60 long at its top; doubled, turned a quarter
		AmsPlant p = new AmsPlant (1, f.getPath (), 5, 5, 1, 2, 0, 0, 90);
		assertEquals (200, p.getHeight (), 1e-3);
		assertEquals (120, p.getCrownRadius (), 1e-3);
		// The leaf sits at the stem top, so the crown base equals the height.
		assertEquals (200, p.getCrownBaseHeight (), 1e-3);
		assertEquals (2000, p.getDbh (), 1e-3);
	}

}

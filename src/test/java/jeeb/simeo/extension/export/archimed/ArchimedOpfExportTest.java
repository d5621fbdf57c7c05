/*
 * Writes two OPF files of the same name in two directories and builds a scene of soil and the two
 * plants. It then runs ArchimedOpfExport into a temporary input directory. The test checks four
 * things: both OPF copies land there without overwriting each other, the written ops file reads
 * back with the right files, positions, scales and twists, archimed.cfg holds the chosen settings,
 * and matchWith refuses a scene without plants.
 */
package jeeb.simeo.extension.export.archimed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeeb.simeo.PlantFixtures;
import jeeb.simeo.defaulttype.ElementList;
import jeeb.simeo.module.amapscene.model.AmsInitialParameters;
import jeeb.simeo.module.amapscene.model.AmsPlant;
import jeeb.simeo.module.amapscene.model.AmsSoil;

/** The archimed input files of a scene of two plants. */
public class ArchimedOpfExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder ();

	@Test
	public void writesThePlantsTheSceneAndTheConfiguration () throws Exception {
		// two plants whose .opf files have the same name in two directories
		File a = PlantFixtures.writeOpf (new File (tmp.getRoot (), "a/plant.opf"), true);
		File b = PlantFixtures.writeOpf (new File (tmp.getRoot (), "b/plant.opf"), false);
		ElementList scene = new ElementList ();
		scene.addElement (new AmsSoil (-1, 0, 0, 0, 10, 10));
		// The ops read back gives this plant a z twist of Math.toRadians(30), against the 30
		// passed here.
		scene.addElement (new AmsPlant (1, a.getPath (), 1, 2, 0, 0.01, 0, 0, 30));
		scene.addElement (new AmsPlant (2, b.getPath (), 5, 6, 0, 0.02, 120, 15, 0));
		assertTrue (ArchimedOpfExport.matchWith (scene));

		ArchimedOpfExport ex = new ArchimedOpfExport ();
		ex.init (scene);
		File in = tmp.newFolder ("in");
		ex.sceneName = "s1";
		ex.numberOfPixels = 500;
		ex.latitude = 43.6;
		// Only the plants are exported, not the soil.
		ex.elements = scene.getElements ().stream ().filter (e -> e instanceof AmsPlant).collect (java.util.stream.Collectors.toList ());
		ex.archimedInputDir = in.getPath () + File.separator;
		ex.archimedOutputDir = in.getPath () + File.separator + "out" + File.separator;
		// The test expects 0 from a run that succeeds.
		assertEquals (0, ex.execute ());

		assertTrue (new File (in, "plant.opf").isFile ());
		// The second plant.opf is copied under a "1_" prefix, so it does not overwrite the first.
		assertTrue (new File (in, "1_plant.opf").isFile ());
		List<AmsPlant> l = AmsInitialParameters.readOps (ex.getExportFile ().getPath ());
		assertEquals (2, l.size ());
		AmsPlant p = l.get (1);
		// The ops entry points to the renamed copy.
		assertEquals (new File (in, "1_plant.opf").getPath (), p.getFile (".opf"));
		assertEquals (6, p.getY (), 0);
		assertEquals (0.02, p.getScale (), 0);
		AmsPlant q = (AmsPlant) scene.getElements ().toArray ()[2];
		// Twists read back must match those of the source plant, in the getters' unit.
		assertEquals (q.getXTwist (), p.getXTwist (), 1e-9);
		assertEquals (q.getYTwist (), p.getYTwist (), 1e-9);
		assertEquals (Math.toRadians (30), l.get (0).getZTwist (), 1e-9);

		List<String> cfg = Files.readAllLines (new File (in, "archimed.cfg").toPath ());
		assertTrue (cfg.contains ("scene = s1.ops"));
		assertTrue (cfg.contains ("numberOfPixels = 500"));
		assertTrue (cfg.contains ("latitude = 43.6"));
		// An unset forced maximum height is written as "none".
		assertTrue (cfg.contains ("forcedZMax = none"));
	}

	@Test
	public void aSceneWithoutOpfFilesDoesNotMatch () {
		ElementList scene = new ElementList ();
		scene.addElement (new AmsSoil (-1, 0, 0, 0, 10, 10));
		// Soil alone holds no plant with an .opf file, so the export does not apply.
		assertFalse (ArchimedOpfExport.matchWith (scene));
	}

}

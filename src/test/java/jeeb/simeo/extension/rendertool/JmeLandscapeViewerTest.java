/*
 * Runs the render tool end to end on a scene of one soil and two plants built from generated OPF
 * files. The scene is attached to a project, and the tool must accept it. The tool is then
 * initialised, given a point of view, and run past its settings dialog. The test reads back the
 * image and the scene file written beside it, whose non-comment lines hold the scene name, the
 * camera and the plant lines, and the landscape viewer must load both plants from that file.
 */
package jeeb.simeo.extension.rendertool;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import capsis.kernel.Project;
import jeeb.landscape.src.LandscapeViewer;
import jeeb.lib.util.Vertex3d;
import jeeb.simeo.PlantFixtures;
import jeeb.simeo.defaulttype.Element;
import jeeb.simeo.defaulttype.ElementList;
import jeeb.simeo.module.amapscene.model.AmsModel;
import jeeb.simeo.module.amapscene.model.AmsPlant;
import jeeb.simeo.module.amapscene.model.AmsSoil;

/** The render tool writes the scene file and the plants' OBJ files, then renders them (x86_64 + display). */
public class JmeLandscapeViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder ();

	@Test
	public void writesTheSceneFileThatTheViewerReadsAndRenders () throws Exception {
		// When PlantFixtures.canRender is false, the test is skipped rather than failed.
		assumeTrue (PlantFixtures.canRender ());
		File leafy = PlantFixtures.writeOpf (tmp.newFile ("leafy.opf"), true);
		File stem = PlantFixtures.writeOpf (tmp.newFile ("stem.opf"), false);
		ElementList scene = new ElementList ();
		scene.addElement (new AmsSoil (-1, -5, -5, 0, 10, 10));
		scene.addElement (new AmsPlant (2, stem.getPath (), -1, 2, 0, 2, 0, 0, 0));
		scene.addElement (new AmsPlant (1, leafy.getPath (), 1, 0, 0, 1, 0, 0, 90));
		// The Project is built only for its effect on the scene and model; the reference is not
		// kept.
		new Project (new AmsModel (), scene);
		assertTrue (JmeLandscapeViewer.matchWith (scene));

		JmeLandscapeViewer tool = new JmeLandscapeViewer (scene);
		tool.init (scene);
		// the dialog lists the plants sorted by id
		assertEquals (1, new TreeSet<Element> (tool.getPlantList ()).first ().getId ());
		tool.setPov (new Vertex3d (0, -5, 1), new Vertex3d (0, 0, 0.6));
		// The settings file lives in the working directory; the finally block deletes it only if
		// this run created it, so an existing one is left in place.
		File cfg = new File ("properties.cfg");
		boolean hadCfg = cfg.exists ();
		try {
			PlantFixtures.acceptJmeSettingsDialog ();
			assertEquals (0, tool.execute ());
		} finally {
			if (!hadCfg) cfg.delete ();
		}
		File png = new File (tool.getImageFileName ());
		assertTrue (png.isFile ());

		File lv = new File (png.getParentFile (), "scene.lv");
		// Dropping the lines that start with # puts the scene name at index 0, the camera at 1 and
		// a plant at 2.
		List<String> lines = Files.readAllLines (lv.toPath ()).stream ().filter (l -> !l.startsWith ("#")).collect (Collectors.toList ());
		assertEquals ("scene_1", lines.get (0));
		// The camera line is the eye then the target from setPov, separated by tabs.
		assertEquals ("0.0\t-5.0\t1.0\t0.0\t0.0\t0.6", lines.get (1));
		// the plant's scale times 0.01 (OBJ units to metres)
		assertEquals ("2 -1.0 2.0 0.0 0.0 0.0 0.0 0.02 " + new File (lv.getParentFile (), "plant_2.obj"), lines.get (2));
		// Plant 1 comes from the leafy fixture and gets a material file next to its OBJ.
		assertTrue (new File (lv.getParentFile (), "plant_1.mtl").isFile ());

		// Reading the written file back with the landscape viewer must give both plants.
		assertEquals (2, new LandscapeViewer (lv.getPath ()).plantList.size ());
	}

}

package jeeb.landscape.src;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jme.app.AbstractGame;
import com.jme.system.GameSettings;
import com.jme.system.PropertiesGameSettings;

import jeeb.lib.formats.ObjTreeWriter;
import jeeb.simeo.PlantFixtures;

/** Renders a .lv scene to a PNG (x86_64 and a display with GLX, e.g. Xvfb). */
public class LandscapeViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder ();

	@Test
	public void rendersTheScenePlantsIntoTheScreenshot () throws Exception {
		// The test is skipped, not failed, where nothing can be rendered.
		assumeTrue (PlantFixtures.canRender ());
		File dir = tmp.getRoot ();
		// a one-material plant (its OBJ loads as a single mesh) and a two-material one
		new ObjTreeWriter (new File (dir, "stem.obj").getPath (), new File (dir, "stem.mtl").getPath ()).save (PlantFixtures.plant (false));
		new ObjTreeWriter (new File (dir, "leafy.obj").getPath (), new File (dir, "leafy.mtl").getPath ()).save (PlantFixtures.plant (true));
		File lv = new File (dir, "scene.lv");
		try (PrintWriter w = new PrintWriter (lv)) {
			w.println ("# test scene");
			w.println ("shot");
			w.println ("0\t-5\t1\t0\t0\t0.6");
			w.println ("1 -0.8 0 0 0 0 0 0.01 " + new File (dir, "stem.obj"));
			w.println ("2 0.8 0.5 0 0 0 1.5 0.01 " + new File (dir, "leafy.obj"));
		}
		final File cfg = new File (dir, "properties.cfg");
		// A 320 by 240 window, not fullscreen, on LWJGL, with its settings in the temporary
		// folder.
		LandscapeViewer app = new LandscapeViewer (lv.getPath (), true) {
			protected GameSettings getNewSettings () {
				PropertiesGameSettings s = new PropertiesGameSettings (cfg.getPath ());
				s.setWidth (320);
				s.setHeight (240);
				s.setDepth (24);
				s.setFullscreen (false);
				s.setRenderer ("LWJGL");
				return s;
			}
		};
		assertEquals (2, app.plantList.size ());
		// z-up scene to y-up
		assertEquals (-0.8f, app.plantList.get (0).position.x, 0);
		// The second plant's y of 0.5 becomes a z of -0.5.
		assertEquals (-0.5f, app.plantList.get (1).position.z, 0);
		assertEquals (1.5f, app.plantList.get (1).twist.z, 0);
		// No configuration dialog opens, so start runs without a user.
		app.setConfigShowMode (AbstractGame.ConfigShowMode.NeverShow);
		app.start ();

		// getScreenshotName has no extension; the file written is that name plus ".png".
		File png = new File (app.getScreenshotName () + ".png");
		assertTrue (png.isFile ());
		BufferedImage img = ImageIO.read (png);
		// dark pixels of the stems on the white background, left and right of the middle
		int left = 0, right = 0;
		for (int x = 0; x < img.getWidth (); x++)
			for (int y = 0; y < img.getHeight (); y++)
				if ((img.getRGB (x, y) & 0xff) < 128) {
					if (x < img.getWidth () / 2) left++;
					else right++;
				}
		// More than 100 dark pixels on each side shows both plants drawn: the stem at x -0.8 and
		// the leafy plant at 0.8.
		assertTrue ("left " + left + ", right " + right, left > 100 && right > 100);
	}

	/** A scene named without a directory (as main names its scene off Windows) shoots beside it. */
	@Test
	public void sceneNamedWithoutDirectoryShootsBesideIt () throws Exception {
		File lv = new File ("LandscapeViewerTest.lv");
		try (PrintWriter w = new PrintWriter (lv)) {
			w.println ("shot");
		}
		try {
			// A scene path without a directory makes the screenshot resolve against the working
			// directory.
			assertEquals (new File ("shot").getAbsolutePath (), new LandscapeViewer (lv.getPath (), true).getScreenshotName ());
		} finally {
			// The scene file sits in the working directory and is deleted even when the assertion
			// fails.
			lv.delete ();
		}
	}

}

package jeeb.workspace.archimede.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3f;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.mesh.Polygon3D;
import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.MmrConfig;
import jeeb.workspace.archimede.light.IncidentLight;
import jeeb.workspace.archimede.light.LambertianModel;
import jeeb.workspace.archimede.old.SolarRadiation;
import jeeb.workspace.archimede.scene.Plant;
import jeeb.workspace.archimede.scene.Scene;
import jeeb.workspace.archimede.scene.Species;
import jeeb.workspace.archimede.util.ImageTabbedView;

/**
 * The MMR engine (the Run of MmrLauncherDialog) on two plants of one 2 x 2 m horizontal leaf each,
 * in a toric 10 x 10 m plot, lit by 10 MJ m-2 from the zenith and 5 MJ m-2 from the low sector 11.
 */
public class MmrLauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a plant whose only organ is a 2 x 2 m square leaf 2 m above its base, so each plant
	 * holds 4 m2 of leaf.
	 */
	private static Plant plant(String name, float x, float y) {
		ArchiTree tree = new ArchiTree();
		ArchiNode root = new ArchiNode(ArchiType.PLANT);
		tree.setRoot(root);
		// The leaf type is built from the name "Leaf" and the LEAF scale, the same way as the type
		// the species' radiative model is registered under below.
		ArchiNode leaf = new ArchiNode(new ArchiType("Leaf", ArchiType.LEAF.getScale()));
		MeshGeometry geom = new MeshGeometry();
		geom.setMesh(new Polygon3D(new Point3f[] { new Point3f(-1, -1, 2), new Point3f(1, -1, 2),
				new Point3f(1, 1, 2), new Point3f(-1, 1, 2) }));
		leaf.setGeometry(geom);
		tree.addComponent(root, leaf);
		Plant plant = new Plant(name, tree, new Point3f(x, y, 0), new Point3f(), 1);
		plant.setSpeciesName("leafy");
		return plant;
	}

	@Test
	public void lightIsSharedBetweenLeavesAndSoil() throws Exception {
		// The run writes two_mmr.txt into the output path, so it is pointed at the temporary
		// folder that the last assertion reads.
		ArchimedConfig.getInstance().dirConfig.setOutputPath(tmp.getRoot().getPath());
		Scene scn = new Scene("two");
		scn.setPlotBox(new Point3f(0, 0, 0), new Point3f(10, 10, 4));
		// A 2 x 2 x 1 split gives four 5 x 5 m soil cells, which with the two leaves makes the 6
		// nodes expected after the run.
		scn.setPlotSplitting(2, 2, 1);
		Plant p1 = plant("p1", 2.5f, 2.5f), p2 = plant("p2", 7.5f, 7.5f);
		scn.addPlant(p1);
		scn.addPlant(p2);
		scn.createPlantSpeciesMap();
		scn.setSpeciesTypes();
		for (Species sp : scn.speciesSet)
			sp.setRadiativeModel(new ArchiType("Leaf", ArchiType.LEAF.getScale()), new LambertianModel(0.1f, 0.1f));

		IncidentLight light = new IncidentLight();
		SolarRadiation rad = new SolarRadiation();
		// Sector 0 is the zenith, and sector 11 is the low sector whose elevation is used for
		// sinLow.
		rad.globalTurtle[0] = 10f;
		rad.globalTurtle[11] = 5f;
		light.setCumulatedRad(rad);
		// A toric plot with 40000 pixels on 10 x 10 m gives a 200 x 200 image of 0.05 m pixels,
		// which is the extra 0.05 m column of the first soil cell.
		MmrConfig cfg = new MmrConfig(true, 40000, false, 0, scn);
		cfg.setIncidentLight(light);
		// No view is given, so no direction images are shown.
		MmrLauncher launcher = new MmrLauncher(cfg, null);
		launcher.run();

		assertEquals(6, launcher.nodes.size()); // 2 leaves, 4 soil cells
		// Light from sector 11 reaches horizontal ground scaled by the sine of its 10.81°
		// elevation: 5 x 0.1876 = 0.94, so about 10.94 MJ m-2 in all, or about 1094 over 100 m2.
		float sinLow = (float) Math.sin(Math.toRadians(10.81));
		float total = 0;
		for (ArchiNode node : launcher.nodes) total += (Float) node.get("interception");
		// every pixel of the toric plot gives its light to one element
		assertEquals((10 + 5 * sinLow) * 100, total, 0.5);
		for (int k = 0; k < 2; k++) {
			ArchiNode leaf = launcher.nodes.get(k);
			// A 4 m2 leaf intercepts about 10.94 x 4 = 43.8, with a tolerance for the pixels along
			// its edges.
			assertEquals((10 + 5 * sinLow) * 4, (Float) leaf.get("interception"), 2.5);
			// the soil below sends part of its light back up to the leaf
			assertTrue((Float) leaf.get("irradiation") > (Float) leaf.get("interception"));
		}
		// the cells under a leaf get less than a quarter of the plot's light (the first cell keeps
		// the pixel column it shares with the next one: 5.05 x 5 m less the leaf)
		ArchiNode cell0 = launcher.nodes.get(2);
		// 5.05 x 5 = 25.25 m2 less the 4 m2 leaf leaves 21.25 m2, so about 10.94 x 21.25 = 232.4.
		assertEquals((10 + 5 * sinLow) * 21.25, (Float) cell0.get("interception"), 2.5);
		// The file has one line per node, 6 in all, plus one more line.
		assertEquals(7, Files.readAllLines(new File(tmp.getRoot(), "two_mmr.txt").toPath()).size());
	}

	/** A second run with 10000 pixels after one with 40000 has a 100 x 100 image. */
	@Test
	public void newPixelCountGivesANewImageSize() {
		Scene scn = new Scene("plot");
		scn.setPlotBox(new Point3f(0, 0, 0), new Point3f(10, 10, 4));
		MmrConfig cfg = new MmrConfig(true, 40000, false, 0, scn);
		cfg.config();
		cfg.setImagePixels(10000);
		cfg.config();
		assertEquals(100, cfg.getImgSize().x);
	}

	/** An organ seen twice in a pixel (the soil's extra column on a toric plot) does not scatter into itself. */
	@Test
	public void organIsNotItsOwnNeighbour() {
		ArchiNode leaf = new ArchiNode(), soil = new ArchiNode();
		MuscEntities entities = new MuscEntities(Arrays.asList(leaf, soil));
		PixelTable table = new PixelTable(1, 1);
		// The values 2 for the leaf and 0 for the soil put the leaf above the soil in this single
		// pixel, and the soil is inserted twice as on a toric plot.
		table.pixTable[0][0].insert(table.new PixelInfo(2, leaf));
		table.pixTable[0][0].insert(table.new PixelInfo(0, soil));
		table.pixTable[0][0].insert(table.new PixelInfo(0, soil));
		table.viewFactors(0, entities);
		MuscEntities.MuscEntity self = MuscEntities.getEntity(soil);
		assertFalse(self.directionalTargets.get(46).targetPixels.containsKey(self));
	}

	/** A soil cell under a leaf sends part of what it received back up to the leaf. */
	@Test
	public void soilScattersUpToTheLeafAbove() {
		ArchiNode leaf = new ArchiNode(), soil = new ArchiNode();
		MuscEntities entities = new MuscEntities(Arrays.asList(leaf, soil));
		PixelTable table = new PixelTable(1, 1);
		table.pixTable[0][0].insert(table.new PixelInfo(2, leaf));
		table.pixTable[0][0].insert(table.new PixelInfo(0, soil));
		table.viewFactors(0, entities);
		// The leaf receives nothing directly, so any light it ends with can only have come back up
		// from the soil.
		leaf.set("irradiance", 0f);
		soil.set("irradiance", 10f);
		entities.propagate();
		assertTrue(MuscEntities.getEntity(leaf).irrad > 0);
	}

	/** With images asked, each direction's image is put in the view on the event thread, and the view shows it. */
	@Test
	public void directionImagesGoToTheViewOnTheEventThread() throws Exception {
		ArchimedConfig.getInstance().dirConfig.setOutputPath(tmp.getRoot().getPath());
		Scene scn = new Scene("one");
		scn.setPlotBox(new Point3f(0, 0, 0), new Point3f(10, 10, 4));
		scn.addPlant(plant("p1", 5, 5));
		scn.createPlantSpeciesMap();
		scn.setSpeciesTypes();
		IncidentLight light = new IncidentLight();
		light.setCumulatedRad(new SolarRadiation());
		// This run is not toric and uses 400 pixels, with direction images turned on.
		MmrConfig cfg = new MmrConfig(false, 400, true, 0, scn);
		cfg.setIncidentLight(light);
		// Each addImage call records whether it ran on the event dispatch thread.
		List<Boolean> onEdt = new ArrayList<>();
		ImageTabbedView itv = new ImageTabbedView(new JFrame()) {
			@Override
			public void addImage(BufferedImage img, String name) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
				super.addImage(img, name);
			}
		};
		new MmrLauncher(cfg, itv).run();
		// The empty task queued behind everything the run posted to the event thread makes the
		// checks below wait until every image has been added.
		SwingUtilities.invokeAndWait(() -> {});
		// There is one image per turtle sector, 46 in all.
		assertEquals(46, onEdt.size());
		assertTrue(!onEdt.contains(false));
		assertTrue(itv.getHeight() > 20);
		// Disposing of the view frees the frame created for it.
		itv.dispose();
	}
}

package jeeb.workspace.archimede.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The old model's run (MirLauncher.main, MirStretch over a stretch scene): a porous organ of one
 * plant above an opaque leaf of another, lit from the zenith, translucent mode.
 */
public class MirStretchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void porousOrganShadesTheLeafBelow() throws Exception {
		File work = tmp.getRoot();
		new File(work, "Scenes").mkdir();
		new File(work, "Images").mkdir();
		try (PrintWriter cfg = new PrintWriter(new File(work, "mmr.cfg"))) {
			cfg.println("scene\tstretch");
			cfg.println("torus\t1");
			for (String s : new String[] { "xmin 0", "ymin 0", "zmin 0", "xmax 4", "ymax 4", "zmax 2",
					"cellsX 2", "cellsY 2", "pixels 6400", "output 0" })
				cfg.println(s);
			for (int d = 0; d < 46; d++) cfg.println("flux" + d + "\t" + (d == 0 ? 100 : 0));
			cfg.println("translucent\t1");
			cfg.println("slope\t0");
			cfg.println("azimuth\t0");
		}
		try (PrintWriter scn = new PrintWriter(new File(work, "Scenes/stretch.txt"))) {
			scn.println("organs\t2");
			scn.println("header");
			scn.println("header");
			scn.println("0\t0\t1\t0\t0\tleaf\t0\tP1\ttr\t0.5 0.5 1  1.5 0.5 1  0.5 1.5 1");
			scn.println("0\t0\t2\t0\t0\tcrown\t0\tP0\ttr\t0.5 0.5 1.5  1.5 0.5 1.5  0.5 1.5 1.5");
			scn.println("#OPTICAL_MODELS\t2");
			scn.println("P0\tporosity 0.5");
			scn.println("P1\tlambert 0.1 0.05");
			scn.println("#SPECIES\t2");
			scn.println("1\tcoffee");
			scn.println("2\tshade");
			scn.println("#PLANT\t2");
			scn.println("1\tcoffee1");
			scn.println("2\tshade2");
		}
		Configuration.setDefault(work.getPath());
		MirLauncher.main(new String[0]);

		Map<String, String[]> rows = new HashMap<String, String[]>();
		List<String> lines = Files.readAllLines(new File(work, "stretch_mir.txt").toPath());
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split("\t");
			rows.put(f[0] + "/" + f[1], f);
		}
		// the porous crown takes half the light, the leaf below the other half
		assertEquals(50, Float.parseFloat(rows.get("shade2/crown")[3]), 8);
		assertEquals(50, Float.parseFloat(rows.get("coffee1/leaf")[3]), 8);
		// alone in its plant the leaf would take all: 50 % of its isolated light
		assertEquals(50, Float.parseFloat(rows.get("coffee1/leaf")[4]), 8);
		// soil: the shaded 2 x 2 cell loses the leaf's 0.5 m2, the other cells are bare
		float shaded = Float.parseFloat(rows.get("soil/" + lines.get(lines.size() - 4).split("\t")[1])[3]);
		assertEquals(87.5, shaded, 3);
		assertEquals(100, Float.parseFloat(lines.get(lines.size() - 1).split("\t")[3]), 0.5);
		assertTrue(new File(work, "Images/stretch_soil.bmp").isFile());
	}

	/** A voxel space of given splits, or of a voxel count, takes an organ in the voxels it spans. */
	@Test
	public void voxelSpaceTakesAnOrgan() {
		BoundingBox box = new BoundingBox(new Point3D(0, 0, 0), new Point3D(2, 2, 2));
		for (VoxelSpace space : new VoxelSpace[] { new VoxelSpace(box, 2, 2, 2), new VoxelSpace(box, 8) }) {
			space.addObjectToVoxels(new Organ(), new BoundingBox(new Point3D(0.5f, 0.5f, 0.5f), new Point3D(1.5f, 0.6f, 0.6f)));
			assertEquals(1, space.getVoxelArray()[1][0][0].getOrganList().size());
		}
	}
}

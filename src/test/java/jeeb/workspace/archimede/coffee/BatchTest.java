package jeeb.workspace.archimede.coffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.archimede.palms.Coconut;

/**
 * coffee.Batch, summaries mode: every axis of a digitised plant gets its row in the output file,
 * even while the event thread (where the text area is filled) is busy.
 */
public class BatchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static File plantFile(File dir) throws Exception {
		File file = new File(dir, "P1_Ru_T0_c1.txt");
		Files.write(file.toPath(), ("Trunk\n<c1> <25;3> <1;5.0;10;10;> <2;5.0;10;10;> <3;5.0;10;10;>\n\n"
				+ "Primary\n<1> <5;2;60> <1;3.0;8;8;> <2;3.0;8;8;>\n<2> <5;2;60> <1;3.0;8;8;> <2;3.0;8;8;>\n"
				+ "Secondary\n<1-2> <3;2> <1;2.0;6;;> <2;2.0;6;;>\n\nTertiary\n\n").getBytes());
		return file;
	}

	@Test
	public void summariesHoldEveryAxis() throws Exception {
		File dir = tmp.newFolder();
		plantFile(dir);
		Batch.path = dir.getPath() + File.separator;
		Batch.option = 0;
		Batch.header = true;
		File out = new File(dir, "extractSummaries.txt");
		// keep the event thread busy while the extraction prints
		SwingUtilities.invokeLater(() -> { try { Thread.sleep(500); } catch (InterruptedException e) {} });
		try (FileOutputStream fos = new FileOutputStream(out)) {
			Batch.output("P1_Ru_T0_c1.txt", fos);
		}
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(5, lines.size()); // header, trunk, 1, 1-2, 2
		assertTrue(lines.get(3).contains("\t1-2\t1\t2\t"));
		assertTrue(lines.get(4).contains("\tRu\tT0\tc1\t2\t2\t"));
	}

	/** As main runs them, summaries then profiles: the profiles file starts with its header too. */
	@Test
	public void profilesAfterSummariesHaveTheirHeader() throws Exception {
		File dir = tmp.newFolder();
		plantFile(dir);
		Files.write(new File(dir, "fileList.txt").toPath(), "P1_Ru_T0_c1.txt\n".getBytes());
		Batch.path = dir.getPath() + File.separator;
		Batch.option = 0;
		Batch.extract();
		Batch.option = 1;
		Batch.extract();
		assertEquals("Data for each metamer in axes", Files.readAllLines(new File(dir, "extractProfiles.txt").toPath()).get(0));
	}

	/** The plot name is the file name's first field, also when the directory ends with a slash. */
	@Test
	public void plotNameLeavesTheDirectoryOut() throws Exception {
		ArchiTree tree = new CoffeeArchiTree().readAndCheck(plantFile(tmp.newFolder()).getPath());
		assertEquals("P1", tree.getRoot().get("Plot"));
	}

	/**
	 * The coconut palm builder beside the coffee tools (palms.Coconut.main): the last frond bends
	 * from its insertion to the final angle it prints, 93.2 degrees.
	 */
	@Test
	public void coconutFrondEndsAtItsFinalAngle() throws Exception {
		Coconut.main(new String[0]);
		File file = new File("D:\\Mes Donnees\\Simuls\\Outputs\\monCoco.opf");
		String opf = new String(Files.readAllBytes(file.toPath()));
		file.delete();
		// the insertion angle and the bending of each segment of the last frond (written first)
		Matcher m = Pattern.compile("<(?:YInsert|YEuler)>([^<]*)<").matcher(opf.substring(opf.indexOf("\"frond19\""), opf.indexOf("\"frond18\"")));
		double angle = 0;
		while (m.find())
			angle += Double.parseDouble(m.group(1));
		assertEquals(93.2, angle, 0.5);
	}
}

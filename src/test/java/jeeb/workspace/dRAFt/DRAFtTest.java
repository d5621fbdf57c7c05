package jeeb.workspace.dRAFt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.DeepCopy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DRAFtTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The command line reads the sample XML parameters and writes one OPF file per step. */
	@Test
	public void commandLineWritesOpfFiles() throws Exception {
		String home = System.getProperty("user.home");
		// DRAFt writes its OPF files under user.home, so it is redirected to the temporary folder
		// and restored in finally even if main throws.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			DRAFt.main(new String[] {"data/dRAFt/draft.xml", "4", "2"});
		} finally {
			System.setProperty("user.home", home);
		}
		// The files checked are the ones for ages 2 and 4.
		for (int age : new int[] {2, 4}) {
			File f = new File(tmp.getRoot(), "SampleDRAFt_" + age + ".opf");
			assertTrue(f.getName(), f.length() > 0);
		}
	}

	/** At time 1 the physiology (priority 0) feeds the trunk bud before it bursts (priority 1). */
	@Test
	public void physiologyRunsBeforeBudburst() {
		DRAFt d = new DRAFt();
		d.init(new DRAFtParam(), 3, 1);
		d.runTo(1);
		ArchiNode shoot = d.getplant().getTrunk().getFirstComponent();
		assertTrue(shoot.getLength() > 0 && shoot.getWidth() > 0);
	}

	/** A copied plant gets its bud events back (their descriptions parse again). */
	@Test
	public void copiedPlantKeepsItsBuds() {
		DRAFt d = new DRAFt();
		d.init(new DRAFtParam(), 6, 1);
		d.runTo(3);
		DRAFtPlant copy = (DRAFtPlant) DeepCopy.copy(d.getplant());
		DRSFtCollet collet = (DRSFtCollet) copy.getRoot();
		// The node count is read on the copy's collet, so the growth measured below comes from the
		// copy's buds.
		int before = collet.nbnodes;
		// Axes are the descendants at scale 2, and each is expected to add exactly one node.
		int axes = copy.getRoot().getDescendants(new jeeb.lib.structure.conditions.EqualScaleCondition(2)).size();
		d.setPlant(copy);
		d.runTo(4);
		// every bud of the copy runs once at time 4
		assertEquals(axes, collet.nbnodes - before);
	}
}

/*
 * Exercises jeeb.lib.util through its static entry points. Settings is global to the process, so
 * every key carries a "utilTest." prefix to keep clear of other tests. The tests cover typed
 * Settings getters and the save and load of a property file, Translator's fallback to the key,
 * DeepCopy's copy of a nested list, and CSVFile reading with tab and custom separators.
 */
package jeeb.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shared rules of jeeb.lib.util: Settings, Translator, DeepCopy, CSVFile.
 */
public class UtilTest {

	/**
	 * Each test gets a fresh directory, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder ();

	@Test
	public void settingsTypedDefaultsAndFallBack () throws Exception {
		// The overload is picked by the default's type: an absent key returns the default in that
		// same type.
		assertEquals ("def", Settings.getProperty ("utilTest.absent", "def"));
		assertEquals (7, Settings.getProperty ("utilTest.absent", 7));
		assertEquals (2.5, Settings.getProperty ("utilTest.absent", 2.5), 0);
		assertTrue (Settings.getProperty ("utilTest.absent", true));

		Settings.setProperty ("utilTest.int", 12);
		Settings.setProperty ("utilTest.bool", false);
		Settings.setProperty ("utilTest.text", "abc");
		assertEquals (12, Settings.getProperty ("utilTest.int", 0));
		assertFalse (Settings.getProperty ("utilTest.bool", true));
		// a value of another type gives the default
		assertEquals (3, Settings.getProperty ("utilTest.text", 3));

		// a key never set falls back to the System property
		System.setProperty ("utilTest.system", "fromSystem");
		assertEquals ("fromSystem", Settings.getProperty ("utilTest.system", "def"));

		// save and load, a missing file is no error
		String f = new File (tmp.getRoot (), "s.properties").getPath ();
		// The save writes 12. Setting 1 in memory and then loading brings 12 back, so a load
		// overwrites current values.
		Settings.savePropertyFile (f);
		Settings.setProperty ("utilTest.int", 1);
		Settings.loadPropertyFile (f);
		assertEquals (12, Settings.getProperty ("utilTest.int", 0));
		Settings.loadPropertyFile (new File (tmp.getRoot (), "none.properties").getPath ());
	}

	@Test
	public void translatorFallsBackToTheKey () {
		// The bundle name may not resolve; with no label found, swap returns the key unchanged.
		Translator.addBundle ("jeeb.absent.Labels");
		assertEquals ("UtilTest.someKey", Translator.swap ("UtilTest.someKey"));
	}

	@Test
	public void deepCopyCopiesTheGraph () {
		List<List<Integer>> l = new ArrayList<List<Integer>> ();
		l.add (new ArrayList<Integer> ());
		l.get (0).add (3);
		@SuppressWarnings("unchecked")
		List<List<Integer>> c = (List<List<Integer>>) DeepCopy.copy (l);
		assertEquals (l, c);
		assertNotSame (l.get (0), c.get (0));
		assertNull (DeepCopy.copy (new Object ())); // not Serializable
	}

	@Test
	public void csvFileReading () throws Exception {
		File f = tmp.newFile ("a.csv");
		try (FileWriter w = new FileWriter (f)) {
			// Tab-separated text: the first row has two cells, the second has three, and the
			// quotes around "x y" are stripped.
			w.write ("#\tname\n1\t\"x y\"\t2.5\n");
		}
		CSVFile tab = new CSVFile (f.getPath ());
		assertEquals (2, tab.getRowsCount ());
		// The column count is that of the widest row.
		assertEquals (3, tab.getColsCount ());
		assertEquals ("#", tab.getData (0, 0));
		assertEquals ("x y", tab.getData (1, 1));
		assertEquals ("", tab.getData (0, 2)); // absent cell
		// An out-of-range row also gives "" rather than throwing.
		assertEquals ("", tab.getData (5, 0));

		File g = tmp.newFile ("b.csv");
		try (FileWriter w = new FileWriter (g)) {
			w.write ("a; b ;c\n");
		}
		// With ';' as separator, cells are trimmed: " b " becomes "b".
		assertEquals ("b", new CSVFile (g.getPath (), ';').getData (0, 1));
	}

}

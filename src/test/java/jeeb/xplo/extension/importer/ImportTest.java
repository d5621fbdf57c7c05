package jeeb.xplo.extension.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.Project;
import capsis.kernel.Step;
import jeeb.lib.formats.ElasticLineWriter;
import jeeb.lib.formats.MTGWriter;
import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Import;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.SmallTree;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.planteditor.model.PEModel;

/**
 * File > Import (OPF, LIG+DTA, MTG): a plant editor project is made current and the ArchiModel of
 * the main frame holds the nodes of the file. Needs a display (the main frame owns the 3D view).
 */
public class ImportTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder ();

	/**
	 * Closes every project the test opened. The list is copied because removeProject changes it.
	 */
	@After
	public void closeProjects () {
		for (Project p : new ArrayList<Project> (Current.getInstance ().getProjects ())) Current.getInstance ().removeProject (p);
	}

	/** Runs the import as the Import menu does and waits for the project to be current. */
	public static ArchiModel importFiles (Import imp, File... files) throws Exception {
		ArchiModel archiModel = MainFrame.getInstance ().getFacade ().getArchiModel ();
		// The import must accept the main frame's model, as the Import menu requires.
		assertTrue (imp.matchWith (archiModel));
		// The step before the import, used to tell when the new step has become current.
		Step before = Current.getInstance ().getStep ();
		imp.setImportFile (files);
		assertEquals (0, imp.execute ());
		assertNotNull (imp.getReport ());
		// Polls at most 200 × 50 ms = 10 s. A timeout is not an error here; the assertion below
		// catches it.
		for (int i = 0; i < 200 && Current.getInstance ().getStep () == before; i++) Thread.sleep (50);
		// the step is set on the event thread, which then shows it: wait until it has
		javax.swing.SwingUtilities.invokeAndWait (() -> {});
		Step step = Current.getInstance ().getStep ();
		// A new step is current, and it belongs to a plant editor project.
		assertTrue (step != before && step.getProject ().getModel () instanceof PEModel);
		return archiModel;
	}

	private SmallTree plant () {
		SmallTree t = new SmallTree ();
		new DefaultGeometryBuilder ().computeGeometry (t.tree);
		return t;
	}

	@Test
	public void opfImportShowsTheFilesPlants () throws Exception {
		SmallTree a = plant ();
		File fa = dir.newFile ("a.opf");
		new OPFWriterV2 (fa.getPath ()).save (a.tree);
		// The same file is imported twice, so both plants carry the same ids.
		ArchiModel m = importFiles (new OPFImport (), fa, fa);
		// one plant per file, under a scene node
		assertEquals (2, m.getSplittedScene ().size ());
		// Index 1 is the second plant. It has as many nodes as the file.
		assertEquals (a.tree.getNodes ().size (), m.getSplittedScene ().get (1).getNodes ().size ());
		// the files repeat their ids, the scene does not: the 3D view maps a pick back to the second plant's node
		ArchiNode j2 = a.in (m.getSplittedScene ().get (1), a.j2);
		assertNotNull (j2.getGeometry ());
		// Looking up the id returns the second plant's node, so the scene gave it an id of its
		// own.
		assertSame (j2, m.getNode (j2.getItemId ()));
	}

	@Test
	public void ligImportReadsTheDtaBeside () throws Exception {
		SmallTree a = plant ();
		File lig = dir.newFile ("a.lig");
		// The DTA file is written beside the LIG file with the same base name, where the import
		// looks for it.
		new ElasticLineWriter (lig.getPath (), new File (dir.getRoot (), "a.dta").getPath ()).save (a.tree);
		ArchiModel m = importFiles (new LIGImport (), lig);
		assertEquals (1, m.getSplittedScene ().size ());
		assertTrue (m.getArchiTree ().getNodes ().size () > 0);
		assertNotNull (m.getArchiTree ().getNodes ().iterator ().next ().getType ());
	}

	@Test
	public void mtgImportShowsTheFilesNodes () throws Exception {
		SmallTree a = plant ();
		File f = dir.newFile ("a.mtg");
		new MTGWriter (f.getPath ()).save (a.tree);
		ArchiModel m = importFiles (new MTGImport (), f, f);
		assertEquals (a.tree.getNodes ().size (), m.getSplittedScene ().get (1).getNodes ().size ());
		ArchiNode j2 = a.in (m.getSplittedScene ().get (1), a.j2);
		assertSame (j2, m.getNode (j2.getItemId ()));
	}

}

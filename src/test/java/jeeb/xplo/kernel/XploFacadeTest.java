/*
 * Writes a small tree with computed geometry to a temporary OPF file and imports it to get an
 * archi model bound to the current project. It then adds a second step holding another plant and
 * switches the current step back and forth, checking that the model's scene follows each switch at
 * once. After each test every open project is removed.
 */
package jeeb.xplo.kernel;

import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.Project;
import capsis.kernel.Step;
import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.SmallTree;
import jeeb.xplo.extension.importer.ImportTest;
import jeeb.xplo.extension.importer.OPFImport;
import jeeb.xplo.module.planteditor.model.PEScene;

/**
 * Switching the current step shows that step's scene at once (the exports rely on it).
 */
public class XploFacadeTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder ();

	@After
	public void closeProjects () {
		// Iterates over a copy so that removing projects does not change the list being walked.
		for (Project p : new ArrayList<Project> (Current.getInstance ().getProjects ())) Current.getInstance ().removeProject (p);
	}

	@Test
	public void stepChangeUpdatesTheModel () throws Exception {
		SmallTree t = new SmallTree ();
		new DefaultGeometryBuilder ().computeGeometry (t.tree);
		File f = dir.newFile ("p.opf");
		new OPFWriterV2 (f.getPath ()).save (t.tree);
		ArchiModel m = ImportTest.importFiles (new OPFImport (), f);
		// The step that is current after the import is taken as the root, and its scene is kept
		// for the final comparison.
		Step root = Current.getInstance ().getStep ();
		ArchiTree shown = m.getScene ();

		PEScene other = new PEScene ();
		SmallTree t2 = new SmallTree ();
		other.addPlant (t2.tree);
		Step next = root.getProject ().processNewStep (root, other, "test");
		Current.getInstance ().setStep (next);
		// Right after setStep, both getScene and getArchiTree return the new plant's tree with no
		// further call.
		assertSame (t2.tree, m.getScene ());
		assertSame (t2.tree, m.getArchiTree ());

		Current.getInstance ().setStep (root);
		// Switching back gives the very same tree object that was shown before.
		assertSame (shown, m.getScene ());
	}

}

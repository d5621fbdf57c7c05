/*
 * Exercises the Export extensions in a live GUI session: before each test two SmallTree plants are
 * written as OPF files, imported through ImportTest.importFiles and their step duplicated, so step
 * 2 is current and step 1 also exists. init checks that an exporter is registered and accepts the
 * scene through its static matchWith, then calls init with that scene; each test sets the fields a
 * dialog would, expects execute to return 0, and reads the written files back with the matching
 * loader or counts their lines. closeProjects removes every project after each test so the next
 * starts from an empty session.
 */
package jeeb.xplo.extension.export;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.ExtensionManager;
import capsis.kernel.ModelManager;
import capsis.kernel.Project;
import capsis.kernel.Step;
import jeeb.lib.command.DuplicateStepCommand;
import jeeb.lib.formats.ElasticLineLoader;
import jeeb.lib.formats.MTGLoader;
import jeeb.lib.formats.OPFLoader;
import jeeb.lib.formats.OPFWriterV2;
import jeeb.lib.sketch.extension.Export;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.SmallTree;
import jeeb.workspace.gl5.kernel.GLSettingsAuto;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.extension.importer.ImportTest;
import jeeb.xplo.extension.importer.OPFImport;
import jeeb.xplo.module.gl5.model.GLModel;

/**
 * The five exports of the Export menu on two imported plants whose step was duplicated (steps 1
 * and 2, step 2 current): the fields are set as the dialogs' OK sets them, then execute (). Needs
 * a display (the main frame owns the 3D view).
 */
public class ExportTest {

	/** Node count per type of one plant (SmallTree). */
	static final String PLANT = "{Axis=2, Internode=5, Plant=1}";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder ();

	/**
	 * Set by importPlants; the gl5 test replaces it with the step its model builds.
	 */
	private Step step;

	/** Imports two plants (OPF files) and duplicates their step; returns the current step. */
	public static Step importTwoPlants (TemporaryFolder dir) throws Exception {
		// Geometry is computed before each save, so every file is written from a tree that has
		// geometry.
		File[] files = new File[2];
		for (int i = 0; i < 2; i++) {
			SmallTree t = new SmallTree ();
			new DefaultGeometryBuilder ().computeGeometry (t.tree);
			new OPFWriterV2 ((files[i] = dir.newFile ("p" + i + ".opf")).getPath ()).save (t.tree);
		}
		ImportTest.importFiles (new OPFImport (), files);
		// Duplicating adds step 2 after the imported step 1, which importPlants then confirms
		// through the returned step's id.
		assertEquals (0, new DuplicateStepCommand (null).execute ());
		return Current.getInstance ().getStep ();
	}

	public static String types (ArchiTree t) {
		Map<String, Integer> m = new TreeMap<String, Integer> ();
		// Sorted keys give a fixed order, so the result compares equal to PLANT as a plain string.
		for (ArchiNode n : t.getNodes ()) m.merge (n.getType ().getName (), 1, Integer::sum);
		return m.toString ();
	}

	@Before
	public void importPlants () throws Exception {
		step = importTwoPlants (dir);
		assertEquals (2, step.getId ());
	}

	@After
	public void closeProjects () {
		// Iterates a copy because removeProject changes the project collection during the loop.
		for (Project p : new ArrayList<Project> (Current.getInstance ().getProjects ())) Current.getInstance ().removeProject (p);
	}

	/** As the Export menu: listed, its static matchWith accepts the scene, then init (scene). */
	private <E extends Export> E init (E ex) throws Exception {
		assertTrue (ExtensionManager.getInstance ().getExtensionClassNames ("Export").contains (ex.getClass ().getName ()));
		// matchWith is static, hence the reflective call with a null receiver.
		assertTrue ((Boolean) ex.getClass ().getMethod ("matchWith", Object.class).invoke (null, step.getScene ()));
		ex.init (step.getScene ());
		return ex;
	}

	/** The dialogs' OK makes the scene directory exportPath/plantName ("plant"); returns exportPath. */
	private String sceneDir () {
		// mkdir returns false when the directory already exists, so each test can call this only
		// once.
		assertTrue (new File (dir.getRoot (), "plant").mkdir ());
		return dir.getRoot ().getPath ();
	}

	private File file (String path) {
		return new File (dir.getRoot (), path);
	}

	private static long count (File f, String prefix) throws Exception {
		return Files.readAllLines (f.toPath ()).stream ().filter (l -> l.startsWith (prefix)).count ();
	}

	@Test
	public void abaqusWritesABeamPerNodeOfTheScaleForEachPlant () throws Exception {
		AbaqusExport ex = init (new AbaqusExport ());
		ex.exportPath = sceneDir ();
		ex.plantName = "plant";
		ex.exportAllIndividu = true;
		ex.scale = ArchiType.INTERNODE.getScale ();
		assertEquals (0, ex.execute ());
		// Each SmallTree has 5 internodes, so the internode scale yields 5 *ELEMENT lines per
		// plant file; without exportAllScenario only the current step's directory 2 is written.
		for (int i = 0; i < 2; i++) assertEquals (5, count (file ("plant/2/plant" + i + ".inp"), "*ELEMENT"));
		assertFalse (file ("plant/1").exists ());
		assertTrue (ex.getReport ().startsWith ("Succes"));
	}

	@Test
	public void amapLigWritesALigDtaPairPerPlantReadBackByTheLoader () throws Exception {
		AmapLigExport ex = init (new AmapLigExport ());
		ex.exportPath = sceneDir ();
		ex.plantName = "plant";
		ex.exportAllIndividu = true;
		assertEquals (0, ex.execute ());
		for (int i = 0; i < 2; i++)
			assertEquals (PLANT, types (new ElasticLineLoader (file ("plant/2/plant" + i + ".lig").getPath (), file ("plant/2/plant" + i + ".dta").getPath ()).load ()));
	}

	@Test
	public void mtgWritesEachPlantOfEveryStepReadBackByTheLoader () throws Exception {
		MtgExport ex = init (new MtgExport ());
		ex.exportPath = sceneDir ();
		ex.plantName = "plant";
		ex.exportAllIndividu = true;
		// With both flags every plant of steps 1 and 2 lands in plant/<step>/plant<i>.mtg.
		ex.exportAllScenario = true;
		assertEquals (0, ex.execute ());
		for (int s = 1; s <= 2; s++)
			for (int i = 0; i < 2; i++) assertEquals (PLANT, types (new MTGLoader (file ("plant/" + s + "/plant" + i + ".mtg").getPath ()).load ()));
		// Walking through the steps must leave step 2 current afterwards.
		assertSame (step, Current.getInstance ().getStep ());
	}

	@Test
	public void opfWritesTheSceneOrEachPlantOfEveryStepInItsStepDirectory () throws Exception {
		OPFExport ex = init (new OPFExport ());
		ex.exportPath = file ("scene.opf").getPath ();
		assertEquals (0, ex.execute ());
		// One file for the whole scene: twice a plant's counts plus one Scene node.
		assertEquals ("{Axis=4, Internode=10, Plant=2, Scene=1}", types (new OPFLoader (ex.exportPath).load ()));

		// A fresh exporter, so no field from the first run carries over; the prefix names files
		// tree0 and tree1 inside per-step directories directly under exportPath.
		ex = init (new OPFExport ());
		ex.exportAllScenario = true;
		ex.usePrefixName = true;
		ex.exportPath = dir.getRoot ().getPath ();
		ex.prefixName = "tree";
		assertEquals (0, ex.execute ());
		for (int s = 1; s <= 2; s++)
			for (int i = 0; i < 2; i++) assertEquals (PLANT, types (new OPFLoader (file (s + "/tree" + i + ".opf").getPath ()).load ()));
	}

	/** The gl5 step of 4 growth cycles has 39 nodes: all are written and read back. */
	@Test
	public void opfWritesEveryNodeOfAGl5Step () throws Exception {
		GLModel model = (GLModel) ModelManager.getInstance ().loadModel ("jeeb.xplo.module.gl5");
		GLSettingsAuto s = model.getSettings ();
		s.cuNb = 4;
		s.buildInitScene (model);
		step = model.getRelay ().initializeModel (s);
		Current.getInstance ().setStep (step);
		// Refreshing the sketch for the gl5 step must succeed before the exporter is initialized
		// on that step's scene.
		assertTrue (MainFrame.getInstance ().getFacade ().updateSketch (step));
		OPFExport ex = init (new OPFExport ());
		ex.exportPath = file ("gl5.opf").getPath ();
		assertEquals (0, ex.execute ());
		assertEquals (39, new OPFLoader (ex.exportPath).load ().getNodes ().size ());
	}

	/** An attribute first given an integer, then decimals (as Coconut's YEuler), reads back. */
	@Test
	public void opfDeclaresAClassHoldingEveryValueOfAnAttribute () throws Exception {
		SmallTree t = new SmallTree ();
		// The trunk gets an integer first and i1 a decimal later, so the written attribute must
		// admit both; delta 0 demands the exact decimal back.
		t.trunk.set ("YEuler", 20);
		t.i1.set ("YEuler", 1.676);
		String f = file ("mixed.opf").getPath ();
		new OPFWriterV2 (f).save (t.tree);
		assertEquals (1.676, ((Number) t.in (new OPFLoader (f).load (), t.i1).get ("YEuler")).doubleValue (), 0);
	}

	@Test
	public void objWritesAGroupPerMeshAndTheMaterialsBeside () throws Exception {
		ObjExport ex = init (new ObjExport ());
		ex.exportPath = sceneDir ();
		ex.plantName = "plant";
		ex.exportAllIndividu = true;
		assertEquals (0, ex.execute ());
		for (int i = 0; i < 2; i++) {
			// Five group lines per plant, one per mesh; each OBJ names its own MTL file, which
			// defines the Internode material.
			assertEquals (5, count (file ("plant/2/plant" + i + ".obj"), "g "));
			assertEquals (1, count (file ("plant/2/plant" + i + ".obj"), "mtllib plant" + i + ".mtl"));
			assertEquals (1, count (file ("plant/2/plant" + i + ".mtl"), "newmtl mat_Internode"));
		}
	}

}

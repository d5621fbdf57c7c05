/*
 * Round-trips one small placed tree through this package's writers and readers: OPF, MTG, OBJ with
 * MTL, Abaqus input, elastic lines LIG+DTA and AMAP pattern meshes. placed builds the tree with a
 * shared green mesh on every internode, topology turns a tree into comparable strings, and each
 * test writes into the temporary folder and compares what is read back, or the lines written, with
 * the source tree.
 */
package jeeb.lib.formats;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.SmallTree;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;

public class FormatsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Every internode gets the pattern mesh read from the AMAP file, with a green diffuse
	 * material, before the geometry is computed.
	 */
	private SmallTree placed() {
		SmallTree t = new SmallTree();
		DefaultGeometryBuilder b = new DefaultGeometryBuilder();
		Mesh m = new AmapPatternsMeshLoader("data/lines/smb/nentn105.smb").load();
		MeshMaterial mat = new MeshMaterial();
		mat.setDiffuse(new float[] {0, 1, 0});
		m.setMaterial(mat);
		b.setDefaultMesh(ArchiType.INTERNODE, m);
		b.computeGeometry(t.tree);
		return t;
	}

	private String path(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	/**
	 * Describes each node by type name, scale and the list positions of its complex and linked
	 * bearer, so two trees compare equal only when node order, types and links all match.
	 */
	private static List<String> topology(ArchiTree tree) {
		List<ArchiNode> nodes = new ArrayList<ArchiNode>(tree.getNodes());
		List<String> l = new ArrayList<String>();
		for (ArchiNode n : nodes)
			l.add(n.getType().getName() + n.getScale() + "/" + nodes.indexOf(n.getComplex()) + "+" + nodes.indexOf(n.getLinkedBearer()));
		return l;
	}

	@Test
	public void opfRoundTrip() {
		SmallTree t = placed();
		// An int, a float, a boolean, a string with XML special characters, a Color and an enum,
		// each checked to come back with its type.
		t.i1.set("Rank", 3);
		t.i1.set("Ratio", 0.5f);
		t.i1.set("Dead", true);
		t.i1.set("Note", "a <b> & c");
		t.i1.set(ArchiNode.defaultColorAttribute, Color.ORANGE);
		t.j1.set(ArchiNode.defaultInsertionAttribute, DefaultGeometryBuilder.InsertionMode.WIDTH);
		t.i3.setName("top");
		new OPFWriterV2(path("p.opf")).save(t.tree);
		ArchiTree r = new OPFLoaderV1(path("p.opf")).load();
		assertEquals(topology(t.tree), topology(r));
		ArchiNode i1 = t.in(r, t.i1);
		assertEquals(3, i1.get("Rank"));
		assertEquals(0.5f, i1.get("Ratio"));
		assertEquals(true, i1.get("Dead"));
		// Length 10.0 comes back though this test never sets it.
		assertEquals(10.0, i1.get("Length"));
		assertEquals("a <b> & c", i1.get("Note"));
		assertEquals(Color.ORANGE, i1.get(ArchiNode.defaultColorAttribute));
		assertEquals(DefaultGeometryBuilder.InsertionMode.WIDTH, t.in(r, t.j1).get(ArchiNode.defaultInsertionAttribute));
		assertEquals("top", t.in(r, t.i3).getName());
		assertEquals(ArchiType.INTERNODE, i1.getType());
		assertSame(t.in(r, t.i2), t.in(r, t.j2).getBearer());
		MeshGeometry g = (MeshGeometry) t.in(r, t.j2).getGeometry();
		assertEquals(t.j2.getGeometry().getTransformation(), g.getTransformation());
		// The read nodes share one mesh object, which keeps its 16 points and green diffuse.
		assertSame(g.getMesh(), ((MeshGeometry) i1.getGeometry()).getMesh());
		assertEquals(16, g.getMesh().getPoints().length);
		assertEquals(1f, g.getMesh().getMaterial().getDiffuse()[1], 0);
		// Equal transformations and an equal transformed point show that placement survives, not
		// only the mesh.
		assertEquals(t.j2.getGeometry().getTrandformedMesh().getPoints()[5], g.getTrandformedMesh().getPoints()[5]);
	}

	@Test
	public void mtgRoundTrip() {
		SmallTree t = placed();
		t.i2.set("Rank", 2);
		t.i2.set("Kind", "short");
		new MTGWriter(path("p.mtg")).save(t.tree);
		ArchiTree r = new MTGLoader(path("p.mtg")).load();
		assertEquals(topology(t.tree), topology(r));
		assertEquals(2, t.in(r, t.i2).get("Rank"));
		assertEquals("short", t.in(r, t.i2).get("Kind"));
		assertEquals(10.0, t.in(r, t.j2).get("Length"));
		assertSame(t.in(r, t.i2), t.in(r, t.i3).getLinkedPredecessor());
	}

	@Test
	public void objAndMtlReadBack() throws Exception {
		SmallTree t = placed();
		new ObjTreeWriter(path("p.obj"), path("p.mtl")).save(t.tree);
		List<String> obj = Files.readAllLines(new File(path("p.obj")).toPath());
		// The OBJ names its material library by file name only, and the material follows the
		// internode type's name.
		assertTrue(obj.contains("mtllib p.mtl"));
		assertTrue(obj.contains("usemtl mat_Internode"));
		Mesh m = new ObjMeshLoader(path("p.obj")).load();
		// Read back as one mesh: 5 internodes of 16 points and 10 paths each; its top matches the
		// tree's box to 1e-4.
		assertEquals(5 * 16, m.getPoints().length);
		assertEquals(5 * 10, m.getPaths().length);
		assertEquals(t.tree.getBBox().max.z, m.getBBox().max.z, 1e-4);
		assertTrue(Files.readAllLines(new File(path("p.mtl")).toPath()).contains("Kd 0.0 1.0 0.0"));
	}

	@Test
	public void abaqusBeams() throws Exception {
		SmallTree t = placed();
		AbaqusWriter w = new AbaqusWriter(path("p.inp"));
		w.setScale(ArchiType.INTERNODE.getScale());
		w.save(t.tree);
		List<String> l = Files.readAllLines(new File(path("p.inp")).toPath());
		assertEquals("*NODE", l.get(2));
		// 4 points on the trunk, 2 more on the branch (its base is the top of i2)
		assertEquals("*ELEMENT, TYPE=B31, ELSET=E" + t.i1.getItemId(), l.get(9));
		assertEquals(t.i1.getItemId() + ", 1, 2", l.get(10));
		assertEquals("0.5", l.get(12));
		// One beam section per internode: 5.
		assertEquals(5, l.stream().filter(s -> s.startsWith("*BEAM SECTION")).count());
	}

	@Test
	public void elasticLinesAndPatternsReadBack() {
		SmallTree t = placed();
		new ElasticLineWriter(path("p.lig"), path("p.dta")).save(t.tree);
		ElasticLineLoader loader = new ElasticLineLoader(path("p.lig"), path("p.dta"));
		// The loader looks for pattern meshes in the folder placed read its mesh from.
		loader.setSmbPath("data/lines/smb");
		ArchiTree r = loader.load();
		// A type built from the internode name and scale selects the same 5 nodes as
		// ArchiType.INTERNODE.
		List<ArchiNode> in = new ArrayList<ArchiNode>(r.getNodes(new ArchiType("Internode", ArchiType.INTERNODE.getScale())));
		assertEquals(5, in.size());
		assertEquals(2, r.getNodes(ArchiType.AXIS).size());
		assertEquals(t.j2.getGeometry().getTransformation(), in.get(3).getGeometry().getTransformation());
		assertEquals(16, ((MeshGeometry) in.get(0).getGeometry()).getMesh().getPoints().length);
		assertSame(in.get(1), in.get(2).getBearer());

		// A cube goes through the AMAP pattern writer and loader; its 8 points and 6 faces come
		// back, with point 7 compared as a sample.
		Mesh cube = Mesh.makeCube();
		new AmapPatternsMeshWriter(path("c.smb")).save(cube);
		Mesh c = new AmapPatternsMeshLoader(new File(path("c.smb"))).load();
		assertEquals(8, c.getPoints().length);
		assertEquals(6, c.getPaths().length);
		assertEquals(cube.getPoints()[7], c.getPoints()[7]);
	}
}

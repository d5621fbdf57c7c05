package jeeb.xplo.extension.sketcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLOffscreenAutoDrawable;
import javax.media.opengl.GLProfile;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import com.jogamp.common.nio.Buffers;

import jeeb.lib.defaulttype.Tree;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.item.Grid;
import jeeb.lib.sketch.scene.extension.sketcher.TreeSketcher;
import jeeb.lib.sketch.scene.kernel.ItemType;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.SmallTree;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.ViewsFixture;

/**
 * The sketchers of the 3D view, built by its SketcherManager from the extension list for the
 * items of the model, drawn in an offscreen GL context: what they draw (GL feedback) and the
 * items their GL names select. Needs a display.
 */
public class SketchersTest {

	/**
	 * The order matters: for a plant, the matching sketchers are expected to be the first two in
	 * this order.
	 */
	private static final List<String> EXTENSIONS = Arrays.asList (MeshSketcher2.class.getName (), ConvexHullSketcher.class.getName (),
			GridSketcher.class.getName (), TreeSketcher.class.getName ());

	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh model and panel.
	 */
	private ArchiModel model = new ArchiModel (null);
	private Panel3D panel = new Panel3D (model, EXTENSIONS);

	private Sketcher sketcherOf (Type type) {
		for (Sketcher s : panel.getSketcherManager ().getSketchers ()) if (s.getSketchType ().equals (type)) return s;
		return null;
	}

	/**
	 * These fields are static because render runs from the GL listener and reads its input and
	 * output here. The drawable is shared by all tests.
	 */
	private static GLOffscreenAutoDrawable drawable;
	private static Sketcher sketcher;
	private static double r;
	private static boolean select;
	private static List<Integer> out;

	/**
	 * Draws the sketcher (in one offscreen GL context, first as the view does) in an orthographic
	 * view of the box [-r, r]^3: in GL_SELECT mode, the names of the hits; else in GL_FEEDBACK
	 * mode, the number of line and polygon primitives.
	 */
	private static List<Integer> draw (Sketcher s, double r, boolean select) {
		// The offscreen drawable and its listener are created once, on the first draw.
		if (drawable == null) {
			GLProfile prof = GLProfile.get (GLProfile.GL2);
			GLCapabilities caps = new GLCapabilities (prof);
			caps.setOnscreen (false);
			drawable = GLDrawableFactory.getFactory (prof).createOffscreenAutoDrawable (null, caps, null, 64, 64);
			drawable.addGLEventListener (new GLEventListener () {
				public void init (GLAutoDrawable a) {}
				public void dispose (GLAutoDrawable a) {}
				public void reshape (GLAutoDrawable a, int x, int y, int w, int h) {}
				public void display (GLAutoDrawable a) {render (a);}
			});
		}
		SketchersTest.sketcher = s;
		SketchersTest.r = r;
		SketchersTest.select = select;
		out = new ArrayList<Integer> ();
		// display runs render, which fills out before this method returns it.
		drawable.display ();
		return out;
	}

	private static void render (GLAutoDrawable a) {
		GL2 gl = a.getGL ().getGL2 ();
		// A first draw in render mode, as the view does, before the draw that is counted.
		sketcher.draw3D (a);
		// 2^18 = 262144 entries. If the buffer overflows, glRenderMode returns a negative count,
		// both loops are skipped, and out stays empty.
		int size = 1 << 18;
		IntBuffer names = Buffers.newDirectIntBuffer (size);
		FloatBuffer feedback = Buffers.newDirectFloatBuffer (size);
		// The buffer must be given before glRenderMode switches to its mode.
		if (select) gl.glSelectBuffer (size, names);
		else gl.glFeedbackBuffer (size, GL2.GL_3D, feedback);
		gl.glRenderMode (select ? GL2.GL_SELECT : GL2.GL_FEEDBACK);
		// A name stack with one entry, so the sketchers can replace it with glLoadName.
		gl.glInitNames ();
		gl.glPushName (0);
		gl.glMatrixMode (GL2.GL_PROJECTION);
		gl.glLoadIdentity ();
		// Anything outside the box [-r, r]^3 is clipped: it is neither hit nor fed back.
		gl.glOrtho (-r, r, -r, r, -r, r);
		gl.glMatrixMode (GL2.GL_MODELVIEW);
		gl.glLoadIdentity ();
		sketcher.draw3D (a);
		// In select mode n is the number of hit records. In feedback mode it is the number of
		// floats written.
		int n = gl.glRenderMode (GL2.GL_RENDER);
		// A hit record holds its name count c, the min and max depth, then c names. The last name,
		// the innermost, is kept.
		for (int k = 0, p = 0; select && k < n; k++) {
			int c = names.get (p);
			if (c > 0) out.add (names.get (p + 2 + c));
			p += 3 + c;
		}
		int lines = 0, polygons = 0;
		for (int p = 0; !select && p < n;) {
			int token = (int) feedback.get (p++);
			// In GL_3D a line has two vertices of 3 floats, 6 in all. A polygon has its vertex
			// count, then 3 floats per vertex.
			if (token == GL2.GL_LINE_TOKEN || token == GL2.GL_LINE_RESET_TOKEN) {lines++; p += 6;}
			else if (token == GL2.GL_POLYGON_TOKEN) {polygons++; p += 3 * (int) feedback.get (p) + 1;}
			else if (token == GL2.GL_PASS_THROUGH_TOKEN) p++;
			else p += 3; // point, bitmap, draw or copy pixel
		}
		// out is [lines, polygons].
		if (!select) out.addAll (Arrays.asList (lines, polygons));
	}

	@Test
	public void convexHullSketcherIsOfferedAndNamesTheHulls () {
		SmallTree t = new SmallTree ();
		// a second branch, out of the plane of the trunk and the first one
		ArchiNode b2 = new ArchiNode (ArchiType.AXIS), k = new ArchiNode (ArchiType.INTERNODE);
		t.tree.addRamification (t.i1, b2);
		t.tree.addComponent (b2, k);
		k.setLength (10.0);
		k.setWidth (1.0);
		k.set (ArchiNode.defaultRotBearerXAttribute, 90.0);
		new DefaultGeometryBuilder ().computeGeometry (t.tree);
		model.initializeArchitecture (t.tree);
		// offered with the mesh sketcher (first, it needs a project), drawn on demand
		assertEquals (EXTENSIONS.subList (0, 2), panel.getSketcherManager ().getMatchingSketcherNames (ArchiType.PLANT));
		panel.getSketcherManager ().setSketcherClass (ArchiType.PLANT, ConvexHullSketcher.class.getName ());
		Sketcher s = sketcherOf (ArchiType.PLANT);
		assertTrue (s instanceof ConvexHullSketcher);

		// the hull of the plant is named with the plant's id, which selects the plant
		List<Integer> names = draw (s, 50, true);
		// A single hit, named with the plant's item id.
		assertEquals (Arrays.asList (t.plant.getItemId ()), names);
		assertEquals (Arrays.asList (t.plant), new ArrayList<Object> (s.select3D (names)));
		int filled = draw (s, 50, false).get (1);
		assertTrue (filled >= 4); // a solid: 4 facets at least

		// the panel's "filled" box: the hull is drawn with lines
		JCheckBox box = ViewsFixture.find (s.getInstantPanel (), JCheckBox.class).stream ().filter (b -> b.getText ().equals (Translator.swap ("ConvexHullSketcher.filled"))).findFirst ().get ();
		box.setSelected (false);
		((ConvexHullSketcherPanel) s.getInstantPanel ()).actionPerformed (new ActionEvent (box, 0, ""));
		// Unfilled, the hull gives three lines for each facet that was filled, and no polygons.
		assertEquals (Arrays.asList (3 * filled, 0), draw (s, 50, false));
	}

	@Test
	public void groundGridLinesFollowThePanel () {
		// One ground grid at the origin.
		model.addItems (null, Collections.singleton (new Grid (0, 0, 0)));
		Sketcher s = sketcherOf (Grid.GRID);
		assertTrue (s instanceof GridSketcher);
		JTextField size = ViewsFixture.find (s.getInstantPanel (), JTextField.class).get (0);
		size.setText ("4");
		// postActionEvent applies the text as pressing Enter would.
		size.postActionEvent ();
		// 2 x (2 x 2 + 1) rectangles and 2 halves, drawn as outlines of 4 lines; never picked
		assertEquals (Arrays.asList (4 * (2 * 5 + 2), 0), draw (s, 1000, false));
		size.setText ("10");
		size.postActionEvent ();
		// Size 10: 2 × (2 × 5 + 1) + 2 = 24 outlines of 4 lines, 96 lines in all.
		assertEquals (Arrays.asList (4 * (2 * 11 + 2), 0), draw (s, 1000, false));
		assertTrue (draw (s, 1000, true).isEmpty ());
		size.setText ("30"); // the options are kept in the settings
		size.postActionEvent ();
	}

	/** A tree of the test scene. */
	private static class TestTree implements Tree {
		static final Type TYPE = new ItemType ("Tree");
		String name;
		double x;
		TestTree (String name, double x) {this.name = name; this.x = x;}
		public Type getType () {return TYPE;}
		/**
		 * The item id is x truncated, so the two trees at -10 and 10 get distinct ids and GL
		 * names.
		 */
		public int getItemId () {return (int) x;}
		public String getName () {return name;}
		public double getX () {return x;}
		public double getY () {return 0;}
		public double getZ () {return 0;}
		public double getDbh () {return 30;}
		public double getHeight () {return 20;}
		public double getCrownRadius () {return 3;}
		public double getCrownBaseHeight () {return 8;}
		public Color getCrownColor () {return Color.GREEN;}
	}

	@Test
	public void treesAreDrawnNamedAndTheirCrownsFollowThePanel () {
		List<TestTree> trees = Arrays.asList (new TestTree ("oak", -10), new TestTree ("beech", 10));
		model.addItems (null, trees);
		Sketcher s = sketcherOf (TestTree.TYPE);
		assertTrue (s instanceof TreeSketcher);
		JCheckBox trunk = ViewsFixture.find (s.getInstantPanel (), JCheckBox.class).stream ().filter (b -> b.getText ().equals (Translator.swap ("TreeSketcherPanel.trunk"))).findFirst ().get ();
		JCheckBox crown = ViewsFixture.find (s.getInstantPanel (), JCheckBox.class).stream ().filter (b -> b.getText ().equals (Translator.swap ("TreeSketcherPanel.crown"))).findFirst ().get ();
		trunk.setSelected (true);
		crown.setSelected (true);
		// The action event makes the panel apply the boxes' states to the sketcher.
		s.getInstantPanel ().actionPerformed (new ActionEvent (crown, 0, ""));

		List<Integer> names = draw (s, 50, true);
		// One distinct name per tree, each selecting its own tree.
		assertEquals (2, new HashSet<Integer> (names).size ());
		assertEquals (new HashSet<Object> (trees), new HashSet<Object> (s.select3D (names)));

		int withCrowns = draw (s, 50, false).get (1);
		crown.setSelected (false);
		s.getInstantPanel ().actionPerformed (new ActionEvent (crown, 0, ""));
		int trunksOnly = draw (s, 50, false).get (1);
		// The crowns add polygons, and the trunks alone still draw some.
		assertTrue (trunksOnly > 0 && trunksOnly < withCrowns);
		crown.setSelected (true); // the options are kept in the settings
		s.getInstantPanel ().actionPerformed (new ActionEvent (crown, 0, ""));
	}

}

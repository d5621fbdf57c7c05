package jeeb.lib.sketch.gui;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLJPanel;
import javax.media.opengl.glu.gl2.GLUgl2;
import javax.vecmath.Vector4f;

import com.jogamp.common.nio.Buffers;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.toolbar.ArchiToolbar;
import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.extension.SketcherManager;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.util.Vertex3d;

/**
 * The 3D view of a SketchModel (JOGL, GL2 fixed pipeline). The camera turns around a point of
 * view centre: left drag rotates, right drag (or shift + left drag) pans, the wheel (or middle
 * drag) zooms. The sketchers of the SketcherManager draw the items; a click picks them with
 * GL_SELECT: the nearest picked item becomes the selection, a click on empty space clears it.
 * A HandlerTool, when installed through the Handler, gets the picks instead.
 */
public class Panel3D extends GLJPanel implements GLEventListener, SketchListener, SketchController {

	private static final double FOV = 45;
	private static final int SELECT_BUFFER_SIZE = 64 * 1024;

	private SketchModel model;
	private SketcherManager sketcherManager;
	private SmartColor selectionColor = new SmartColor (255, 0, 0);
	private SmartColor backgroundColor = new SmartColor (230, 230, 240);

	// Camera: the eye turns around povCenter at povDistance, angles in degrees, Z is up
	private Vertex3d povCenter = new Vertex3d (0, 0, 0);
	private double povDistance = 10;
	private double azimuth = -60;
	private double elevation = 20;
	private Vertex3d centeredOn;
	private double centeredSize;

	private int[] viewport = new int[4];
	private double[] projection = new double[16];
	private double[] modelview = new double[16];

	private int[] pendingSelection;
	private HandlerTool tool;
	private ArchiToolbar handler = new ArchiToolbar (this);

	private int lastX, lastY, pressX, pressY;

	public Panel3D (SketchModel model, List<String> sketcherClassNames) {
		super (new GLCapabilities (GLProfile.get (GLProfile.GL2)));
		this.model = model;
		// The manager adds itself as a listener of the model in its constructor.
		sketcherManager = new SketcherManager (model, this, sketcherClassNames);
		model.addSketchListener (this);
		setPreferredSize (new Dimension (600, 500));
		addGLEventListener (this);
		MouseAdapter mouse = new MouseAdapter () {
			public void mousePressed (MouseEvent e) {
				lastX = pressX = e.getX ();
				lastY = pressY = e.getY ();
			}
			public void mouseReleased (MouseEvent e) {
				// A click moving less than 4 pixels (|dx| + |dy|) picks in a 5 x 5 pixel square;
				// longer moves were drags.
				if (tool == null && !e.isConsumed () && e.getButton () == MouseEvent.BUTTON1
						&& Math.abs (e.getX () - pressX) + Math.abs (e.getY () - pressY) < 4)
					select (e.getX (), e.getY (), 5, 5);
			}
			public void mouseDragged (MouseEvent e) {
				int m = e.getModifiersEx ();
				// A tool takes the plain left drags (it gets them after this listener)
				if (e.isConsumed () || tool != null && (m & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) == InputEvent.BUTTON1_DOWN_MASK) return;
				// dx and dy are taken from the previous event, so each drag step moves by its own
				// offset.
				int dx = e.getX () - lastX, dy = e.getY () - lastY;
				lastX = e.getX ();
				lastY = e.getY ();
				if ((m & InputEvent.BUTTON3_DOWN_MASK) != 0 || (m & InputEvent.SHIFT_DOWN_MASK) != 0) pan (dx, dy);
				else if ((m & InputEvent.BUTTON2_DOWN_MASK) != 0) zoom (Math.pow (1.01, dy));
				else rotate (dx, dy);
			}
			public void mouseWheelMoved (MouseWheelEvent e) {
				// One wheel notch multiplies the distance by 1.1 (farther) or 1/1.1 (nearer).
				zoom (Math.pow (1.1, e.getWheelRotation ()));
			}
		};
		addMouseListener (mouse);
		addMouseMotionListener (mouse);
		addMouseWheelListener (mouse);
	}

	public SketchModel getModel () {
		return model;
	}

	public SketcherManager getSketcherManager () {
		return sketcherManager;
	}

	/** The toolbar of the view (an ArchiToolbar), to be shown beside it. */
	public Handler getHandler () {
		return handler;
	}

	public SmartColor getSelectionColor () {
		return selectionColor;
	}

	public double getEnlargementValue () {
		return 1;
	}

	public int[] getViewport () {
		return viewport;
	}

	public double[] getProjection () {
		return projection;
	}

	public double[] getModelview () {
		return modelview;
	}

	public Vertex3d getPovCenter () {
		// A copy: callers cannot move the camera through it.
		return new Vertex3d (povCenter.x, povCenter.y, povCenter.z);
	}

	public Vertex3d getPovEye () {
		double a = Math.toRadians (azimuth), el = Math.toRadians (elevation);
		// E.g. azimuth -60, elevation 20, distance 10: eye at about (+4.70, -8.14, +3.42) from the
		// centre.
		return new Vertex3d (povCenter.x + povDistance * Math.cos (el) * Math.cos (a),
				povCenter.y + povDistance * Math.cos (el) * Math.sin (a),
				povCenter.z + povDistance * Math.sin (el));
	}

	public void rotate (double dx, double dy) {
		azimuth -= dx * 0.5;
		// Kept within ±89 degrees: at ±90 the view direction would be parallel to the Z up vector,
		// which gluLookAt cannot use.
		elevation = Math.max (-89, Math.min (89, elevation + dy * 0.5));
		repaint ();
	}

	/** Moves the centre by a number of pixels in the view plane. */
	public void pan (double dx, double dy) {
		double a = Math.toRadians (azimuth), el = Math.toRadians (elevation);
		// World units per pixel at the centre: distance 10, FOV 45, height 500 give 2 × 10 × tan
		// 22.5° / 500, about 0.0166.
		double s = 2 * povDistance * Math.tan (Math.toRadians (FOV / 2)) / Math.max (1, getHeight ());
		double rx = -Math.sin (a), ry = Math.cos (a);
		double ux = -Math.sin (el) * Math.cos (a), uy = -Math.sin (el) * Math.sin (a), uz = Math.cos (el);
		povCenter.x += (-rx * dx + ux * dy) * s;
		povCenter.y += (-ry * dx + uy * dy) * s;
		povCenter.z += uz * dy * s;
		repaint ();
	}

	/** Multiplies the distance of the eye to the centre by factor. */
	public void zoom (double factor) {
		// Kept above 1e-3, so the eye never reaches the centre and the near plane never reaches 0.
		povDistance = Math.max (1e-3, povDistance * factor);
		repaint ();
	}

	/**
	 * Centres the point of view on the items of the model. Unless forced, the view is kept when
	 * the items lie about where the previous ones were (e.g. the next step of the same plant).
	 */
	public void centerOnItems (boolean force) {
		double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
		double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		boolean any = false;
		for (Item i : model.getItems ()) {
			if (!(i instanceof ArchiNode)) continue;
			SimpleGeometry g = ((ArchiNode) i).getGeometry ();
			if (g == null) continue;
			for (Vector4f p : new Vector4f[] {g.getPosition (), g.getTopPosition ()}) {
				if (p == null) continue;
				float[] c = {p.x, p.y, p.z};
				for (int k = 0; k < 3; k++) {
					min[k] = Math.min (min[k], c[k]);
					max[k] = Math.max (max[k], c[k]);
				}
				any = true;
			}
		}
		// No ArchiNode with a position: the view is kept as is.
		if (!any) return;
		Vertex3d center = new Vertex3d ((min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2);
		// Twice the diagonal of the bounding box, at least 1; e.g. a 3 × 4 × 0 box gives 10.
		double d = Math.max (1, 2 * Math.sqrt (Math.pow (max[0] - min[0], 2) + Math.pow (max[1] - min[1], 2) + Math.pow (max[2] - min[2], 2)));
		// Kept when the sizes differ by less than 1.5 times and the centre moved less than d/4;
		// e.g. from 10 to 12 with a move under 3.
		if (!force && centeredSize > 0 && d / centeredSize < 1.5 && centeredSize / d < 1.5
				&& Math.sqrt (Math.pow (center.x - centeredOn.x, 2) + Math.pow (center.y - centeredOn.y, 2) + Math.pow (center.z - centeredOn.z, 2)) < d / 4) return;
		povCenter = center;
		centeredOn = new Vertex3d (center.x, center.y, center.z);
		povDistance = centeredSize = d;
		repaint ();
	}

	/** A new scene is centred, unless it lies where the previous one was. */
	public void sketchHappening (SketchEvent e) {
		if (e.getType ().equals ("model.initialized")) centerOnItems (handler.isAutoCenter ());
		repaint ();
	}

	/** Installs a tool (null: the click selection); the previous tool is disposed. */
	public void setHandlerTool (HandlerTool t) {
		if (tool != null) tool.dispose ();
		tool = t;
		// The tool gets this panel as its drawable.
		if (tool != null) tool.init (this);
		repaint ();
	}

	/** Asks for a pick in the rectangle of size w x h centred on (x, y) (AWT coordinates); it is
	 * done on the next draw and its hits go to the tool, or change the selection. */
	public void select (int x, int y, int w, int h) {
		pendingSelection = new int[] {x, y, w, h};
		repaint ();
	}

	// GLEventListener

	public void init (GLAutoDrawable drawable) {
		GL2 gl = drawable.getGL ().getGL2 ();
		gl.glEnable (GL.GL_DEPTH_TEST);
		gl.glShadeModel (GL2.GL_SMOOTH);
		gl.glEnable (GL2.GL_LIGHT0);
		gl.glLightfv (GL2.GL_LIGHT0, GL2.GL_AMBIENT, new float[] {0.4f, 0.4f, 0.4f, 1}, 0);
		gl.glLightfv (GL2.GL_LIGHT0, GL2.GL_DIFFUSE, new float[] {0.7f, 0.7f, 0.7f, 1}, 0);
		// New GL context: every sketcher compiles its lists again
		for (Sketcher s : sketcherManager.getSketchers ()) s.reset ();
	}

	public void reshape (GLAutoDrawable drawable, int x, int y, int width, int height) {
		if (tool != null) tool.reshape (drawable, x, y, width, height);
	}

	public void dispose (GLAutoDrawable drawable) {}

	public void display (GLAutoDrawable drawable) {
		GL2 gl = drawable.getGL ().getGL2 ();
		gl.glClearColor (backgroundColor.getRedf (), backgroundColor.getGreenf (), backgroundColor.getBluef (), 1);
		gl.glClear (GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		// Read before perspective, which takes its aspect ratio from the viewport.
		gl.glGetIntegerv (GL.GL_VIEWPORT, viewport, 0);
		gl.glMatrixMode (GL2.GL_PROJECTION);
		gl.glLoadIdentity ();
		perspective (gl);
		gl.glMatrixMode (GL2.GL_MODELVIEW);
		gl.glLoadIdentity ();
		// A head light, in eye coordinates
		gl.glLightfv (GL2.GL_LIGHT0, GL2.GL_POSITION, new float[] {0, 0, 1, 0}, 0);
		Vertex3d eye = getPovEye ();
		new GLUgl2 ().gluLookAt (eye.x, eye.y, eye.z, povCenter.x, povCenter.y, povCenter.z, 0, 0, 1);
		// Saved for gluUnProject in pick, for the restore after the pick passes, and for the
		// getters.
		gl.glGetDoublev (GL2.GL_PROJECTION_MATRIX, projection, 0);
		gl.glGetDoublev (GL2.GL_MODELVIEW_MATRIX, modelview, 0);

		// Disposed sketchers draw first; their clearPending makes this draw delete their lists.
		for (Sketcher s : sketcherManager.getSketchersToClear ()) s.draw3D (drawable);
		if (tool != null) tool.preRender (drawable);
		for (Sketcher s : sketcherManager.getSketchers ()) {
			try {
				s.draw3D (drawable);
			} catch (Exception e) {
				e.printStackTrace ();
			}
		}
		if (tool != null) tool.postRender (drawable);

		// The pick runs after the scene is drawn, so the depth buffer holds it for glReadPixels.
		if (pendingSelection != null) {
			int[] r = pendingSelection;
			// Cleared before the pick, so a repaint asked during processSelection does not pick
			// again.
			pendingSelection = null;
			pick (drawable, r);
		}
	}

	private void perspective (GL2 gl) {
		double d = povDistance;
		// The near and far planes follow the distance: at 10, near is 0.1 and far 1000.
		new GLUgl2 ().gluPerspective (FOV, (double) viewport[2] / Math.max (1, viewport[3]), d / 100, d * 100);
	}

	/** GL_SELECT pick, one pass per sketcher; then the hits go to the tool or to the selection. */
	private void pick (GLAutoDrawable drawable, int[] r) {
		GL2 gl = drawable.getGL ().getGL2 ();
		GLUgl2 glu = new GLUgl2 ();
		// AWT counts y from the top, GL from the bottom.
		int glX = r[0], glY = viewport[3] - r[1];

		// The world position under the cursor, from the depth buffer
		FloatBuffer z = Buffers.newDirectFloatBuffer (1);
		gl.glReadPixels (glX, glY, 1, 1, GL2.GL_DEPTH_COMPONENT, GL.GL_FLOAT, z);
		double[] w = new double[3];
		glu.gluUnProject (glX, glY, z.get (0), modelview, 0, projection, 0, viewport, 0, w, 0);
		Vertex3d worldPosition = new Vertex3d (w[0], w[1], w[2]);

		final List<SelectionHit> hits = new ArrayList<SelectionHit> ();
		Set<Object> subjects = new HashSet<Object> ();
		for (Sketcher s : sketcherManager.getSketchers ()) {
			// One buffer and pass per sketcher, so each name is given to the sketcher that loaded
			// it.
			IntBuffer buf = Buffers.newDirectIntBuffer (SELECT_BUFFER_SIZE);
			gl.glSelectBuffer (SELECT_BUFFER_SIZE, buf);
			gl.glRenderMode (GL2.GL_SELECT);
			gl.glInitNames ();
			// The 0 pushed here is replaced by the sketchers' glLoadName; a hit still naming 0 is
			// skipped below.
			gl.glPushName (0);
			gl.glMatrixMode (GL2.GL_PROJECTION);
			gl.glLoadIdentity ();
			glu.gluPickMatrix (glX, glY, r[2], r[3], viewport, 0);
			perspective (gl);
			gl.glMatrixMode (GL2.GL_MODELVIEW);
			try {
				s.draw3D (drawable);
			} catch (Exception e) {
				e.printStackTrace ();
			}
			// The count of hit records; a negative count (buffer overflow) gives no hits for this
			// sketcher.
			int n = gl.glRenderMode (GL2.GL_RENDER);
			for (int k = 0, p = 0; k < n; k++) {
				int names = buf.get (p);
				// Each record is {count of names, zmin, zmax, names...}; zmin is unsigned, so it
				// is masked into a long.
				long zmin = buf.get (p + 1) & 0xffffffffL;
				// The last name of the record, the one on top of the stack.
				int name = names > 0 ? buf.get (p + 2 + names) : 0;
				p += 3 + names;
				if (name == 0) continue;
				for (Object o : s.select3D (Collections.singletonList (name))) {
					// A subject found more than once keeps the depth of its first hit; the depth
					// is scaled to [0, 1], e.g. 0x7fffffff gives about 0.5.
					if (subjects.add (o)) hits.add (new SelectionHit (o, s, zmin / (double) 0xffffffffL));
				}
			}
		}
		// The pick matrix replaced the projection: the saved one is loaded back.
		gl.glMatrixMode (GL2.GL_PROJECTION);
		gl.glLoadMatrixd (projection, 0);
		gl.glMatrixMode (GL2.GL_MODELVIEW);

		Collections.sort (hits, new Comparator<SelectionHit> () {
			public int compare (SelectionHit a, SelectionHit b) {
				return Double.compare (a.getDepth (), b.getDepth ());
			}
		});
		processSelection (hits, worldPosition);
	}

	/** The tool gets the hits; without tool, the nearest hit becomes the selection (none: cleared). */
	public void processSelection (Collection<SelectionHit> hits, Vertex3d worldPosition) {
		if (tool != null) {
			tool.processSelection (hits, worldPosition);
			return;
		}
		Collection<Object> sel = new ArrayList<Object> ();
		if (!hits.isEmpty ()) sel.add (hits.iterator ().next ().getSubject ());
		Collection<Item> old = new ArrayList<Item> (model.getSelection ());
		// Nothing picked and nothing selected: no undoable change is recorded.
		if (sel.isEmpty () && old.isEmpty ()) return;
		// The same selection again records no undoable change either.
		if (old.containsAll (sel) && sel.containsAll (old)) return;
		model.getUndoManager ().undoableChangeSelection (this, sel, old);
	}

}

package jeeb.lib.sketch.scene.toolbar;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.gl2.GLUgl2;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.gui.Handler;
import jeeb.lib.sketch.gui.HandlerTool;
import jeeb.lib.sketch.gui.SelectionHit;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.sketch.util.SketchTools;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.NurbsGeometry;
import jeeb.lib.util.Log;
import jeeb.lib.util.Vertex3d;

/**
 * Sketch tool that adds a control point to the line (NURBS) of the single selected node, in the
 * middle of the segment nearest to the click on the screen, or removes the control point nearest
 * to the click (a line keeps at least two points).
 */
public class LineVertexEdit extends MouseAdapter implements HandlerTool, SketchController {

	private Handler handler;
	private boolean add;
	private Component drawable;
	private int x, y;

	public LineVertexEdit (Handler handler, boolean add) {
		this.handler = handler;
		this.add = add;
	}

	public void init (GLAutoDrawable d) {
		drawable = (Component) d;
		drawable.addMouseListener (this);
	}

	public void dispose () {
		if (drawable != null) drawable.removeMouseListener (this);
	}

	public void reshape (GLAutoDrawable d, int x, int y, int width, int height) {}

	public void preRender (GLAutoDrawable d) {}

	public void postRender (GLAutoDrawable d) {}

	public void mousePressed (MouseEvent e) {
		if ((e.getModifiersEx () & InputEvent.BUTTON1_DOWN_MASK) == 0) return;
		x = e.getX ();
		y = e.getY ();
		// Picks a 3 by 3 pixel area around the click. The result arrives in processSelection.
		handler.getPanel3D ().select (x, y, 3, 3);
		// Marked consumed for the other mouse listeners of the view.
		e.consume ();
	}

	/** The pick only gives the time to edit: the edited node is the selected one. */
	public void processSelection (Collection<SelectionHit> hits, Vertex3d worldPosition) {
		SketchModel model = handler.getPanel3D ().getModel ();
		// Works only when exactly one item is selected.
		if (model.getSelection ().size () != 1) return;
		Item item = model.getSelection ().iterator ().next ();
		if (!(item instanceof ArchiNode) || !(((ArchiNode) item).getGeometry () instanceof NurbsGeometry)) return;
		NurbsGeometry g = (NurbsGeometry) ((ArchiNode) item).getGeometry ();
		List<Point3f> points = g.getControlPoints ();
		// Adding needs a segment, so two points. Removing keeps at least two points, so a line of
		// two points stays as it is.
		if (points.isEmpty () || (!add && points.size () <= 2) || (add && points.size () < 2)) return;

		// The control points on the screen
		Matrix4f m = g.getNonUniformTransformation ();
		double[][] s = new double[points.size ()][3];
		GLUgl2 glu = new GLUgl2 ();
		for (int i = 0; i < points.size (); i++) {
			// Copied so that the transform does not move the stored control point.
			Point3f p = new Point3f (points.get (i));
			m.transform (p);
			glu.gluProject (p.x, p.y, p.z, handler.getPanel3D ().getModelview (), 0, handler.getPanel3D ().getProjection (), 0,
					handler.getPanel3D ().getViewport (), 0, s[i], 0);
		}
		// GL window y grows upwards. With a viewport height of 600, a click at y = 100 becomes
		// 500.
		double cx = x, cy = handler.getPanel3D ().getViewport ()[3] - y;
		int best = 0;
		double min = Double.MAX_VALUE;
		// When adding, the loop runs over the n - 1 segments. When removing, it runs over the n
		// points.
		for (int i = 0; i < points.size () - (add ? 1 : 0); i++) {
			double px = s[i][0], py = s[i][1];
			if (add) { // middle of segment i, i + 1
				px = (px + s[i + 1][0]) / 2;
				py = (py + s[i + 1][1]) / 2;
			}
			// Only screen x and y count. The projected depth s[i][2] is ignored.
			double d = Math.hypot (px - cx, py - cy);
			if (d < min) {
				min = d;
				best = i;
			}
		}
		if (add) {
			Point3f p = new Point3f ();
			// The new point is the midpoint of the untransformed segment, inserted between its two
			// ends.
			p.interpolate (points.get (best), points.get (best + 1), 0.5f);
			points.add (best + 1, p);
		} else {
			points.remove (best);
		}
		try {
			// updateNow true and adjusting false, so listeners are told at once.
			model.updateItems (this, SketchTools.inSet (item), true, false);
		} catch (Exception e) {
			Log.println (Log.ERROR, "LineVertexEdit.processSelection ()", "Could not update " + item, e);
		}
		handler.getPanel3D ().repaint ();
	}

}

/*
 * Lets the user drag the control points of the selected node's NURBS geometry. A press asks the
 * panel to select, and processSelection picks the control point lying closest to the mouse at that
 * point's own window depth. Each drag then unprojects the mouse at that depth, maps the result
 * back into the geometry's object space, writes it into the picked point and updates the item as
 * adjusting. Releasing the button notifies the model that the structure changed and repaints. Only
 * a model selection of exactly one ArchiNode with NURBS geometry is handled.
 */
package jeeb.lib.sketch.archi.toolbar;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.gl2.GLUgl2;
import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.gui.Handler;
import jeeb.lib.sketch.gui.HandlerTool;
import jeeb.lib.sketch.gui.SelectionHit;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.util.SketchTools;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.NurbsGeometry;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.util.Log;
import jeeb.lib.util.Vertex3d;

public class SplineControlPointMove implements HandlerTool, SketchController,
		MouseListener, MouseMotionListener {

	public static final char MODE_PRESS = 'p';
	public static final char MODE_DRAG = 'd';
	public static final char MODE_OTHER = 'o';

	
	/**
	 * Control points of the selected geometry, fetched again on every processSelection call.
	 */
	private Collection<Point3f> nurbsControlPoint;

	private Handler handler;

	private GLAutoDrawable drawable;

	/**
	 * Set by press and drag before select, and read by processSelection to choose between picking
	 * and moving.
	 */
	private char mode;

	private ArchiModel sketchModel;

	/**
	 * World position of the picked point, set only at press time, so its window depth fixes the
	 * plane the whole drag moves in.
	 */
	private Point3f vertex0;
	
	private int currentX, currentY;
	/**
	 * The picked element of the control point collection; each drag overwrites its coordinates.
	 */
	private Point3f currentCtrlpt;

	public SplineControlPointMove(Handler handler) {
		
		this.handler = handler;
		sketchModel = (ArchiModel) handler.getPanel3D().getSketcherManager().getModel();
	}

	public void init(GLAutoDrawable drawable) {
		if (drawable != this.drawable) {
			setListeners(this.drawable, false);
			this.drawable = drawable;
			setListeners(this.drawable, true);
		}
	}

	public void dispose() {
		setListeners(drawable, false);
	}

	private void setListeners(GLAutoDrawable d, boolean on) {
		if (on) {
			((Component) d).addMouseListener(this);
			((Component) d).addMouseMotionListener(this);
		} else {
			// Removing listeners from the initial null drawable throws, and the exception is
			// swallowed.
			try {
				((Component) d).removeMouseListener(this);
				((Component) d).removeMouseMotionListener(this);
			} catch (Exception e) {
			} // if listeners weren't added...
		}
	}

	public void reshape(GLAutoDrawable drawable, int x, int y, int width,
			int height) {
	}

	public void preRender(GLAutoDrawable drawable) {
		
	}

	public void postRender(GLAutoDrawable drawable) {
		
	}

	public void mousePressed(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return;
		mode = SplineControlPointMove.MODE_PRESS;
		// Cleared on each press so that a drag after a failed pick changes nothing.
		vertex0 = null;
		currentCtrlpt = null;

		currentX = e.getX();
		currentY = e.getY();
		
		handler.getPanel3D().select(e.getX(), e.getY(), 3, 3);
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return;
		mode = SplineControlPointMove.MODE_DRAG;

		currentX = e.getX();
		currentY = e.getY();
		
		handler.getPanel3D().select(e.getX(), e.getY(), 3, 3);
		e.consume();
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)	return;
		
		// Notifies the model on every left release, even one without a preceding drag.
		sketchModel.notifyStructureChanged(this, false); 

		handler.getPanel3D().repaint();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	// SketchController impl:-------------------------------------------

	public void processSelection(Collection<SelectionHit> selectionHits,
			Vertex3d worldPosition)
	{
		sketchModel = (ArchiModel) handler.getPanel3D().getSketcherManager()
				.getModel();
		
		Collection<Item> selection = sketchModel.getSelection(); 
		// Verifier qu'il y a un et 1 objet sélectionné.
		if (selection.size() != 1)	return;
		
		Item item = selection.iterator().next();
		
		if (!(item instanceof ArchiNode)) return;
		
		ArchiNode node = (ArchiNode)item;
		SimpleGeometry geometry = node.getGeometry();
		// Nodes without NURBS geometry have no control points here and are ignored.
		if (geometry == null || !(geometry instanceof NurbsGeometry))	return;
				
		NurbsGeometry nurbsGeometry = (NurbsGeometry)geometry; 
		
		GLUgl2 glu = new GLUgl2();
		int viewport[] = handler.getPanel3D().getViewport();
		double projection[] = handler.getPanel3D().getProjection();
		double modelview[] = handler.getPanel3D().getModelview();

		double[] projectedCoords = new double[3];
		double[] unprojectedCoords = new double[3];

		// Retrieve existing points
		// Search for vertex that matches the dragged line vertex
		nurbsControlPoint = nurbsGeometry.getControlPoints();
		double posFar[] = new double[3];
		Point3f transformedPt;
		//Must be transformed with the matrix
		Matrix4f matrix = nurbsGeometry.getNonUniformTransformation();
		

		if (mode == SplineControlPointMove.MODE_PRESS) 
		{
			double minDistance = Double.MAX_VALUE;
			// Each point is projected to get its window depth, and the mouse is unprojected at
			// that depth; the world distance between the two is its score. The strict comparison
			// keeps the first point on ties, and an empty collection picks nothing.
			for (Point3f pt : nurbsControlPoint) {
				transformedPt = (Point3f) pt.clone();
				matrix.transform(transformedPt);

				glu.gluProject(transformedPt.x, transformedPt.y, transformedPt.z, modelview, 0,
						projection, 0, viewport, 0,
						projectedCoords, 0);

				glu.gluUnProject(currentX, viewport[3] - currentY,
						projectedCoords[2], modelview, 0, projection,
						0, viewport, 0,
						posFar, 0);
				Point3f wPosition;
				float[] pos = { (float) posFar[0], (float) posFar[1],
						(float) posFar[2] };
				wPosition = new Point3f(pos);

				float distance = transformedPt.distance(wPosition);

				if (distance < minDistance) {
					vertex0 = transformedPt;
					currentCtrlpt = pt;
					
					minDistance = Math.min(minDistance, distance);
				}
			}

		}

		else if (mode == SplineControlPointMove.MODE_DRAG) {
			// Calcul de la nouvelle position du point
			if (vertex0 == null || currentCtrlpt == null) return;

		
			// Unprojecting at vertex0's depth keeps the point in a plane parallel to the screen.
			glu.gluProject(vertex0.x,
					vertex0.y, vertex0.z, modelview, 0, projection, 0, viewport,
					0, projectedCoords, 0);
	
			glu.gluUnProject(currentX,
					viewport[3] - currentY, projectedCoords[2], modelview, 0,
					projection, 0, viewport, 0, unprojectedCoords, 0);
	

			float[] pos = { (float) unprojectedCoords[0],
					(float) unprojectedCoords[1], (float) unprojectedCoords[2] };
			Point3f worldPointPosition = new Point3f(pos);

			// Inverts the transformation in reverse order: subtract the translation, apply the
			// inverted rotation, then divide by the length. Matrix4f.get(Matrix3f) yields the
			// normalized rotation, so scaling is undone only by that division. Example:
			// translation (1,0,0), identity rotation and length 2 map world (3,0,0) to (1,0,0).
			matrix = nurbsGeometry.getTransformation();
			Matrix3f rotation = new Matrix3f();
			matrix.get(rotation); 
			rotation.invert();
			
			Vector3f translation = new Vector3f();
			matrix.get(translation); 
			translation.negate();
			
			worldPointPosition.add(translation);			
			rotation.transform(worldPointPosition);
			worldPointPosition.scale((float)(1.0 / nurbsGeometry.getLength()));//Back to object
			
				// Coordinates are copied field by field into the picked element rather than
				// replacing it in the collection.
				currentCtrlpt.x = worldPointPosition.x;
				currentCtrlpt.y = worldPointPosition.y;
				currentCtrlpt.z = worldPointPosition.z;
				
				nurbsGeometry.getTrandformedMesh();
								
				try
				{  
					boolean updateNow = true;
					boolean adjusting = true;
					// During the drag the item is updated as adjusting; mouseReleased sends the
					// structure-change notification afterwards.
					sketchModel.updateItems(this, SketchTools.inSet(item), updateNow, adjusting);
				} catch (Exception e) {
					Log.println(Log.ERROR, "LineVertexMove.processSelection ()",
						"Exception in drag, passed...", e);
				}
		} // MODE_DRAG
		
	} // processSelection

}

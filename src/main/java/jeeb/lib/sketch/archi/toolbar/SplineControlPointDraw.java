/*
 * Lets the user draw a new axis of internodes from a selected node, one mouse press at a time. The
 * mouse handlers store the cursor and a mode before asking the 3D panel to select, and
 * processSelection reads that mode. On a move it updates the selection from the hits; on a press
 * it adds nodes through undoable model edits. The first press of a stroke starts a new axis from
 * the single selected bearer, and each later press appends an internode to it, placed where the
 * mouse ray meets the bearer's window depth. A double-click closes the stroke, and while a stroke
 * is open postRender draws a small sphere at the last computed cursor position.
 */
package jeeb.lib.sketch.archi.toolbar;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUquadric;
import javax.media.opengl.glu.gl2.GLUgl2;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.kernel.ArchiAddInfo;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.gui.Handler;
import jeeb.lib.sketch.gui.HandlerTool;
import jeeb.lib.sketch.gui.SelectionHit;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.util.SketchTools;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.util.Vertex3d;
import jeeb.xplo.kernel.undo.UndoableAddItems;

public class SplineControlPointDraw implements HandlerTool, SketchController,
		MouseListener, MouseMotionListener {

	/**
	 * Values for mode. Only press and move are assigned in this class, and processSelection acts
	 * only on those two.
	 */
	public static final char MODE_PRESS = 'p';
	public static final char MODE_DRAG = 'd';
	public static final char MODE_MOVE = 'm';
	public static final char MODE_OTHER = 'o';

	private Handler handler;
	private GLAutoDrawable drawable;
	private char mode;
	private ArchiModel sketchModel;

	/**
	 * World position of the bearer, captured on the first press of a stroke. Null means no stroke
	 * has started, and getProjectedPosition takes its depth from it.
	 */
	Point3f lastPosition = null;
	private int currentX, currentY;
	/**
	 * Cursor position in world space, recomputed on each press. It is used both for the
	 * coordinates of new nodes and for the sphere drawn in postRender.
	 */
	Point3f currentCursorPosition = new Point3f();

	/**
	 * Axis that later presses append internodes to; a double-click clears it together with
	 * lastPosition.
	 */
	private ArchiNode currentAxis;
	private ArchiNode bearerNode;

	/**
	 * True from the first single press until a double-click. While it is true, hovering leaves the
	 * selection alone and the sphere cursor is drawn.
	 */
	private boolean isCurrentlyDrawing;

	/**
	 * Display list id of the sphere cursor, -1 until postRender first builds it.
	 */
	private int sphereDList = -1;

	public SplineControlPointDraw(Handler handler) {
		this.handler = handler;
		// Cached model; processSelection fetches it again on each call.
		sketchModel = (ArchiModel) handler.getPanel3D().getSketcherManager().getModel();
	}

	public void init(GLAutoDrawable drawable) {
		// Rebinding only when the drawable changes keeps the listeners from being added twice, and
		// a new drawable also resets the drawing flag.
		if (drawable != this.drawable) {
			setListeners(this.drawable, false);
			this.drawable = drawable;
			isCurrentlyDrawing = false;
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
			// On the first init the previous drawable is null, so removal throws a
			// NullPointerException, which this catch swallows.
			try {
				((Component) d).removeMouseListener(this);
				((Component) d).removeMouseMotionListener(this);
			} catch (Exception e) {
			} // if listeners weren't added...
		}
	}

	private void makeSphericCursor(GL2 gl) {

		GLUgl2 glu = new GLUgl2();
		GLUquadric gluQuatric2 = glu.gluNewQuadric(); 
		
		glu.gluQuadricOrientation(gluQuatric2, GLU.GLU_OUTSIDE);
		
		// A sphere of radius 0.5 with 8 slices and 8 stacks is compiled into a display list once,
		// and each frame replays it with glCallList.
		int list = gl.glGenLists(1);
		gl.glNewList(list, GL2.GL_COMPILE);

		glu.gluSphere(gluQuatric2, 0.5, 8, 8);

		gl.glEndList();

		sphereDList = list;
	}

	public void reshape(GLAutoDrawable drawable, int x, int y, int width,
			int height) {
	}

	public void preRender(GLAutoDrawable drawable) {
		if (isCurrentlyDrawing) {
			GL2 gl = drawable.getGL().getGL2();
			gl.glClear(GL2.GL_DEPTH_BUFFER_BIT | GL2.GL_COLOR_BUFFER_BIT
					| GL2.GL_STENCIL_BUFFER_BIT);
		}
	}

	public void postRender(GLAutoDrawable drawable) {

		GL2 gl = drawable.getGL().getGL2();

		if (isCurrentlyDrawing) {

			// The list is built on the first frame of a stroke and reused afterwards.
			if (sphereDList == -1)
				makeSphericCursor(gl);

			// Saves the matrix and every attribute so the translation to the cursor does not leak
			// into later drawing.
			gl.glPushMatrix();

			gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);

			gl
					.glTranslated(currentCursorPosition.x,
							currentCursorPosition.y, currentCursorPosition.z);
			gl.glCallList(sphereDList);

			gl.glPopAttrib();
			gl.glPopMatrix();
		}

	}

	public void mousePressed(MouseEvent e) {
		// Right-button presses are ignored and leave the mode and the stroke untouched.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return;
		mode = SplineControlPointDraw.MODE_PRESS;
		((DefaultGeometryBuilder) sketchModel.getGeometryBuilder()).defaultRotBearerYAngle = 0.f;
		if (e.getClickCount() == 1) {
			if (!isCurrentlyDrawing)
				isCurrentlyDrawing = true;
		}
		// The second click of a double-click closes the stroke. Clearing lastPosition makes the
		// next press start a new axis, and returning before select means this click adds no node.
		if (e.getClickCount() == 2) {
			// Cancel previous

			isCurrentlyDrawing = false;
			lastPosition = null;
			currentAxis = null;
			handler.getPanel3D().repaint();

			e.consume();
			return;
		}

		if (isCurrentlyDrawing) {
			((DefaultGeometryBuilder) sketchModel.getGeometryBuilder())
					.computeGeometry(sketchModel.getArchiTree());
		}

		// These coordinates are what getProjectedPosition unprojects.
		currentX = e.getX();
		currentY = e.getY();

		handler.getPanel3D().select(e.getX(), e.getY(), 10, 10);
		// Actually it is too early, selection is not yet done!

		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		// Drags neither record the cursor nor call select, so they place nothing.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return;

		e.consume();
	}

	public void mouseMoved(MouseEvent e) {
		mode = SplineControlPointDraw.MODE_MOVE;
		currentX = e.getX();
		currentY = e.getY();

		handler.getPanel3D().select(e.getX(), e.getY(), 10, 10);
		// Actually it is too early, selection is not yet done!

		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return;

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

		sketchModel = (ArchiModel) handler.getPanel3D().getSketcherManager().getModel();
		
		GLUgl2 glu = new GLUgl2();
		int viewport[] = handler.getPanel3D().getViewport();
		double projection[] = handler.getPanel3D().getProjection();
		double modelview[] = handler.getPanel3D().getModelview();

		// Output buffers for getProjectedPosition: the window coordinates of lastPosition and the
		// unprojected cursor.
		double[] projectedCoords = new double[3];
		double[] unprojectedCoords = new double[3];

		if (mode == SplineControlPointDraw.MODE_MOVE) {
			if (isCurrentlyDrawing)	return;
			try {
				if (selectionHits == null || selectionHits.isEmpty()) {
					System.out.println("Mouse Move selectionHits is empty");
					// With no hits, the selection is cleared by passing null instead of a set.
					sketchModel.changeSelection(this, null, sketchModel.getSelection());
					return;
				}

				// Stops on the first hit that is not an ArchiNode, or on the first internode or plant
				Item subject = null;
				for (Iterator<SelectionHit> it = selectionHits.iterator(); it.hasNext() && (subject == null);) {
					subject = (Item) it.next().getSubject();
					if (subject != null) {
						if (!(subject instanceof ArchiNode))
							continue;

						if (((ArchiNode) subject).getType().getKey().equals(ArchiType.INTERNODE.getKey()) || subject
										.getType().equals(ArchiType.PLANT))
							break;
					}
					// Any other ArchiNode type, or a null subject, is dropped and the next hit is
					// examined.
					subject = null;
				}

				if (subject != null) {
					sketchModel.changeSelection(this, SketchTools.inSet(subject),
							sketchModel.getSelection());
				} else {
					sketchModel.changeSelection(this, null,
							sketchModel.getSelection());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if (mode == SplineControlPointDraw.MODE_PRESS) {

			Collection<Item> selection = sketchModel
					.getSelection(); // Verifier qu'il y a un et 1 objet sélectionné.
			// With no selected item or several, the press adds nothing, although mousePressed has
			// already set isCurrentlyDrawing.
			if (selection.size() != 1) {
				System.out.println("Selection size =  " + selection.size());
				return;
			}

			Item item = selection.iterator().next();
			if (!(item instanceof ArchiNode))
				return;

			bearerNode = (ArchiNode) item; // BearerNode

			SimpleGeometry geometry = bearerNode.getGeometry();
			if (geometry == null)
				return;

			{
				// First press of a stroke: the bearer position recorded here fixes the window
				// depth used by every press of the stroke.
				if (lastPosition == null) {
					float[] pos = new float[4];
					geometry.getPosition().get(pos); // Uses Bearer Matrix
					lastPosition = new Point3f(pos[0], pos[1], pos[2]);

					// Get projected position
					getProjectedPosition(glu, viewport, projection, modelview, projectedCoords,
							unprojectedCoords);

					ArchiAddInfo addInfo = new ArchiAddInfo();
					// For a bearer of scale 1, the axis is attached with COMPOSITION_FIRST. For
					// any other scale, a new internode is attached with SUCCESSION_BEFORE and the
					// axis then branches from it with RAMIFACTION.
					int N = bearerNode.getScale();
					if (N == 1) {
						System.out.println("Add axis");
						currentAxis = new ArchiNode(ArchiType.AXIS);
						currentAxis.set("XX", (double)currentCursorPosition.x);
						currentAxis.set("YY", (double)currentCursorPosition.y);
						currentAxis.set("ZZ", (double)currentCursorPosition.z);

						addInfo.addEntry(new ArchiAddInfo.Entry(bearerNode,
								currentAxis,
								ArchiAddInfo.Mode.COMPOSITION_FIRST));
					} else {
						ArchiNode currentComponent = null;
						System.out.println("Split internode");
						currentComponent = new ArchiNode(ArchiType.INTERNODE);
						currentComponent.set("XX", (double)currentCursorPosition.x);
						currentComponent.set("YY", (double)currentCursorPosition.y);
						currentComponent.set("ZZ", (double)currentCursorPosition.z);
						addInfo.addEntry(new ArchiAddInfo.Entry(bearerNode,
								currentComponent,
								ArchiAddInfo.Mode.SUCCESSION_BEFORE));
						
						// This edit runs at once, so the internode is added before the entry that
						// refers to it executes below. A failure is printed, and the ramification
						// is still attempted.
						try {
							UndoableAddItems undoableAddItems = new UndoableAddItems(
									this, sketchModel, addInfo);
							undoableAddItems.execute();

						} catch (Exception e) {
							e.printStackTrace();
						}

					
						addInfo = new ArchiAddInfo();
						this.currentAxis = new ArchiNode(ArchiType.AXIS);

						addInfo
								.addEntry(new ArchiAddInfo.Entry(currentComponent, currentAxis,ArchiAddInfo.Mode.RAMIFACTION));
					}

					// Create the vertex to enable dragging now
					try {
						// Executes whichever entry was built above as an undoable edit. A failure
						// is only printed, and lastPosition stays set.
						UndoableAddItems undoableAddItems = new UndoableAddItems(
								this, sketchModel, addInfo);
						undoableAddItems.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Later presses reuse lastPosition, so each new point lies at the bearer's
					// depth, not at the depth of the previous point.
					getProjectedPosition(glu, viewport, projection, modelview, projectedCoords,
							unprojectedCoords);
					ArchiNode currentNode = new ArchiNode(ArchiType.INTERNODE);
					currentNode.set("XX", (double)currentCursorPosition.x);
					currentNode.set("YY", (double)currentCursorPosition.y);
					currentNode.set("ZZ", (double)currentCursorPosition.z);

					ArchiAddInfo addInfo = new ArchiAddInfo();
					// The new internode is appended to currentAxis with COMPOSITION_LAST.
					addInfo
							.addEntry(new ArchiAddInfo.Entry(currentAxis,
									currentNode,
									ArchiAddInfo.Mode.COMPOSITION_LAST));
					try {
						UndoableAddItems undoableAddItems = new UndoableAddItems(
								this, sketchModel, addInfo);
						undoableAddItems.execute(); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			 
		}
	}
	
	/**
	 * Snaps insertPoint onto the first segment whose interior it projects into and inserts it
	 * after that segment's start. It returns the length along the polyline up to the snapped
	 * point. Example: points (0,0,0),(2,0,0) and insertPoint (1,1,0) give alpha 0.5, the point
	 * (1,0,0) is inserted at index 1, and 1 is returned.
	 */
	private float insertControlPoint( ArrayList<Point3f> transformedControlPoints, Point3f insertPoint)
	{
		Point3f lastPt = null;
		int index = 0;
		float distance = 0;
		System.out.println("Pt to insert = " + insertPoint.toString());
		for (Point3f pt : transformedControlPoints) {
			System.out.println("Pt = "  + pt.toString());
			if (lastPt != null) {
				Vector3f ac = new Vector3f(lastPt);// The vector distance to the point under study
				Vector3f ab = new Vector3f(lastPt);// The segment
				ac.sub(insertPoint);
				ab.sub(pt);
				
				// alpha is where insertPoint projects along the segment from lastPt toward pt, 0
				// at lastPt and 1 at pt. A zero-length segment yields NaN or infinity, which fails
				// the test below.
				float alpha = ac.dot(ab) / ab.lengthSquared();
				
				if ((alpha > 0) && (alpha < 1)){
					ab.scale(alpha);
					ab.negate();
					// lastPt minus alpha*ab equals lastPt plus alpha*(pt - lastPt), the foot of
					// the perpendicular.
					insertPoint = (Point3f)lastPt.clone();
					insertPoint.add(ab);
					distance += ab.length();
					
					System.out.println("We  add v = " + ab.toString() + " -> " + insertPoint.toString());
					
					break;
				}
				else {
					distance += ab.length();
					index++;
				}
			}
			lastPt = pt;
		}
		// When no segment matches, index equals the segment count, so the unsnapped point is
		// appended and the full length is returned. An empty list is left unchanged and 0 is
		// returned.
		if (index < transformedControlPoints.size()) {
			transformedControlPoints.add(index + 1, insertPoint);
		}
		 return distance;
	}

	/**
	 * gluProject gives the window depth of lastPosition, and gluUnProject maps the mouse to that
	 * depth. The result replaces currentCursorPosition, so lastPosition must be set first.
	 */
	private void getProjectedPosition(GLUgl2 glu, int viewport[],
			double projection[], double modelview[], double[] projectedCoords,
			double[] unprojectedCoords) {

		double posFar[] = new double[3];
		// on calcule la position uniquement en x,y du projete a la position de
		// l'objet selectionne
		glu.gluProject((double) lastPosition.x, (double) lastPosition.y,
				(double) lastPosition.z, modelview, 0, projection, 0, viewport,
				0, projectedCoords, 0);
		double x0, y0;

		x0 = currentX;
		// AWT y grows downward from the top and GL window y grows upward from the bottom. With a
		// viewport height of 600, a mouse y of 100 becomes 500.
		y0 = viewport[3] - currentY;
		// on utilise la position de la souris pour trouver la position 3D a la
		// memem profondeur que l'objet selectionne
		glu.gluUnProject(x0, y0, projectedCoords[2], modelview, 0, projection,
				0, viewport, 0, unprojectedCoords, 0);
		posFar[0] = unprojectedCoords[0];
		posFar[1] = unprojectedCoords[1];
		posFar[2] = unprojectedCoords[2];
		Point3f wPosition;
		float[] pos = { (float) posFar[0], (float) posFar[1],
				(float) posFar[2] };
		wPosition = new Point3f(pos);

		currentCursorPosition = (Point3f) wPosition.clone();
	}// getProjectedPosition()
}

package jeeb.lib.sketch.gui;

import java.util.Collection;

import javax.media.opengl.GLAutoDrawable;

import jeeb.lib.util.Vertex3d;

/**
 * A tool working in the Panel3D: it listens to the mouse on the drawable, may draw before and
 * after the scene, and gets the result of the picks it asks for (Panel3D.select).
 */
public interface HandlerTool {

	public void init (GLAutoDrawable drawable);

	public void dispose ();

	public void reshape (GLAutoDrawable drawable, int x, int y, int width, int height);

	public void preRender (GLAutoDrawable drawable);

	public void postRender (GLAutoDrawable drawable);

	/** The hits of the last pick, nearest first, and the world position under the cursor. */
	public void processSelection (Collection<SelectionHit> selectionHits, Vertex3d worldPosition);

}

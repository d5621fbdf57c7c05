/*
 * Draws each Grid item as a flat square lattice of lines around the grid's position. The drawing
 * is compiled once into an OpenGL display list and replayed on each frame. reset only flags the
 * list as stale; draw3D rebuilds it through init3D on the next render, and it frees the lists when
 * the sketcher is muted or a clear is pending. Lattice size, cell size and line colour are read
 * from Settings by restore and written back by store. A pick name is loaded for each grid, but
 * draw3D skips selection mode and select3D returns nothing, so grids are never picked.
 */
package jeeb.xplo.extension.sketcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;

import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.item.Grid;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.util.AmapTools;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.Settings;
import jeeb.lib.util.TicketDispenser;
import jeeb.lib.util.Translator;

/**
 * <p>Sketcher for grids</p>
 *
 *
 */
public class GridSketcher extends Sketcher {
    
    /**
     * A dispenser of unique identifiers (used for openGL names)
     */
    private TicketDispenser uniqueIdDispenser;
    
    /**
     * A relationship between the ids and subjects
     */
    private Map uniqueId_subject = new HashMap ();
    
    /**
     * The display list
     */
    private int scene;
    
    /**
     * The fast display list
     */
    private int fastScene;
    
    /**
     * True if we need the fast scene
     */
    private boolean fast;
    
    /**
     * True if initialization with openGL is pending
     */
    private boolean initPending;
    
    /**
     * The instant panel (null if none)
     */
    private InstantPanel instantPanel;
    
    /**
     * The size of the underlying grid
     */
    protected int gridSize = 30;
    
    /**
     * The size of a cell
     */
    protected double cellSize = 10;
    
    /**
     * The color for grid lines
     */
    protected SmartColor gridColor = new SmartColor (204, 204, 255);
    
    /**
     * The blank color
     */
    protected SmartColor blank = new SmartColor (255, 255, 255);
    
    /**
     * The version
     */
    public static final String VERSION = "1.0";
    
    static {
        Translator.addBundle ("jeeb.xplo.extension.sketcher.GridSketcher");
    }
    
    public GridSketcher () {
    }
    
    public GridSketcher (Object referent) throws Exception {
        super (referent);
        restore ();
        reset ();
    }
    
    /**
     * Returns true if the referent is a non empty collection of Grids
     */
    public boolean matchWith (Object referent) {
        try {
            // Returns false for a non-collection, an empty collection, or any representative from
            // AmapTools that is not a Grid. Any exception is logged and also gives false.
            if (!(referent instanceof Collection)) return false;
            Collection c = (Collection) referent;
            if (c.isEmpty ()) return false;
            Collection reps = AmapTools.getRepresentatives (c);
            Iterator i = reps.iterator ();
            while (i.hasNext ()) {
                Object o = i.next ();
                if (!(o instanceof Grid)) return false;
            }
        }
        catch (Exception e) {
            Log.println (Log.ERROR,
            "GridSketcher.matchWith ()", 
                    "Error in matchWith () (returned false)",
                    e);
            return false;
        }
        return true;
    }
    
    /**
     * Reads properties from Settings 
     */
    public void restore () {
        // Each Settings lookup falls back to the field's current value, so the defaults declared
        // above apply when no property is saved.
        gridSize = Settings.getProperty ("GridSketcher.gridSize", gridSize);
        cellSize = Settings.getProperty ("GridSketcher.cellSize", cellSize);
        gridColor = new SmartColor (Settings.getProperty ("GridSketcher.gridColor", gridColor));
    }
    
    /**
     * Writes properties into Settings and saves the property file
     */
    public void store () {
        Settings.setProperty ("GridSketcher.gridSize", gridSize);
        Settings.setProperty ("GridSketcher.cellSize", cellSize);
        Settings.setProperty ("GridSketcher.gridColor", gridColor);
        try {
            // A failure to save is swallowed, so store never throws.
            Settings.savePropertyFile ();
        }
        catch (Exception e) {
        }
    }
    
    
    public String getName () {
        return Translator.swap ("GridSketcher");
    }
    
    public String getVersion () {
        return VERSION;
    }
    
    /**
     * Returns the authors
     */
    public String getAuthor () {
        return "K. Smith";
    }
    
    public String getDescription () {
        return Translator.swap ("GridSketcher.description");
    }

    /**
     * Resets the sketcher
     */
    public void reset() {

        // Only flags the scene as stale; the rebuild happens on the next draw3D, when a GL
        // drawable is available.
        initPending = true;
    }

    /**
     * Initiates the 3D scene
     */
    public void init3D (GLAutoDrawable drawable) {
        initPending = false;
        
        GL2 gl = drawable.getGL ().getGL2 ();

        gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);
        
        // The selection colour is read once and compiled into the list, so highlighting shows the
        // selection as it was when init3D last ran.
        SmartColor selectionColor = panel3D.getSelectionColor ();
        /*
         * Create new scene
         */
        deleteDisplayLists (drawable);
        scene = gl.glGenLists (1);
        // The fast scene is the same list
        fastScene = scene;
        
        // Registering the list lets deleteDisplayLists free it on the next rebuild or when the
        // sketcher is muted.
        addDisplayList(scene);
        
        gl.glNewList (scene, GL2.GL_COMPILE);
        gl.glPushMatrix ();
        gl.glDisable (GL2.GL_LIGHTING);
        gl.glFrontFace (GL.GL_CW);
        gl.glEnable (GL2.GL_NORMALIZE);
        
        
        /*
         * Draw Items
         */
        Collection subjects = new ArrayList(getItems ());
        // Iterates over a copy of the items, so the compile loop works on a snapshot of them.
        Iterator i = subjects.iterator ();
        Grid g;
        
        // Integer division gives the half-width in cells. With the defaults, gridSize 30 gives n =
        // 15 and cellSize 10 gives ns = 150, so each loop below runs 31 times, from x = -15 to 15.
        // An odd size such as 31 also gives n = 15.
        int n = gridSize / 2;
        double alt;
        double s = cellSize;
        while (i.hasNext ()) {
            g = (Grid) i.next ();
            alt = 0;
            // uniqueIdDispenser must be set before init3D, since a new id is drawn for every grid
            // on every rebuild and recorded in uniqueId_subject.
            int uniqueId = uniqueIdDispenser.next ();
            uniqueId_subject.put (new Integer (uniqueId), g);
            gl.glLoadName (uniqueId);
            // Selected grids are drawn in the panel's selection colour and all others in
            // gridColor.
            if (getSelection ().contains (g)) {
                gl.glColor3d (selectionColor.getRedf (),
                        selectionColor.getGreenf (),
                        selectionColor.getBluef ());
            }
            else {
                gl.glColor3d (gridColor.getRedf (),
                        gridColor.getGreenf (),
                        gridColor.getBluef ());
            }
            // The grid is centred on its own position, and alt stays 0, so the lattice lies flat
            // at height zc.
            double xc = g.getX ();
            double yc = g.getY ();
            double zc = g.getZ ();
            
            // The translation is applied inside a matrix pushed for this grid only, so it does not
            // add onto the translations of earlier grids in the same compile.
            gl.glPushMatrix ();
            gl.glTranslated (xc, yc, zc);
            gl.glEnable (GL2.GL_POLYGON_OFFSET_LINE);
            // The polygon offset is only set when rendering, not in selection or feedback mode.
            if (getGLMode (gl) == GL2.GL_RENDER) 
                gl.glPolygonOffset (1, getOffset ());
            
            // In line mode each polygon is drawn as its outline only. Each rectangle spanning ±xs
            // by ±ns therefore adds the two lines x = ±xs, and the second loop adds y = ±xs in the
            // same way.
            gl.glPolygonMode (GL.GL_FRONT_AND_BACK, GL2.GL_LINE); 
            double ns = n * s;
            double xs;
            for (int x = -n; x <= n; x++) {
                xs = x * s;
                gl.glBegin (GL2.GL_POLYGON);
                gl.glVertex3d (- xs, - ns, alt);
                gl.glVertex3d (- xs, ns, alt);
                gl.glVertex3d (xs, ns, alt);
                gl.glVertex3d (xs, - ns, alt);
                gl.glEnd ();
            }
            for (int x = -n; x <= n; x++) {
                xs = x * s;
                gl.glBegin (GL2.GL_POLYGON);
                gl.glVertex3d (- ns, - xs, alt);
                gl.glVertex3d (ns, - xs, alt);
                gl.glVertex3d (ns, xs, alt);
                gl.glVertex3d (- ns, xs, alt);
                gl.glEnd ();
            }
            // At x = 0 the loops produce a rectangle of zero width. These two extra rectangles
            // trace the x = 0 and y = 0 lines along their edges.
            double x0 = - n * s;
            gl.glBegin (GL2.GL_POLYGON);
            gl.glVertex3d (0, - ns, alt);
            gl.glVertex3d (x0, - ns, alt);
            gl.glVertex3d (x0, ns, alt);
            gl.glVertex3d (0, ns, alt);
            gl.glEnd ();
            x0 = n * s;
            gl.glBegin (GL2.GL_POLYGON);
            gl.glVertex3d (- ns, 0, alt);
            gl.glVertex3d (- ns, x0, alt);
            gl.glVertex3d (ns, x0, alt);
            gl.glVertex3d (ns, 0, alt);
            gl.glEnd ();
            gl.glDisable (GL2.GL_POLYGON_OFFSET_LINE);
            gl.glDisable (GL.GL_POLYGON_OFFSET_FILL);
            gl.glPopMatrix ();
        }
        gl.glPopMatrix ();
        gl.glEndList();
        gl.glPopAttrib ();
    }
    
    /**
     * @see jeeb.lib.sketch.extension.Sketcher#draw3D(GLAutoDrawable)
     */
    public void draw3D (GLAutoDrawable drawable) {
        
        if (!isMute () && !clearPending) {
            if (initPending) init3D (drawable);
            
            GL2 gl = drawable.getGL ().getGL2 ();

            // Nothing is drawn in selection mode
            
            int[] m = new int[1];
            // The render mode is queried before anything is pushed, so returning early in
            // GL_SELECT leaves the matrix and attribute stacks balanced.
            gl.glGetIntegerv (GL2.GL_RENDER_MODE, m, 0);
            int mode = m[0];
            if (mode == GL2.GL_SELECT) return;
            
            gl.glPushMatrix ();
            gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);
            // fastScene is the same list as scene, so both branches draw the same output.
            if (fast) gl.glCallList (fastScene); else gl.glCallList(scene);
            gl.glPopAttrib ();
            gl.glPopMatrix ();
        }
        else {
            // Freeing the lists here and re-flagging init means the next draw after unmuting
            // compiles a fresh scene.
            deleteDisplayLists (drawable);
            initPending = true;
        }
    }
    
    
    /**
     * @see jeeb.lib.sketch.extension.Sketcher#select3D(Collection)
     */
    public Collection select3D (Collection uniqueIds) {
        // Always empty, so a pick that hits a grid's name resolves to no subject.
        Collection result = new ArrayList ();
        return result;
    }
    
    /**
     * Sets the dispenser of unique identifiers
     * @param uniqueIdDispenser the dispenser
     */
    public void setUniqueIdDispenser (TicketDispenser uniqueIdDispenser) {
        this.uniqueIdDispenser = uniqueIdDispenser;
    }

    public void sketchHappening (SketchEvent e) {
        super.sketchHappening (e);
    }
    
    
    /**
     * @see jeeb.lib.sketch.extension.Sketcher#isFast()
     */
    public boolean isFast() {
        
        return fast;
    }
    
    /**
     * @see jeeb.lib.sketch.extension.Sketcher#setFast(boolean)
     */
    public void setFast(boolean b) {
        
        // fastScene is the scene list (see init3D)
        fast = b;
    }
    
    
    public InstantPanel getInstantPanel () {
        // Created lazily, and the same panel is reused for this sketcher afterwards.
        if (instantPanel == null) instantPanel = new GridSketcherPanel (this);
        return instantPanel;
    }
}

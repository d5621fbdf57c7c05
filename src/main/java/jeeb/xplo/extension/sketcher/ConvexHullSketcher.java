package jeeb.xplo.extension.sketcher;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.vecmath.Vector3d;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.mesh.MeshMaterial;
import jeeb.lib.structure.mesh.convexhull.ConvexHullFactory;
import jeeb.lib.util.AmapTools;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.Settings;
import jeeb.lib.util.TicketDispenser;
import jeeb.lib.util.Translator;

/**
 * This class represents a ConvexHullSketcher
 *
 */
public class ConvexHullSketcher extends Sketcher {

	/**
	 * True if initialization with openGL is pending
	 */
	protected boolean initPending;
	/**
	 * Set to true when the scene is built
	 */
	public boolean isEmpty = false;
	/**
	 * Indicates wether drawing as filled surfaces
	 */
	public boolean filled = true;
	/**
	 * Indicates wether drawing as a mesh
	 */
	public boolean meshed = true;
	/**
	 * Indicates wether drawing normals
	 */
	public boolean normal = false;
	/**
	 * <code>InstantPanel</code> for functional setting
	 */
	protected InstantPanel instantPanel;
	/**
	 * Color for mesh
	 */
	protected SmartColor archiLineColor = new SmartColor(128, 77, 179);

	/**
	 * The version
	 */
	public static final String VERSION = "1.0";

	/**
	 * A dispenser for unique identifiers
	 */
	protected TicketDispenser uniqueIdDispenser;

	/**
	 * Creates a new instance of ConvexHullSketcher
	 */
	public ConvexHullSketcher() {
	}

	/**
	 * 
	 * @param referent
	 * @throws java.lang.Exception
	 */
	public ConvexHullSketcher(Object referent) throws Exception {
		// restore() reads a key built from sketchType, so it has to run after the superclass
		// constructor. reset() then marks the scene so the first draw3D() compiles it.
		super(referent);
		restore();
		reset();
	}

	/**
	 * Returns true if the referent is a non empty collection of ArchiNodes
	 */
	public boolean matchWith(Object referent) {
		try {
			if (!(referent instanceof Collection))
				return false;
			Collection c = (Collection) referent;
			if (c.isEmpty())
				return false;
			// Only the representatives of the collection are checked. A single representative that
			// is not an ArchiNode rejects the whole referent.
			Collection reps = AmapTools.getRepresentatives(c);
			Iterator i = reps.iterator();
			Object o;
			while (i.hasNext()) {
				o = i.next();
				if (!(o instanceof ArchiNode))
					return false;
			}
		} catch (Exception e) {
			// Any exception during the check is logged and counts as no match.
			Log.println(Log.ERROR, "ConvexHullSketcher.matchWith ()",
					"Error in matchWith () (returned false)", e);
			return false;
		}
		return true;
	}

	/**
	 * Reads properties form Settings
	 * 
	 */
	public void restore() {
		// The key is per sketch type, the prefix followed by the type name, so each type keeps its
		// own color. The current color is the default when no property exists.
		archiLineColor = new SmartColor(Settings.getProperty(
				"ConvexHullSketcher.meshColor." + sketchType.getName(),
				archiLineColor));

	}

	/**
	 * Writes properties into Settings and saves into the property file
	 * 
	 */
	public void store() {
		Settings
				.setProperty("ConvexHullSketcher.meshColor." + sketchType
						.getName(), archiLineColor);
		try {
			// A failed save is ignored, and the color stays only in the in-memory settings.
			Settings.savePropertyFile();
		} catch (Exception e) {
		}
	}

	public String getName() {
		return Translator.swap("ConvexHullSketcher.name");
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Returns the authors
	 * 
	 */
	public String getAuthor() {
		return "J. Doe & R. Roe";
	}

	public String getDescription() {
		return Translator.swap("ConvexHullSketcher.description");
	}

	// A relationship between the ids and subjects
	private Map uniqueId_subject = new HashMap();

	// The display list
	protected int scene;

	// The fast display list
	private int fastScene;

	// True if we need the fast scene
	private boolean fast;

	// Indicates that only the selection has changed
	private boolean displaySelection = false;

	// Indicates that items have been updated
	private boolean itemUpdated = false;

	// Indicates wether drawing as transparent
	public boolean alpha = false;

	static {
		Translator.addBundle("jeeb.xplo.extension.sketcher.ConvexHullSketcher");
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
		fast = false;
	}

	/**
	 * @see jeeb.lib.sketch.extension.Sketcher#reset()
	 */
	public void reset() {
		// A reset that happens while sketchHappening() has flagged a selection change or an item
		// update does not trigger a recompile, so those events leave the compiled list unchanged.
		if (!displaySelection && !itemUpdated)
			initPending = true;
	}

	/**
	 * @see jeeb.lib.sketch.extension.Sketcher#init3D(GLAutoDrawable)
	 */
	public void init3D(GLAutoDrawable drawable) {
		initPending = false;
		GL2 gl = drawable.getGL().getGL2();
		// The previous list is freed. Without a tree or subjects, no list is made and the GL
		// state is left untouched.
		deleteDisplayLists(drawable);
		scene = 0;
		ArchiModel m = (ArchiModel) getModel();
		ArchiTree tree = ((ArchiModel) m).getArchiTree();
		if (tree == null)
			return;
		Collection subjects = tree.getItems(sketchType);
		if (subjects == null)
			return;
		gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);

		/*
		 * Create new scene
		 */
		scene = gl.glGenLists(1);
		// Registering the list lets deleteDisplayLists() free it when the sketcher is muted or
		// cleared.
		addDisplayList(scene);
		
		gl.glNewList(scene, GL2.GL_COMPILE);
		gl.glPushMatrix();
		gl.glDisable(GL2.GL_LIGHTING);
		// When filled is true faces are solid; otherwise only polygon outlines are drawn.
		int polygonMode = (filled) ? GL2.GL_FILL : GL2.GL_LINE;
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, polygonMode);
		int frontFace = GL.GL_CCW;
		gl.glFrontFace(frontFace);
		gl.glEnable(GL2.GL_NORMALIZE);
		// Blending only has a visible effect because the material alpha is lowered to 0.5 below
		// when alpha is set.
		if (alpha) {
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		}
		/*
		 * Draw Items
		 */
		System.out.println("********** Sketcher  init3D : " + sketchType);
		isEmpty = true;
		ArchiNode currentNode = null;
		
		

		// Culling applies only in transparent mode. With counterclockwise front faces, back faces
		// are dropped so they do not blend over the front of the same hull.
		if (alpha) {
			gl.glEnable(GL.GL_CULL_FACE);
		} else {
			gl.glDisable(GL.GL_CULL_FACE);
		}

		gl.glEnable(GL2.GL_NORMALIZE);
		gl.glEnable(GL2.GL_LIGHTING);
		gl.glEnable(GL2.GL_DEPTH_TEST);

		MeshMaterial material = null;
		// material is always null at this point, so a new material with the mesh color as diffuse
		// is built on each compile.
		if (null == material) {
			material = new MeshMaterial();
			material.setDiffuse(archiLineColor.getComponents(null));
		}
		if (alpha) {
			// Alpha 0.5 on diffuse, ambient and specular gives half transparency with the
			// SRC_ALPHA / ONE_MINUS_SRC_ALPHA blend above.
			material.getDiffuse()[3] = 0.5f;
			material.getAmbiant()[3] = 0.5f;
			material.getSpecular()[3] = 0.5f;
		}
		// One material is set before the loop, so every hull in the list shares it, on front faces
		// only.
		gl.glMaterialfv(GL.GL_FRONT, GL2.GL_AMBIENT, material
				.getAmbiant(), 0);
		gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, material
				.getDiffuse(), 0);
		gl.glMaterialfv(GL.GL_FRONT, GL2.GL_SPECULAR, material
				.getSpecular(), 0);
		gl.glMaterialf(GL.GL_FRONT, GL2.GL_SHININESS, 10);

		for (Object i : subjects) {
			ArchiNode node = (ArchiNode) i;
			try {
				Collection<Item> components = new ArrayList<Item>(node.getAllComponents());
				List<Vector3d> vectorList = ConvexHullFactory.buildVertexList(components);
				// GL_TRIANGLES consumes vertices in groups of three, so each consecutive three
				// vectors form one triangle. For example, 12 vectors give 4 triangles. A null
				// result skips the node.
				List<Vector3d> triangleList =
						ConvexHullFactory.getTrianglesFacets(vectorList);
				/*
				 * Create the hull's triangles
				 */
				if (null != triangleList) {
					// The node's id names its hull for the picks (see select3D)
					gl.glLoadName(node.getItemId());
					gl.glBegin(GL.GL_TRIANGLES);
					for (Vector3d vector3d : triangleList) {
						gl.glVertex3d(vector3d.x, vector3d.y, vector3d.z);
					}
					gl.glEnd();
				}
			} catch (IllegalArgumentException e) {
				System.err.println(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (alpha) {
			gl.glDisable(GL.GL_BLEND);
		}
		gl.glDisable(GL2.GL_POLYGON_OFFSET_LINE);
		gl.glFrontFace(GL.GL_CCW);
		gl.glPopMatrix();
		gl.glEndList();
		gl.glLineWidth(1);
		// Restores the attributes pushed at the start of init3D().
		gl.glPopAttrib();
	}

	/**
	 * Selection drawing hook; draws nothing.
	 * 
	 * @param drawable
	 *            the drawable
	 */
	public void drawSelection(GLAutoDrawable drawable) {
		return;

	}

	/**
	 * @see jeeb.lib.sketch.extension.Sketcher#draw3D(GLAutoDrawable)
	 */
	public void draw3D(GLAutoDrawable drawable) {
		// When muted or with a clear pending, the lists are freed and initPending is set, so the
		// scene is rebuilt on the next visible draw.
		if (!isMute() && !clearPending) {
			if (initPending)
				init3D(drawable);
			GL2 gl = drawable.getGL().getGL2();
			gl.glPushMatrix();
			gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);
			if (fast) {
				gl.glCallList(fastScene);
			} else {
				gl.glCallList(scene);
			}
			drawSelection(drawable);
			if (normal) {
				drawNormal(drawable);
			}
			gl.glPopAttrib();

			gl.glPopMatrix();
		} else {
			deleteDisplayLists(drawable);
			initPending = true;
		}
	}

	/**
	 * Normal drawing hook; draws nothing.
	 * 
	 * @param drawable
	 */
	private void drawNormal(GLAutoDrawable drawable) {

	}

	/**
	 * @see jeeb.lib.sketch.extension.Sketcher#select3D(Collection)
	 */
	public Collection select3D(Collection uniqueIds) {
		Collection result = new ArrayList();
		if (uniqueIds == null)
			return result;
		Object s;
		int uniqueId;
		ArchiModel m = (ArchiModel) getModel();
		ArchiTree tree = ((ArchiModel) m).getArchiTree();
		for (Iterator i = uniqueIds.iterator(); i.hasNext();) {
			// Ids must be Integers. An id with no node in the tree is dropped from the result.
			uniqueId = ((Integer) i.next()).intValue();
			s = tree.getNode(uniqueId);
			if (s != null)
				result.add(s);
		}
		return result;
	}

	/**
	 * Sets the dispenser of unique identifiers
	 * 
	 * @param uniqueIdDispenser
	 *            the dispenser
	 */
	public void setUniqueIdDispenser(TicketDispenser uniqueIdDispenser) {
		this.uniqueIdDispenser = uniqueIdDispenser;
	}

	public void actionPerformed(ActionEvent evt) {
		super.actionPerformed(evt);
	}

	public InstantPanel getInstantPanel() {
		if (instantPanel == null)
			instantPanel = new ConvexHullSketcherPanel(this);
		return instantPanel;
	}

	public void sketchHappening(SketchEvent e) {
		// Events are ignored until the model is initialized. The flags are raised only for the
		// duration of super.sketchHappening(), so a reset() made during it sees them, and they are
		// cleared right after.
		if (((ArchiModel) this.model).isInitialized()) {
			if (e.getType().equals("selection.changed"))
				displaySelection = true;
			if (e.getType().equals("items.updated"))
				itemUpdated = true;
			super.sketchHappening(e);
			displaySelection = false;
			itemUpdated = false;
		}
	}
}

/*
 * Renders the ArchiNode items of one sketch type as OpenGL display lists and maps picked ids back
 * to those nodes. init3D compiles the whole scene into one list by running traceGeometry over
 * every node. For each node it picks a mesh (the node's own, a shared scaled default mesh or a
 * computed tube) and a material set by materialOption, then draws it filled, outlined, translucent
 * or as a skeleton. draw3D replays that list each frame and rebuilds the selection, normals and
 * local-axis lists only when their pending flags are set; mute, clear, init3D and selection events
 * set those flags. restore and store keep the options in the project settings under keys suffixed
 * with the sketch type's name.
 */
package jeeb.xplo.extension.sketcher;

import capsis.commongui.projectmanager.Current;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.gl2.GLUgl2;
import javax.vecmath.Point2f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.formats.MeshFileLoader;
import jeeb.lib.formats.ObjMeshLoader;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.NurbsGeometry;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.structure.mesh.MeshMaterial;
import jeeb.lib.structure.mesh.convexhull.ConvexHullFactory;
import jeeb.lib.util.AmapTools;
import jeeb.lib.util.ColorGradient;
import jeeb.lib.util.Filename;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.TextureReader;
import jeeb.lib.util.TicketDispenser;
import jeeb.lib.util.Translator;
import jeeb.xplo.kernel.XploSettings;

/**
 * Sketcher for nodes of one sketchType; every draw pass filters items on that type, and it also
 * keys the saved settings and orders sketchers in compareTo.
 */
public class MeshSketcher2 extends Sketcher {
	
	public static final String VERSION = "1.0";
	
	/**
	 * Chooses where traceGeometry takes each node's colour: the node's colour attribute,
	 * meshDefaultColor, a gradient over a numeric attribute, or the node colour with
	 * meshDefaultTexture bound in init3D.
	 */
	public enum MaterialMode {
		MATERIAL_NODE_COLOR,
		MATERIAL_DEFAULT_COLOR,
		MATERIAL_GRADIENT_COLOR,
		MATERIAL_TEXTURE};
		
	/**
	 * Chooses how init3D draws: FILLED and ALPHA fill polygons, OUTLINE and SKELETON draw lines.
	 * SKELETON also skips the mesh and draws only the geometry axis or NURBS control points. ALPHA
	 * enables blending, back-face culling and a 0.5 material alpha.
	 */
	public enum RenderMode {
		RENDER_SKELETON,
		RENDER_FILLED,
		RENDER_OUTLINE,
		RENDER_ALPHA};

	/**
	 * Gives each ColorGradient palette an enum name, so the choice can be saved in settings and
	 * turned back with valueOf in restore.
	 */
	public enum GradientMode {
			GRADIENT_RAINBOW (ColorGradient.GRADIENT_RAINBOW),
			GRADIENT_HEAT (ColorGradient.GRADIENT_HEAT),
			GRADIENT_HOT (ColorGradient.GRADIENT_HOT),
			GRADIENT_GREEN_YELLOW_ORANGE_RED (ColorGradient.GRADIENT_GREEN_YELLOW_ORANGE_RED),
			GRADIENT_BLUE_TO_RED (ColorGradient.GRADIENT_BLUE_TO_RED),
			GRADIENT_BLACK_TO_WHITE (ColorGradient.GRADIENT_BLACK_TO_WHITE),
			GRADIENT_ROY (ColorGradient.GRADIENT_ROY),
			GRADIENT_RED_TO_GREEN (ColorGradient.GRADIENT_RED_TO_GREEN),
			GRADIENT_WHITE_TO_RED (ColorGradient.GRADIENT_WHITE_TO_RED),
			GRADIENT_MAROON_TO_GOLD (ColorGradient.GRADIENT_MAROON_TO_GOLD);

			private final Color[] color;

			GradientMode (Color[] color) {
				this.color = color;
			}

			public Color[] getColor() {
				return color;
			}
	};
	
	// Options for material :
	
	// 1. Use the default color present in the ArchiNode (the default color of the NodeVisitor defines the color)
	// 2. Use the default color of the geometry adaptor
	// 3. Use a output gradient color based on a quantitative value of the ArchiNode
	// 4. Use a texture
	
	public MaterialMode materialOption = MaterialMode.MATERIAL_NODE_COLOR;
	
	public RenderMode renderOption = RenderMode.RENDER_FILLED;
	
	// MATERIAL_DEFAULT_COLOR
	protected SmartColor meshDefaultColor = new SmartColor (128,77,179);
	/**
	 * Material reused across nodes by traceGeometry. In NODE_COLOR and TEXTURE modes it may be
	 * replaced by a copy of a mesh's own material, and later nodes without a colour then write
	 * their values into that same object.
	 */
	public MeshMaterial defaultMaterial = new MeshMaterial ();
	/**
	 * Image read in init3D from meshDefaultTexture; it is null if reading failed, and the texture
	 * is then bound without image data.
	 */
	protected TextureReader.Texture texture;
	
	// MATERIAL_GRADIENT_COLOR
	public String attributeColor = ArchiNode.defaultColorAttribute;
	/**
	 * Gradient settings: the palette and the bounds handed to ColorGradient in init3D. They are
	 * only read from and written to settings while materialOption is GRADIENT_COLOR.
	 */
	public GradientMode gradientColor = MeshSketcher2.GradientMode.GRADIENT_RAINBOW;
	public float minValueColor = 0.0f;
	public float maxValueColor = 100.0f;
	
	// Default mesh and texture
	public File defaultMeshFile;
	public Mesh defaultMesh;
	/**
	 * Clone of defaultMesh scaled by meshScale. setDefaultMesh assigns this one instance to every
	 * MeshGeometry of the sketch type, and traceGeometry transforms it per node when
	 * useDefaultMesh is set.
	 */
	private Mesh scaledMesh;
	public String meshDefaultTexture;

	
	
	private boolean fast;
	protected int fastScene = -1;
	/**
	 * Display list ids, where -1 means no list is compiled: scene holds the whole drawing,
	 * selection the highlighted items, normal and localAxis the overlays.
	 */
	protected int scene = -1;
	protected int selection = -1;
	protected int normal = -1;
	protected int localAxis = -1;
	protected boolean initPending;		// On construction
	protected boolean selectionPending = false;	// On selection changed
	protected boolean axisPending = false;
	protected boolean normalPending = false;
	protected InstantPanel instantPanel;
	/**
	 * Set to true before each scene compile and to false as soon as a geometry is drawn; the
	 * selection pass keeps its own local flag instead.
	 */
	public boolean isEmpty = false;
	public boolean renderAxis = false;
	public boolean renderNormal = false;
	public boolean reverseNormal = false;

	/**
	 * Applied only to the clone of defaultMesh, never to defaultMesh itself, so a new value takes
	 * effect at the next setDefaultMesh call.
	 */
	public float meshScale = 1f;
	
	private ColorGradient colorGradient;
	public boolean useBaseComponentGeometry = false;
	public boolean useDefaultGeometry = true;
	public boolean useDefaultMesh = false;
	/**
	 * When useTube is set, init3D calls computeTube before drawing, rebuilding each node's mesh
	 * with nbSubdivisionTube and enableTubeTorsion.
	 */
	public boolean useTube;
	public int nbSubdivisionTube;
	public boolean enableTubeTorsion;
	

	static {
		// Loads the translated strings used by getName and getDescription.
		Translator.addBundle ("jeeb.xplo.extension.sketcher.MeshSketcher2");
	}

	/**
	 * Builds an instance without calling restore or reset.
	 */
	public MeshSketcher2 () {}

	// Constructor
	//
	public MeshSketcher2 (Object referent) throws Exception {
		// restore runs first, so reset can reload the default mesh if useDefaultMesh was restored
		// as true; reset also flags the scene for compilation.
		super (referent);
		restore ();
		reset ();
	}


	/**
	 * Flags a full recompile, so the scene is rebuilt from current data once the sketcher is drawn
	 * again.
	 */
	@Override
	public void setMute (boolean mute) {
		super.setMute (mute);
		initPending = true;
	}
	
	
	/**
	 * After the base cleanup, stops this sketcher from receiving further sketch events from the
	 * model.
	 */
	@Override
	public void dispose () {
		super.dispose ();
		getModel().removeSketchListener (this);
	}

	
	@Override
	public void actionPerformed (ActionEvent evt) {
		super.actionPerformed (evt);
	}


	/**
	 * When muted or cleared, frees every list, resets all ids to -1 and flags everything for
	 * rebuild, drawing nothing this frame. Otherwise it compiles the scene if needed, then replays
	 * the scene, the selection and the optional overlays inside a pushed matrix and attribute set,
	 * so their GL state does not leak into later drawing.
	 */
	@Override
	public void draw3D (GLAutoDrawable drawable) {
		
		GL2 gl = drawable.getGL ().getGL2 ();
		
		if (isMute () || clearPending) {
			deleteDisplayLists (drawable);
			
			initPending = true;
			selectionPending = true;
			normalPending = true;
			axisPending = true;
			
			fastScene  = -1;
			scene = -1;
			selection = -1;
			normal = -1;
			localAxis = -1;
			
			return;
		}

		if (initPending) {
			init3D (drawable);
		}

		gl.glPushMatrix ();
		gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);	// just because value of front face is memorised in pushAttrib
		
		// The scene
		//
		
		if (fast) {
			gl.glCallList (this.fastScene);

		} else {
			gl.glCallList (this.scene);

		}
		


		// The selection
		//
		if (!model.getSelection().isEmpty()) {
			if (selectionPending) {
				drawSelection (drawable);
			}
			if (selection != -1) {
				gl.glCallList (selection);
			}
		}
		
		// Cleared even when the selection is empty, so no list is built for it; a later
		// selection.changed event sets the flag again.
		selectionPending = false;

		// The normals list is built on first use and rebuilt only after a mute, a clear or a new
		// init3D, so it keeps the geometry it was compiled with.
		if (renderNormal) {
			if (normalPending)
				drawNormal (drawable);
			gl.glCallList (this.normal);
			normalPending = false;
		}

		if (renderAxis) {
			if (axisPending)
				drawLocalAxis (drawable);
			gl.glCallList (this.localAxis);
			axisPending = false;
		}

		gl.glPopAttrib ();
		gl.glPopMatrix ();
	}

	/**
	 * Compiles one list with three lines per node of the sketch type, drawn from the geometry
	 * position along the first three columns of its transformation in red, green and blue. The y
	 * and z columns are normalized and rescaled to the x column's length, so all axes share one
	 * length: an x column of length 2 and a y column of length 0.5 draw y with length 2.
	 */
	private void drawLocalAxis(GLAutoDrawable drawable) {
		
		GL2 gl = drawable.getGL().getGL2();

		// Frees the previous list before a new id is allocated, so repeated rebuilds do not pile
		// up lists.
		if (localAxis != -1) {
			gl.glDeleteLists(localAxis, 1);
			removeDisplayList(localAxis);
			localAxis = -1;
		}
		 
		localAxis = gl.glGenLists(1);
		addDisplayList(localAxis);
		gl.glNewList(localAxis, GL2.GL_COMPILE);
		
		// Would be nice to have the same gl attributes as in base sketcher .init3D (), in the case user removes
		//	some of the gl settings with an extended Sketcher...
		//
		gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);
		
		gl.glLoadName(0);

		// Lighting is off so glColor3d sets the line colour directly.
		gl.glDisable(GL2.GL_LIGHTING);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
		gl.glLineWidth(2);
		
		ArchiTree tree = ((ArchiModel) getModel()).getArchiTree();
		Collection subjects = new ArrayList<ArchiNode>(tree.getNodes(this.sketchType));

		ArchiNode currentNode = null;
		Iterator i = subjects.iterator();
		
		while (i.hasNext()) {
			Item item = (Item) i.next();
			
			if (item instanceof ArchiNode) {
				
				ArchiNode currentNode0 = (ArchiNode) item;
				
				if (currentNode0.getType().equals(sketchType)){
					currentNode = (ArchiNode) item;
					
					SimpleGeometry currentSimpleGeometry = (SimpleGeometry) currentNode.getGeometry();

					if (currentSimpleGeometry == null) continue;

					Vector4f position = currentSimpleGeometry.getPosition();

					Vector4f x = new Vector4f();
					currentSimpleGeometry.getTransformation().getColumn(0, x);
					float length = x.length();
					Vector4f y = new Vector4f();
					currentSimpleGeometry.getTransformation().getColumn(1, y);
					y.normalize();
					y.scale(length);
					Vector4f z = new Vector4f();
					currentSimpleGeometry.getTransformation().getColumn(2, z);
					z.normalize();
					z.scale(length);

					gl.glColor3d(1,0,0);
					gl.glBegin(GL.GL_LINES);
					gl.glVertex3d(position.x, position.y, position.z);
					gl.glVertex3d(position.x + x.x, position.y + x.y, position.z + x.z);
					gl.glEnd();

					gl.glColor3d(0,1,0);
					gl.glBegin(GL.GL_LINES);
					gl.glVertex3d(position.x, position.y, position.z);
					gl.glVertex3d(position.x + y.x, position.y + y.y, position.z + y.z);
					gl.glEnd();

					gl.glColor3d(0,0,1);
					gl.glBegin(GL.GL_LINES);
					gl.glVertex3d(position.x, position.y, position.z);
					gl.glVertex3d(position.x + z.x, position.y + z.y, position.z + z.z);
					gl.glEnd();

				}
				
			}

		}
		
		gl.glLineWidth(1);

		// Make the stack of gl attributes as before
		gl.glPopAttrib();

		
		// end localAxis
		gl.glEndList();
	}
	
	/**
	 * Compiles a red line from every vertex of each node's transformed mesh to that vertex plus
	 * its normal, so each line is as long as its normal. Normals are indexed by vertex position,
	 * so the normals array is read for every index of the points array.
	 */
	private void drawNormal(GLAutoDrawable drawable) {
		
		GL2 gl = drawable.getGL().getGL2();

		if (normal != -1) {
			gl.glDeleteLists(normal, 1);
			removeDisplayList(normal);
		}
		 
		normal = gl.glGenLists(1);
		addDisplayList(normal);
		gl.glNewList(normal, GL2.GL_COMPILE);
		
		// Would be nice to have the same gl attributes as in base sketcher .init3D (), in the case user removes
		//	some of the gl settings with an extended Sketcher...
		//
		gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);
		
		gl.glLoadName(0);

		gl.glDisable(GL2.GL_LIGHTING);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
		gl.glColor3d(1,0,0);
		
		ArchiTree tree = ((ArchiModel) getModel()).getArchiTree();
		Collection subjects = new ArrayList<ArchiNode>(tree.getNodes(this.sketchType));

		ArchiNode currentNode = null;
		Iterator i = subjects.iterator();
		
		while (i.hasNext()) {
			Item item = (Item) i.next();
			
			if (item instanceof ArchiNode) {
				
				ArchiNode currentNode0 = (ArchiNode) item;
				
				if (currentNode0.getType().equals(sketchType)){
					currentNode = (ArchiNode) item;
					
					SimpleGeometry currentSimpleGeometry = (SimpleGeometry) currentNode.getGeometry();
					
					if (currentSimpleGeometry == null) continue;
					
					Mesh mesh = currentSimpleGeometry.getTrandformedMesh();
					if (mesh != null && mesh.getNormals() != null) {
						Vector3f[] normals = mesh.getNormals();
						Point3f[] vertex = mesh.getPoints();
						int cpt = 0;
						for (cpt = 0; cpt < vertex.length; cpt++) {
							gl.glBegin(GL.GL_LINES);
							gl.glVertex3d(vertex[cpt].x, vertex[cpt].y, vertex[cpt].z);
							gl.glVertex3d(vertex[cpt].x + normals[cpt].x, vertex[cpt].y + normals[cpt].y, vertex[cpt].z + normals[cpt].z);
							gl.glEnd();
						}
					}
				}
			}
		}
		
		// Make the stack of gl attributes as before
		gl.glPopAttrib();
		
		// end normal
		gl.glEndList();
	}

	// Selection : draw the selected items with the selection color
	//
	public void drawSelection (GLAutoDrawable drawable) {
		
		// Rebuilds the selection list by drawing the selected items through traceGeometry in
		// selection mode, in wireframe with no back-face culling, using the panel's selection
		// colour and 5-pixel lines. If none of the selected items is of this sketch type, the
		// compiled list is freed and selection goes back to -1, so draw3D skips it.
		Collection<Item> selectionCollection = getSelection();

		GL2 gl = drawable.getGL ().getGL2 ();
		if (selection != -1) {
			gl.glDeleteLists (selection, 1);
			removeDisplayList (selection);
		}
		 
		selection = gl.glGenLists (1);
		addDisplayList (selection);
		gl.glNewList (selection, GL2.GL_COMPILE);
		gl.glPushMatrix ();
		gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);
		gl.glLoadName (0);

		gl.glDisable (GL.GL_CULL_FACE);
		gl.glDisable(GL2.GL_LIGHTING);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);


		ArchiTree tree = ((ArchiModel) getModel()).getArchiTree();
		if (tree == null) {
			return;
		}

		boolean isEmpty = traceGeometry(gl, selectionCollection, true);

		gl.glPopAttrib ();
		gl.glPopMatrix ();

		gl.glEndList ();
		
		if (isEmpty) {
			gl.glDeleteLists (selection, 1);
			removeDisplayList (selection);
			selection = -1;
		}
	}
	
	/**
	 * Allocates one texture name through the array form of glGenTextures and returns it.
	 */
	protected int genTexture (GL2 gl) {
		final int[] tmp = new int[1];
		gl.glGenTextures (1, tmp, 0);
		return tmp [0];
	}

	@Override
	public String getAuthor () {
		return "J. Doe";
	}

	@Override
	public String getDescription () {
		return Translator.swap ("MeshSketcher2.description");
	}

	/**
	 * Created on first call and cached, so every caller gets the same panel bound to this
	 * sketcher.
	 */
	@Override
	public InstantPanel getInstantPanel () {
		if (instantPanel == null) {
			instantPanel = new MeshSketcherPanel2 (this);
		}
		return instantPanel;
	}

	@Override
	public String getName () {
		return Translator.swap ("MeshSketcher2.name");

	}
	
	@Override
	public String getVersion () {
		return VERSION;
	}
	
	// Initialisation GL specific :
	@Override
	public void init3D (GLAutoDrawable drawable) {
		
		// Recompiles the scene list from the current tree and options. It clears the previous
		// lists, flags the overlays for rebuild, sets polygon mode, blending and culling from
		// renderOption, binds the texture in texture mode, builds the gradient in gradient mode,
		// optionally recomputes tubes, then draws every item of the sketch type. State changed
		// inside the list is undone before glEndList, so replaying the list does not affect later
		// drawing.
		initPending = false;
		// The selection is drawn from the same geometry, so it is rebuilt on the next draw3D too.
		selectionPending = true;
		
		System.out.println("Init 3D : "+sketchType);
		
		GL2 gl = drawable.getGL ().getGL2 ();
		GLUgl2 glu = new GLUgl2();
		
		// Delete the obsolete / previous display lists
		deleteDisplayLists (drawable);
		normal = -1;
		localAxis = -1;
		normalPending = true;
		axisPending = true;

		scene = gl.glGenLists (1);
		addDisplayList (scene);
		
		gl.glNewList (scene, GL2.GL_COMPILE);

		// Would be nice to have the same gl attributes as in base sketcher .init3D (), in the case user removes
		//	some of the gl settings with an extended Sketcher...
		//
		gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);
			
		gl.glPushName (0);
		gl.glPushMatrix ();
		gl.glDisable(GL2.GL_LIGHTING);
		gl.glDisable (GL.GL_CULL_FACE);

		int polygonMode = GL2.GL_FILL;
		switch (renderOption) {
		case RENDER_FILLED:
			polygonMode = GL2.GL_FILL;
			break;
		case RENDER_OUTLINE:
			polygonMode = GL2.GL_LINE;
			break;
		case RENDER_SKELETON:
			polygonMode = GL2.GL_LINE;
			break;
		case RENDER_ALPHA:
			polygonMode = GL2.GL_FILL;
			gl.glEnable(GL.GL_BLEND);
			gl.glEnable (GL.GL_CULL_FACE);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			break;
		}
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, polygonMode);
	      
	    // Clockwise front faces hold while the scene compiles and are set back to
	    // counter-clockwise at the end; with RENDER_ALPHA this decides which faces culling
	    // removes.
	    int frontFace = GL.GL_CW;
	    gl.glFrontFace(frontFace);

	    // GL_NORMALIZE rescales normals after transformation, so scaled meshes are still lit
	    // correctly.
	    gl.glEnable(GL2.GL_NORMALIZE);
	          

	         int filter = GL.GL_LINEAR;

	         // The texture is set up only when a path exists and the mode asks for it; a new
	         // texture object is allocated on every compile.
	         if (meshDefaultTexture != null && materialOption == MaterialMode.MATERIAL_TEXTURE) {

	             // Texture的使用
	             gl.glEnable(GL.GL_TEXTURE_2D);        // 设置纹理

	             //读取纹理图像
	             try {
	                 texture = TextureReader.readTexture(meshDefaultTexture);
	             } catch (IOException ex) {
	                 ex.printStackTrace();
	                 texture = null;
	             }

	             int[] tmp = new int[1];
	             tmp[0] = genTexture(gl);
	             gl.glBindTexture(GL.GL_TEXTURE_2D, tmp[0]);

	             // The image upload is skipped when reading failed, but linear filtering and
	             // repeat wrapping are still set on the bound texture, so UVs outside 0 to 1 tile.
	             if (texture != null)
	                 makeRGBTexture(gl,glu, GL.GL_TEXTURE_2D, false);
	             gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, filter);
	             gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, filter);
	             gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
	             gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);


	         }
		
		
		Collection<Item> subjects = null;
		
		
		ArchiTree tree = ((ArchiModel)getModel()).getArchiTree();
		// Without a tree the list is closed at once, leaving an empty scene.
		if (tree == null) {
			gl.glPopMatrix ();
			gl.glPopAttrib ();
			gl.glEndList ();
			return;
		}
		
		try {
			subjects = (Collection<Item>) tree.getItems (sketchType);
			
			if (subjects == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		isEmpty = true;
		
		// Reset on each compile so a gradient from an earlier mode is not reused; minValueColor
		// and maxValueColor are read here, so changes to them apply at the next init3D.
		colorGradient = null;
	    if (materialOption.equals(MaterialMode.MATERIAL_GRADIENT_COLOR)) {
	    	colorGradient = new ColorGradient (minValueColor, maxValueColor);
	    	colorGradient.setGradientColor(this.gradientColor.getColor());
	    }

		// Tube meshes are written into the node geometries before traceGeometry reads them.
		if (useTube) {
			computeTube();
		} else if (useDefaultMesh) {
		}
		traceGeometry (gl, subjects, false);

		gl.glDisable(GL.GL_TEXTURE_2D);
		
		gl.glDisable (GL.GL_BLEND);
		gl.glDisable (GL2.GL_POLYGON_OFFSET_LINE);
		gl.glFrontFace(GL.GL_CCW);
		gl.glPopMatrix ();
		gl.glLineWidth (1);
		gl.glPopAttrib ();

		// end scene	
		gl.glEndList ();
	}
	
	/**
	 * Draws every ArchiNode of the sketch type among subjects and returns true only if none
	 * matched. Each node's item id is loaded as the GL name, so select3D can map picks back. In
	 * scene mode with useBaseComponentGeometry, each base component is drawn under its parent's id
	 * and material, or the node itself if it has no components. A node with linked components but
	 * no mesh of its own is skipped in scene mode and replaced by its base components in selection
	 * mode.
	 */
	private boolean traceGeometry(GL2 gl, Collection<Item> subjects, boolean selection) {
		
		ArchiNode currentNode = null;
		boolean isEmpty = true;
		
		for (Item item:subjects) {
			
			if (item instanceof ArchiNode) {
				
				// A type match marks the result as non-empty even if the node then has no geometry
				// and draws nothing.
				if (item.getType().equals(sketchType)){
					isEmpty = false;
					currentNode = (ArchiNode) item;
					gl.glLoadName (currentNode.getItemId());

					MeshGeometry currentSimpleGeometry = (MeshGeometry) currentNode.getGeometry();
					
					if (currentSimpleGeometry == null) continue;

					if (!selection) {
						if (useBaseComponentGeometry) {		
							try {
								Collection<ArchiNode> components = currentNode.getBaseComponents();
								if (components == null) {
									currentSimpleGeometry = (MeshGeometry) currentNode.getGeometry();
									
									traceGeometry(gl, currentNode, currentSimpleGeometry, selection);
									
									continue;
								} else {
									
									for (ArchiNode component : components) {
										
										currentSimpleGeometry = (MeshGeometry) component.getGeometry();

										traceGeometry(gl, currentNode, currentSimpleGeometry, selection);
									}

								}
								continue;
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
						}
						
						// Es ce que l'objet contient des composants
						if (currentNode.hasLinkedComponents() && currentSimpleGeometry.getMesh() == null) {
							continue;
						}
						
						traceGeometry(gl, currentNode, currentSimpleGeometry, selection);
						
					} else {
						// Pour le rendu en sélection
						
						if (currentNode.hasLinkedComponents() && currentSimpleGeometry.getMesh() == null) {
							try {
								Collection<ArchiNode> components = currentNode.getBaseComponents();
								
								for (ArchiNode component : components) {
									currentSimpleGeometry = (MeshGeometry) component.getGeometry();
									traceGeometry(gl, currentNode, currentSimpleGeometry, selection);
								}
								
								continue;
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
						}
						
						traceGeometry(gl, currentNode, currentSimpleGeometry, selection);
						
					}
				}
			}
		}
		return isEmpty;
	}
	
	/**
	 * Draws one geometry with colours taken from the node. The mesh is the shared scaledMesh
	 * transformed by this geometry when useDefaultMesh is set, otherwise the geometry's own
	 * transformed mesh. The material is then chosen by materialOption and replaced by the
	 * selection colour in selection mode. Meshes are drawn unless renderOption is SKELETON or
	 * there is no mesh; in that case NURBS control points, or a line from position to top
	 * position, are drawn in the diffuse colour.
	 */
	private void traceGeometry(GL2 gl, ArchiNode currentNode, SimpleGeometry currentSimpleGeometry,
			boolean selectionMode) {
		
		if (currentSimpleGeometry != null) {

			float [] color = new float [4];
			isEmpty = false;
			Mesh mesh = null;
			
			//////////// Transform position and mesh ///////
			
			if (useDefaultMesh)
				mesh = currentSimpleGeometry.getTrandformedMesh(scaledMesh);

			if (mesh == null) {
				mesh = currentSimpleGeometry.getTrandformedMesh(); // mesh in SimpleGeometry
			}
			
			Vector4f currentPosition = currentSimpleGeometry.getPosition();
			Vector4f topPosition = currentSimpleGeometry.getTopPosition();
			
			MeshMaterial material = null;

			if (mesh != null && mesh.getMaterial() != null) {
				// A copy, so later changes to alpha or colour do not reach the mesh's stored
				// material.
				material = new MeshMaterial(mesh.getMaterial());
			} 
			
			if (materialOption.equals(MaterialMode.MATERIAL_NODE_COLOR) || materialOption.equals(MaterialMode.MATERIAL_TEXTURE)) {

				// The node colour wins; without it the mesh's own material copy is used, then
				// meshDefaultColor. The texture path is attached in both NODE_COLOR and TEXTURE
				// modes.
				Color defaultColor = (Color) currentNode.get(ArchiNode.defaultColorAttribute);
				if (defaultColor != null) {
					defaultMaterial.setAmbiant(defaultColor.getComponents(null));
					defaultMaterial.setDiffuse(defaultColor.getComponents(null));
					defaultMaterial.setSpecular(defaultColor.getComponents(null));
				} else {
					
					if (material != null) {
						defaultMaterial = material;
					} else {
						// MeshColor
						defaultMaterial.setAmbiant(meshDefaultColor.getComponents(null));
						defaultMaterial.setDiffuse(meshDefaultColor.getComponents(null));
						defaultMaterial.setSpecular(meshDefaultColor.getComponents(null));
					}
				}
				material = defaultMaterial;
				material.setTextureFileName(meshDefaultTexture);
			} else if (materialOption.equals(MaterialMode.MATERIAL_DEFAULT_COLOR)) {
				defaultMaterial.setDiffuse(meshDefaultColor.getColor4f());
				defaultMaterial.setAmbiant(meshDefaultColor.getComponents(null));
				defaultMaterial.setSpecular(meshDefaultColor.getComponents(null));
				material = defaultMaterial;
			} else if (materialOption.equals(MaterialMode.MATERIAL_GRADIENT_COLOR)) {
				// The node's attribute is read as a double, cast to float and looked up in the
				// colorGradient built in init3D; nodes lacking the attribute fall back to
				// defaultMaterial.
				if (attributeColor != null) {
					if (currentNode.getAttribute(attributeColor) != null) {
						SmartColor tmpcolor = new SmartColor (colorGradient.getColor((float) currentNode.getAttribute(attributeColor).getDoubleValue()));
						material = new MeshMaterial();
						material.setDiffuse(tmpcolor.getComponents(null));
						material.setAmbiant(tmpcolor.getComponents(null));
						material.setSpecular(tmpcolor.getComponents(null));
					} else {
						material = defaultMaterial;
					}
				}
			}
			
			// The drawn copy carries the material, the node's own mesh keeps the plant's.
			if (mesh != null)
				mesh.setMaterial(material);

			// Selection replaces only the local material; the mesh has already received the
			// unselected material above. The 5-pixel lines set the outline apart from the 2-pixel
			// scene lines.
			if (selectionMode) {
				SmartColor selectionColor = panel3D.getSelectionColor();
				material = new MeshMaterial();
				material.setDiffuse(selectionColor.getComponents(null));
				material.setAmbiant(selectionColor.getComponents(null));
				material.setSpecular(selectionColor.getComponents(null));
				gl.glLineWidth(5);
			} else {
				gl.glLineWidth(2);
			}

			

			color = material.getDiffuse();
			
			////////////////////////////////////////////////////////////////////////////////////////////
		
			// Tracer de la géométrie suivant le mode de rendu (SKELETON, FILLED, ...)
			if (!renderOption.equals(RenderMode.RENDER_SKELETON) && mesh != null) {
				
						// SI MESH, 
						if (mesh != null) {
							// The first mesh drawn supplies defaultMeshFile when none is set, so
							// store can save its path.
							if (defaultMeshFile == null)
								defaultMeshFile = mesh.getFileRef();
							if (reverseNormal)
								mesh.reverseNormals();
						    
							// Gradient colours are drawn unlit through glColor4d so the hue shows
							// unchanged; the other modes light the surface through glMaterialfv on
							// front faces with shininess 10.
							if (materialOption.equals (MaterialMode.MATERIAL_GRADIENT_COLOR)) {
								gl.glDisable (GL2.GL_LIGHTING);
								gl.glColor4d (color [0], color [1], color [2], color [3]);
							} else {
								gl.glEnable(GL2.GL_LIGHTING);
								// Alpha 0.5 is written into the material's own arrays, so it stays
								// on that object for any later node that reuses it, such as
								// defaultMaterial.
								if (renderOption.equals(RenderMode.RENDER_ALPHA)) {
									material.getDiffuse()[3] = 0.5f;
									material.getAmbiant()[3] = 0.5f;
									material.getSpecular()[3] = 0.5f;										
								}

							    gl.glMaterialfv(GL.GL_FRONT, GL2.GL_AMBIENT, material.getAmbiant(), 0);
								gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, material.getDiffuse(), 0);
								gl.glMaterialfv(GL.GL_FRONT, GL2.GL_SPECULAR, material.getSpecular(), 0);
								gl.glMaterialf(GL.GL_FRONT, GL2.GL_SHININESS, 10);
								

							}

							drawMesh (mesh, gl);
							
						}

			
			} else {
				
				gl.glColor4d(color[0], color[1], color[2], color[3]); //pour draw box (non fait en nurbs)
				// Tracé des points de controle
				if (currentSimpleGeometry instanceof NurbsGeometry) {
					ArrayList<Point3f> ctrlPt = ((NurbsGeometry) currentSimpleGeometry).getTransformedControlPoints();
					gl.glBegin(GL.GL_POINTS);
					for (Point3f pt : ctrlPt) {
						gl.glVertex3d(pt.x, pt.y, pt.z);// Trace le point de controle
					}
					gl.glEnd();
				} else {
					// Tracer l'axe de la géométrie
					gl.glBegin (GL.GL_LINES);
					gl.glVertex3d (currentPosition.x, currentPosition.y, currentPosition.z);
					gl.glVertex3d (topPosition.x, topPosition.y, topPosition.z);
					gl.glEnd ();
				}

				
			}
			
		}
		
	}

	/**
	 * Sends each face as its own glBegin/glEnd batch using the primitive mapped from the mesh's
	 * draw mode, so a face {0, 1, 2} in TRIANGLES mode emits one triangle from points 0, 1 and 2.
	 * For each index the texture coordinate and normal are emitted before the vertex, because
	 * OpenGL attaches the current values to the next vertex. Null arrays or entries are left out,
	 * and the previous normal or coordinate then carries over.
	 */
	private void drawMesh(Mesh mesh, GL2 gl) {
		
		int glMode=GL.GL_TRIANGLES;
		
		switch (mesh.getDrawMode()) {
			case TRIANGLES:
				glMode = GL.GL_TRIANGLES;
				break;
			case TRIANGLE_STRIP:
				glMode = GL.GL_TRIANGLE_STRIP;
				break;
			case TRIANGLE_FAN:
				glMode = GL.GL_TRIANGLE_FAN;
				break;
			case POLYGON:
				glMode = GL2.GL_POLYGON;
				break;
			case POINTS:
				glMode = GL.GL_POINTS;
				break;
			default:
				glMode = GL.GL_TRIANGLES;
				break;
		}

		Point3f[] pts3d = mesh.getPoints();
		Vector3f[] norm3d = mesh.getNormals();
		Point2f[] uv = mesh.getUVTexture();
		int[][] faces = mesh.getPaths();

		/* On empilie la transformation dans OGL */
		gl.glPushMatrix();

		/* pour chaque face du tableau faces */
		for (int[] face : faces) {
			gl.glBegin(glMode);
			for (int index = 0; index < face.length; index ++) {
				/* on verifie si des textures sont associées */
				if (uv != null) {
					if (uv[face[index]] != null) {
						gl.glTexCoord2f(uv[face[index]].getX(),uv[face[index]].getY());
					}
				}
				if (norm3d != null) {
					if (norm3d[face[index]] != null) {
						gl.glNormal3f(norm3d[face[index]].getX(),norm3d[face[index]].getY(),norm3d[face[index]].getZ());
					}
				}

				if (pts3d != null) {
					if (pts3d[face[index]] != null) {
						/* ajout du point i de la face f */
						gl.glVertex3d(pts3d[face[index]].getX(),pts3d[face[index]].getY(),pts3d[face[index]].getZ());
					}
				}
			}
			gl.glEnd();
		}
		gl.glPopMatrix();
	}
	

	@Override
	public boolean isFast () {
		return fast;
	}

	
	/**
	 * Uploads the texture read in init3D to the bound target as RGB bytes, either through
	 * gluBuild2DMipmaps or as a single level-0 image. init3D uses the single-level path, which
	 * matches its linear minification filter.
	 */
	protected void makeRGBTexture (final GL2 gl, final GLU glu,
	        final int target, final boolean mipmapped) {

		if (mipmapped) {
			glu.gluBuild2DMipmaps(target, GL.GL_RGB8, texture.getWidth(),
				texture.getHeight(), GL.GL_RGB, GL.GL_UNSIGNED_BYTE,
				texture.getPixels());
		
		} else {
			gl.glTexImage2D(target, 0, GL.GL_RGB, texture.getWidth(),
					texture.getHeight(), 0, GL.GL_RGB, GL.GL_UNSIGNED_BYTE,
					texture.getPixels());
		}
			
	}

	/**
	 * Accepts a referent only if it is a non-empty collection whose representatives, as returned
	 * by AmapTools.getRepresentatives, are all ArchiNodes; any exception is logged and counts as
	 * no match.
	 */
	@Override
	public boolean matchWith (Object referent) {
		try {
			if (referent instanceof Collection && !((Collection) referent).isEmpty ()) {
				Collection c = (Collection) referent;
				Collection reps = AmapTools.getRepresentatives (c);
				Iterator i = reps.iterator ();

				Object obj;
				while (i.hasNext ()) {
					obj = i.next ();
					if (!(obj instanceof ArchiNode)) {
						return false;
					}
				}

				return true;

			} else {
				return false;
			}

		} catch (Exception e) {
			Log.println (Log.ERROR, "MeshSketcher2.matchWith ()", "Error in matchWith () (returned false)", e);
			return false;
		}
	}

	/**
	 * Flags the scene for recompilation and either reloads the default mesh from defaultMeshFile
	 * or drops both default meshes. Dropping them here does not touch a scaledMesh already
	 * assigned to the geometries.
	 */
	@Override
	public void reset () {
		initPending = true;
		if (useDefaultMesh) {
			setDefaultMesh(defaultMeshFile);
		} else {
			defaultMesh = null;
			scaledMesh = null;
		}
	}
	
	
	/**
	 * Loads a mesh file and assigns a scaled copy to every MeshGeometry node of the sketch type,
	 * all nodes sharing the one scaledMesh instance. A null or non-file argument instead sets
	 * every MeshGeometry's mesh to null and leaves defaultMeshFile unchanged.
	 */
	public void setDefaultMesh (File defaultMeshFile) {
		ArchiModel model = (ArchiModel) getModel();
		
		defaultMesh = null;
		if (defaultMeshFile != null && defaultMeshFile.isFile()) {
			this.defaultMeshFile = defaultMeshFile;
			
			MeshFileLoader meshReader = null;

			Mesh mesh = null;
			Filename fname = new Filename(defaultMeshFile.getName(), File.separatorChar, '.');

			// An "obj" extension goes to ObjMeshLoader; any other extension goes to
			// AmapPatternsMeshLoader, whose result is then triangulated.
			if (fname.extension().equals("obj")) {
				meshReader = new ObjMeshLoader(defaultMeshFile.getAbsolutePath());
				mesh = meshReader.load();
			} else {
				meshReader = new AmapPatternsMeshLoader(defaultMeshFile.getAbsolutePath());
				mesh = meshReader.load();
				mesh = mesh.triangulate();
			}
			if (mesh != null) {
				defaultMesh = mesh;
				defaultMesh.setFileRef(defaultMeshFile);
				// Scaling is done on a clone, so defaultMesh keeps the file's original size and
				// can be scaled again with a new meshScale.
				scaledMesh  = (Mesh) defaultMesh.clone();
				scaledMesh.scale(meshScale);
				// The default colour becomes the mesh material, which traceGeometry copies when
				// NODE_COLOR or TEXTURE mode finds no node colour.
				if (meshDefaultColor != null) {
					MeshMaterial material = new MeshMaterial ();
					material.setAmbiant (meshDefaultColor.getComponents(null));
					material.setDiffuse (meshDefaultColor.getComponents(null));
					material.setSpecular (meshDefaultColor.getComponents(null));
					scaledMesh.setMaterial (material);
				}
				
				Collection<ArchiNode> subjects = null;
				
				try {
					subjects = (Collection<ArchiNode>) model.getNodes((ArchiType) sketchType);
					if (subjects == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				ArchiNode currentNode = null;
				
				for (Item item:subjects) {
					
					currentNode = (ArchiNode) item;

					SimpleGeometry currentSimpleGeometry = (SimpleGeometry) currentNode.getGeometry();
					if (currentSimpleGeometry == null) {
						continue;
					}
					
					if (currentSimpleGeometry != null && currentSimpleGeometry instanceof MeshGeometry && scaledMesh != null) {
						((MeshGeometry) currentSimpleGeometry).setMesh(scaledMesh);	
					}
				}
				
			}
		} else {
			Collection<ArchiNode> subjects = null;
			
			try {
				subjects = (Collection<ArchiNode>) model.getNodes((ArchiType) sketchType);
				if (subjects == null) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ArchiNode currentNode = null;
			
			for (Item item:subjects) {
				
				currentNode = (ArchiNode) item;

				SimpleGeometry currentSimpleGeometry = (SimpleGeometry) currentNode.getGeometry();
				if (currentSimpleGeometry == null) {
					continue;
				}
				
				if (currentSimpleGeometry != null && currentSimpleGeometry instanceof MeshGeometry ) {
					((MeshGeometry) currentSimpleGeometry).setMesh(null);	
				}
			}
		}	
	}

	/**
	 * Rebuilds each node's geometry mesh as a tube through DefaultGeometryBuilder with the current
	 * subdivision and torsion settings. An exception stops the loop for the remaining nodes and is
	 * only printed.
	 */
	public void computeTube () {
		ArchiTree tree = ((ArchiModel) getModel()).getArchiTree();
		if (tree == null) {
			return;
		}
		Collection<Item> subjects = null;
		

		ArchiNode currentNode = null;
		
		try {
			subjects = (Collection<Item>) tree.getItems(sketchType);
			if (subjects == null) {
				return;
			}
			
			for (Item item:subjects) {
				
				if (item instanceof ArchiNode) {
					currentNode = (ArchiNode) item;
					DefaultGeometryBuilder.computeTubeMesh(currentNode, nbSubdivisionTube, enableTubeTorsion);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces each node's mesh with the convex hull of the vertices gathered from its
	 * descendants, with scaling disabled and surface normals computed. The node's transformation
	 * is set to identity, so the hull is drawn with its vertices exactly as built; an exception on
	 * one node ends the loop.
	 */
	public void computeConvexHull () {
		ArchiTree tree = ((ArchiModel) getModel()).getArchiTree();
		if (tree == null) {
			return;
		}
		Collection<Item> subjects = null;
		

		ArchiNode currentNode = null;
		
		try {
			subjects = (Collection<Item>) tree.getItems(sketchType);
			if (subjects == null) {
				return;
			}
			
			for (Item item:subjects) {
				
				if (item instanceof ArchiNode) {
					currentNode = (ArchiNode) item;
					
					Collection<?> nodes = currentNode.getDescendants();
					
					List<Vector3d> vertexList = ConvexHullFactory.buildVertexList((Collection<Item>) nodes);
					
					Mesh mesh = ConvexHullFactory.getMesh(vertexList);
					mesh.setEnableScaling(false);
					mesh.computeSurfaceNormals();
					currentNode.getGeometry().getTransformation().setIdentity();
					((MeshGeometry) currentNode.getGeometry()).setMesh(mesh);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the ids loaded with glLoadName during drawing back into tree nodes; ids with no node
	 * are dropped, and a null collection gives an empty result.
	 */
	@Override
	public Collection select3D (Collection uniqueIds) {
		
		Collection result = new ArrayList ();

		if (uniqueIds == null) {
			return result;
		}
		
		ArchiTree tree = ((ArchiModel) getModel()).getArchiTree();
		
		Object s;
		Iterator i = uniqueIds.iterator ();
		while (i.hasNext ()) {
			int uniqueId = (Integer) i.next ();
			s = tree.getNode (uniqueId);
			if (s != null) {
				result.add (s);
			}
		}
		
		return result;
	}
	
	
	@Override
	public void setFast (boolean value) {
		this.fast = false;
	}

	/**
	 * Selection changes flag the selection list for rebuild only once the model is initialized;
	 * every event is then passed on to the base class.
	 */
	@Override
	public void sketchHappening (SketchEvent e) {
		
		if (((ArchiModel) model).isInitialized () && e.getType ().equals ("selection.changed")) {
			selectionPending = true;
		}
		super.sketchHappening (e);
	}


	@Override
	protected void selectionChanged (Set selectedItems, Set deselectedItems) {}

	/**
	 * Reads each option from the project settings under "MeshSketcher2.<option>.<sketch type
	 * name>", with the current field value as the default, so a missing key keeps the field as it
	 * is. Gradient options are read only when the restored mode is GRADIENT_COLOR. A saved mesh
	 * path is loaded at once when useDefaultMesh is on; otherwise only defaultMeshFile is set.
	 */
	@Override
	public void restore () {
		XploSettings settings = (XploSettings) Current.getInstance().getProject().getModel().getSettings();
		
		useDefaultGeometry = settings.getProperty ("MeshSketcher2.useDefaultGeometry."+sketchType.getName(), useDefaultGeometry);

		useDefaultMesh = settings.getProperty ("MeshSketcher2.useDefaultMesh."+sketchType.getName(), useDefaultMesh);		

		meshDefaultColor = new SmartColor (settings.getProperty ("MeshSketcher2.meshColor."+sketchType.getName(), meshDefaultColor));
		
		meshScale = (float) settings.getProperty ("MeshSketcher2.meshScale."+sketchType.getName(), meshScale);		

		useTube = settings.getProperty ("MeshSketcher2.useTube."+sketchType.getName(), useTube);
		
		useBaseComponentGeometry = settings.getProperty ("MeshSketcher2.useBaseComponentGeometry."+sketchType.getName(), useBaseComponentGeometry);
		
		materialOption = MaterialMode.valueOf (settings.getProperty ("MeshSketcher2.materialOption."+sketchType.getName(), materialOption));
		
		reverseNormal = settings.getProperty ("MeshSketcher2.reverseNormal."+sketchType.getName(), reverseNormal);
		
		if (materialOption.equals(MaterialMode.MATERIAL_GRADIENT_COLOR)) {
			minValueColor = (float) settings.getProperty ("MeshSketcher2.minValueColor."+sketchType.getName(), minValueColor);
			
			maxValueColor = (float) settings.getProperty ("MeshSketcher2.maxValueColor."+sketchType.getName(), maxValueColor);
			
			attributeColor = settings.getProperty("MeshSketcher2.attributeColor."+sketchType.getName(), attributeColor);

			gradientColor = MeshSketcher2.GradientMode.valueOf(settings.getProperty("MeshSketcher2.gradientColor."+sketchType.getName(), gradientColor));
		}
		
		String meshPath = "";
		
		meshPath = settings.getProperty ("MeshSketcher2.meshFile."+sketchType.getName(), meshPath);
		
		// An empty saved path leaves defaultMeshFile as it was.
		if (!meshPath.isEmpty() && useDefaultMesh) {
			setDefaultMesh(new File(settings.getProperty ("MeshSketcher2.meshFile."+sketchType.getName(), "")));
		} else if (!meshPath.isEmpty()) {
			defaultMeshFile = new File(meshPath);
		}

	}

	/**
	 * Writes the options under the same keys restore reads. Gradient options are written only in
	 * GRADIENT_COLOR mode, so other modes leave the last saved gradient values in place. A null
	 * defaultMeshFile is saved as an empty path, which restore treats as no mesh.
	 */
	@Override
	public void store() {
		XploSettings settings = (XploSettings) Current.getInstance().getProject().getModel().getSettings();

		settings.setProperty ("MeshSketcher2.meshColor."+sketchType.getName(), meshDefaultColor);
		
		settings.setProperty ("MeshSketcher2.meshScale."+sketchType.getName(), meshScale);		
		
		settings.setProperty ("MeshSketcher2.useDefaultMesh."+sketchType.getName(), useDefaultMesh);
		
		settings.setProperty ("MeshSketcher2.useTube."+sketchType.getName(), useTube);
		
		settings.setProperty ("MeshSketcher2.useDefaultGeometry."+sketchType.getName(), useDefaultGeometry);
		
		settings.setProperty ("MeshSketcher2.useBaseComponentGeometry."+sketchType.getName(), useBaseComponentGeometry);
		
		settings.setProperty ("MeshSketcher2.materialOption."+sketchType.getName(), materialOption);
		
		settings.setProperty ("MeshSketcher2.reverseNormal."+sketchType.getName(), reverseNormal);
		
		if (materialOption.equals(MaterialMode.MATERIAL_GRADIENT_COLOR)) {	
			settings.setProperty ("MeshSketcher2.minValueColor."+sketchType.getName(), minValueColor);
			
			settings.setProperty ("MeshSketcher2.maxValueColor."+sketchType.getName(), maxValueColor);
			
			settings.setProperty ("MeshSketcher2.attributeColor."+sketchType.getName(), attributeColor);
			
			settings.setProperty ("MeshSketcher2.gradientColor."+sketchType.getName(), gradientColor);
		}
		
		if (defaultMeshFile != null) {
			settings.setProperty ("MeshSketcher2.meshFile."+sketchType.getName(), defaultMeshFile.getAbsolutePath());
		} else {
			settings.setProperty ("MeshSketcher2.meshFile."+sketchType.getName(), "");
		}
	}


	@Override
	public void setUniqueIdDispenser (TicketDispenser uniqueIdDispenser) {}

	/**
	 * Orders MeshSketcher2 instances by sketch type; this sketcher sorts after any object that is
	 * not a MeshSketcher2.
	 */
	@Override
	public int compareTo (Object o) {
		if (o instanceof MeshSketcher2) {
			Sketcher s = (Sketcher) o;
			return this.sketchType.compareTo (s.getSketchType ());
		}
		return 1;
	}
	
}

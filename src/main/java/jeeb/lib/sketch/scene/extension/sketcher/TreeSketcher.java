/*
 * Draws a collection of Tree items in OpenGL as a trunk (cylinder plus axis line), a crown (a
 * scaled sphere or a flat disc) and a wire box around selected trees. Display options are loaded
 * by restore and saved by store under "TreeSketcher."-prefixed keys. reset only raises
 * initPending; the next draw3D then calls init3D, which builds unit-size shape lists and then
 * compiles a full scene and a fast scene that call those lists with per-tree translate and scale.
 * The fast flag picks which scene is played. Each tree in the full scene gets a pick id from the
 * ticket dispenser, and select3D uses the shared id-to-tree map to turn picked ids back into
 * trees.
 */
package jeeb.lib.sketch.scene.extension.sketcher;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLUquadric;
import javax.media.opengl.glu.gl2.GLUgl2;

import jeeb.lib.defaulttype.Tree;
import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.util.AmapTools;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.Settings;
import jeeb.lib.util.TicketDispenser;
import jeeb.lib.util.Translator;

public class TreeSketcher extends Sketcher {

  // Some constants

	public static final int USE_TREE_COLOR = 0;
	/**
	 * Values for crownColorOption: the tree's own crown colour (0), crownDefaultColor (1), or the
	 * colour given to the tree's name in crownColorMap (2); any other value leaves crownColor as
	 * it was last set.
	 */
	public static final int USE_DEFAULT_COLOR = 1;
	public static final int USE_NAME_COLOR = 2;

  // ColorManager

  private static class ColorManager {

    /**
     * Fifteen RGB triples stored flat, three ints per colour, read in order by getColor.
     */
    private static int[] colors = {
        53, 76, 213,
        163, 53, 213,
        213, 53, 87,
        213, 129, 53,
        213, 213, 53,
        53, 213, 56,
        53, 213, 213,
        80, 75, 253,
        213, 75, 253,
        253, 75, 84,
        253, 173, 75,
        221, 253, 75,
        75, 253, 151,
        75, 219, 253,
        75, 153, 253
      };
    /**
     * Offset of the red component of the next colour; it stays a multiple of 3 and is static, so
     * it is shared by every sketcher instance.
     */
    private static int i = 0;

    /**
     * Returns the next palette colour and moves on cyclically: from i = 42 (the 15th colour), i
     * becomes 45 % 45 = 0, so the palette starts again.
     */
    public static Color getColor () {
      Color c = new Color (colors [i], colors [i + 1], colors [i + 2]);
      i += 3;
      i %= colors.length;
      return c;
    }

  } // ColorManager

  // params and state

  protected boolean trunkEnabled = true;
  protected double trunkMagnifyFactor = 1f;
  protected boolean crownEnabled = true;
	/**
	 * Stays 0 (USE_TREE_COLOR) until restore reads a stored value.
	 */
	protected int crownColorOption;
  protected Color crownDefaultColor;
  /**
   * Tree name to colour, created lazily by updateCrownColorMap; entries are only added, so a name
   * keeps its colour across item updates.
   */
  protected Map <String, Color> crownColorMap;
  protected boolean renderOutline = false;
  protected boolean renderFilled = true;
  protected boolean renderFilledFlat = true;
  protected boolean renderFilledLight = false;
  protected boolean renderFilledTransparent = false;
  protected int renderAlphaValue = 200;
	protected SmartColor trunkColor = new SmartColor (Color.BLACK);
  /**
   * Overwritten for each tree while the scenes are compiled, so after a build it holds the colour
   * of the last tree drawn.
   */
  protected SmartColor crownColor = new SmartColor (0, 102, 0);
  protected SmartColor cellColor = new SmartColor (Color.GRAY);

  public static final String VERSION = "1.0";

  public TreeSketcher () {
    super ();
  }

  /**
   * restore runs before reset, so the first draw3D builds the lists with the stored options.
   */
  public TreeSketcher (Object referent) throws Exception {
    super (referent);
    restore ();
    reset ();
  }

  @Override
  public boolean matchWith (Object referent) {
    // Matches only a non-empty Collection whose representatives include at least one Tree; any
    // exception is logged and counts as no match.
    try {
      if (referent instanceof Collection) {
        Collection c = (Collection) referent;
        if (c.isEmpty ()) return false;
        Collection reps = AmapTools.getRepresentatives (c);
        for (Iterator i = reps.iterator (); i.hasNext ();) {
          Object o = i.next ();
          if (o instanceof Tree) return true;
        }
        return false;
      } else return false;
    } catch (Exception e) {
      Log.println (Log.ERROR, "TreeSketcher.matchWith ()", "Error in matchWith () (returned false)", e);
      return false;
    }
  }

  @Override
  public void restore () {
		// Each lookup passes the current field value as its default, so a missing key keeps the
		// initializer value.
		trunkEnabled = Settings.getProperty ("TreeSketcher.trunkEnabled", trunkEnabled);
		trunkMagnifyFactor = Settings.getProperty ("TreeSketcher.trunkMagnifyFactor", trunkMagnifyFactor);
		crownEnabled = Settings.getProperty ("TreeSketcher.crownEnabled", crownEnabled);
		crownColorOption = Settings.getProperty ("TreeSketcher.crownColorOption", crownColorOption);
		renderOutline = Settings.getProperty ("TreeSketcher.renderOutline", renderOutline);
		renderFilled = Settings.getProperty ("TreeSketcher.renderFilled", renderFilled);
		trunkColor = new SmartColor (Settings.getProperty ("TreeSketcher.trunkColor", trunkColor));
  	crownColor = new SmartColor (Settings.getProperty ("TreeSketcher.crownColor", crownColor));
    // crownDefaultColor falls back to gray, not to a field value, since it has no initializer.
    crownDefaultColor = new SmartColor (Settings.getProperty ("TreeSketcher.crownDefaultColor", Color.GRAY));
    cellColor = new SmartColor (Settings.getProperty ("TreeSketcher.cellColor", cellColor));
  }

  @Override
  public void store () {
		// Writes the same keys that restore reads.
		Settings.setProperty ("TreeSketcher.trunkEnabled", trunkEnabled);
		Settings.setProperty ("TreeSketcher.trunkMagnifyFactor", trunkMagnifyFactor);
		Settings.setProperty ("TreeSketcher.crownEnabled", crownEnabled);
		Settings.setProperty ("TreeSketcher.crownColorOption", crownColorOption);
		Settings.setProperty ("TreeSketcher.renderOutline", renderOutline);
		Settings.setProperty ("TreeSketcher.renderFilled", renderFilled);
		Settings.setProperty ("TreeSketcher.trunkColor", trunkColor);
	  Settings.setProperty ("TreeSketcher.crownColor", crownColor);
    Settings.setProperty ("TreeSketcher.crownDefaultColor", crownDefaultColor);
    Settings.setProperty ("TreeSketcher.cellColor", cellColor);
    // A failure while saving the property file is caught and ignored, so store never throws from
    // it.
    try {
      Settings.savePropertyFile ();
    } catch (Exception e) {
    }
  }

  // Sketcher Identification

  @Override
  public String getName () {
    // Resolved through the resource bundle that the static block registers.
    return Translator.swap ("TreeSketcher");
  }

  @Override
  public String getVersion () {
    return VERSION;
  }

  @Override
  public String getAuthor () {
    return "J. Doe";
  }

  @Override
  public String getDescription () {
    return Translator.swap ("TreeSketcher.description");
  }

  /**
   * Must be set through setUniqueIdDispenser before the first init3D, because makeScene calls
   * next() on it for every tree.
   */
  private TicketDispenser uniqueIdDispenser;

  /**
   * Pick id (boxed Integer) to Tree. It is cleared in init3D and filled only by makeScene, so it
   * holds only ids from the latest full scene.
   */
  private Map uniqueId_subject = new HashMap ();

  // OpenGL state

  private int trunk;

	// Unit-size (cylinder height=1, radius=0,5) trunk indexed list

  private int defaultSphericCrown;

  private int sphericCrown; // index of a rendering list

	// Unit-size (diameter = 1) spheric crown indexed list

 	private int circularCrown; // index of a rendering list

  // Unit-size (radius = 1) horizontal circular crown indexed list

  private int wireFrameSphericCrownList;

 	private int selectionMark; // index of a rendering list

  // Unit-size (1 x 1 x 1) selection mark

  private int scene; // index of a rendering list

  /**
   * Display list of the reduced-detail scene, played instead of scene while fast is true.
   */
  private int fastScene;

  private boolean fast;

  @Override
  public boolean isFast () {
  	return fast;
  }

  @Override
  public void setFast (boolean b) {
  	fast = b;
  }

  static {
    // Registered when the class loads, so getName and getDescription can translate.
    Translator.addBundle ("jeeb.lib.sketch.scene.extension.sketcher.TreeSketcher");
  }

  @Override
  public void reset () {
  	// Only a flag: the GL work is deferred to the next draw3D, where a GL context is current.
  	initPending = true;
  }

  @Override
  public void init3D (GLAutoDrawable drawable) {

    try {

      // Cleared before the build, so if the build throws, no retry happens on each frame; the next
      // attempt waits for another reset.
      initPending = false;

	    // update color map if it does not exist

	    if (crownColorMap == null) {
	      // Built here only the first time; later item changes refresh it through sketchHappening.
	      updateCrownColorMap (new ArrayList <Tree> (getItems ()));
	    }

		  // reset the uniqueId -> subject map

		  uniqueId_subject.clear ();

	    GL2 gl = drawable.getGL ().getGL2 ();

	    // make display-lists representing elements of the forest

	    gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);

	  	// The selection colour is compiled into selectionMark, so a new selection colour shows
	  	// only after a rebuild.
	  	SmartColor selectionColor = panel3D.getSelectionColor ();

		  // The unit lists are created first, so their ids exist when the scene lists compile
		  // glCallList calls to them.
		  trunk = makeTrunkList (gl);
	    sphericCrown = makeSphericCrownList (gl);
		  // Eight sectors make the flat crown an octagon.
		  circularCrown = makeCircularCrownList (gl, 8); // num sectors is 8
	    selectionMark = makeSelectionMarkList (gl, selectionColor);

		  // make the actual scene

	    scene = makeScene (gl);

      // Both scenes are compiled on every build, so setFast switches between them without a
      // rebuild.
      fastScene = makeFastScene (gl);

      gl.glPopAttrib ();

    } catch (Exception e) {
      Log.println (Log.ERROR, "TreeSketcher.init3D ()", "Exception, passed", e);
    }

  }

  @Override
  public void sketchHappening (SketchEvent evt) {
    super.sketchHappening (evt);
    if (
      evt.getType ().equals ("items.added") ||
      evt.getType ().equals ("items.removed") ||
      evt.getType ().equals ("items.updated")
    ) {
      // New tree names get colours, then the sketcher is activated, a rebuild is requested, and
      // the instant panel is refreshed with a blank ActionEvent and invalidated.
      updateCrownColorMap (new ArrayList <Tree> (getItems ()));
      activate ();
      reset ();
      getInstantPanel ().actionPerformed (new ActionEvent (this, 0, ""));
      getInstantPanel ().invalidate ();
    }
  }

  /**
   * Only names with no colour yet take the next palette colour. For trees named A, B, A and an
   * empty map: A gets the first colour, B the second, and the second A reuses A's colour.
   */
  protected void updateCrownColorMap (Collection <Tree> trees) {
    if (crownColorMap == null) crownColorMap = new HashMap <String, Color> ();
    for (Tree t: trees) {
      String name = t.getName ();
      Color color = crownColorMap.get (name);
      if (color == null) {
        color = ColorManager.getColor ();
        crownColorMap.put (name, color);
      }
    }
  }

  private int makeScene (GL2 gl) {

    // make scene list

    int scene = gl.glGenLists (1);
    addDisplayList (scene);
    gl.glNewList (scene, GL2.GL_COMPILE);

		// magnify using enlargement value

		double ev = panel3D.getEnlargementValue ();

		// The enlargement factor is read once and compiled into the list, and it scales tree
		// positions as well as sizes.
		gl.glScaled (ev, ev, ev);

		// render trees

		gl.glColor3d (0f, 0f, 0f);

    // take a snapshot of all the trees as more can be added later on (we wouldn't want them to get rendered during this rendering loop)

    Collection <Tree> trees = new ArrayList <Tree> (getItems ());

    // determine rendering level

    int renderingLevel = getRenderingLevel (1000, 5000);

    for (Tree tree : trees) {

			double x = tree.getX ();
			double y = tree.getY ();
			double z = tree.getZ ();

			// Example: dbh 30 with factor 1 gives a scale of 0.3; the unit cylinder has diameter
			// 1, so the trunk radius becomes 0.15.
			double treeDbh = (tree.getDbh () / 100) * trunkMagnifyFactor;
			double treeHeight = tree.getHeight ();

      // register

      int uniqueId = uniqueIdDispenser.next ();
      uniqueId_subject.put (uniqueId, tree);

      // Compiled into the list, so in selection mode every primitive drawn after it, up to the
      // next name, reports this tree's id.
      gl.glLoadName (uniqueId);

			// Starts as the trunk radius and is replaced by the crown radius when a crown is
			// drawn; the width of the selection box depends on it.
			double boundingRadius = treeDbh / 2;
			double boundingHeight = treeHeight;

			// draw trunk

			if (trunkEnabled) {

		    // The attribute push and pop keep this tree's lighting and polygon-mode changes from
		    // reaching the next tree.
		    gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);

				if (renderOutline) {
	        // disable lighting
	        gl.glDisable (GL2.GL_LIGHTING);
	        gl.glDisable (GL2.GL_NORMALIZE);
	        gl.glPolygonMode (GL2.GL_FRONT, GL2.GL_LINE);
				} else {
	        // enable lighting
	        gl.glEnable (GL2.GL_LIGHTING);
	        gl.glEnable (GL2.GL_NORMALIZE);
	        gl.glPolygonMode (GL2.GL_FRONT, GL2.GL_FILL);
				}

				gl.glPushMatrix ();

				gl.glColor3f (trunkColor.getRedf (), trunkColor.getGreenf (), trunkColor.getBluef ());

				// draw the trunk axis as a thin line

	 			gl.glBegin(GL2.GL_LINES);      // Start drawing the trunk axis
	        gl.glVertex3d(x, y, z);
	        gl.glVertex3d(x, y, z+treeHeight);
				gl.glEnd();
				gl.glPopMatrix ();

        if (!renderOutline) {
	        // In lit mode the trunk colour is also set as the front diffuse material.
	        gl.glMaterialfv (GL2.GL_FRONT, GL2.GL_DIFFUSE, trunkColor.getColor4f (), 0);
        }

	      // render cylinder

				gl.glPushMatrix ();
				gl.glTranslated (x, y, z);
				// The unit cylinder is 1 wide and 1 tall, starting at z = 0. Scaling by (0.3, 0.3,
				// 20) gives a trunk 0.3 wide and 20 tall at the tree base.
				gl.glScaled (treeDbh, treeDbh, treeHeight);
				gl.glCallList (trunk);
				gl.glPopMatrix ();

		  	gl.glPopAttrib ();

			}

			// draw crown

	    if ((renderingLevel == 1) || (renderingLevel == 2)) {

		    if (crownEnabled && (tree.getCrownRadius () > 0)) {

		      gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);

	        if (renderOutline) {
	          // disable lighting
	          gl.glDisable (GL2.GL_LIGHTING);
	          gl.glDisable (GL2.GL_NORMALIZE);
	          gl.glPolygonMode (GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
	        } else {
	          // enable lighting
	          gl.glEnable (GL2.GL_LIGHTING);
	          gl.glEnable (GL2.GL_NORMALIZE);
	          gl.glPolygonMode (GL2.GL_FRONT, GL2.GL_FILL);
	        }

	        // The shared crownColor field is replaced for each tree according to the option.
	        if (crownColorOption == USE_TREE_COLOR) {
	          crownColor = new SmartColor (tree.getCrownColor ());
	        } else if (crownColorOption == USE_DEFAULT_COLOR) {
	          crownColor = new SmartColor (crownDefaultColor);
	        } else if (crownColorOption == USE_NAME_COLOR) {
	          try {
	            String name = tree.getName ();
	            // Any exception here, for example when crownColorMap was never built, falls back
	            // to gray.
	            crownColor = new SmartColor (crownColorMap.get (name));
	          } catch (Exception e) {
	            crownColor = new SmartColor (Color.GRAY);
	          }
	        }

	        gl.glColor3d (crownColor.getRedf (), crownColor.getGreenf (), crownColor.getBluef ());

					// A positive crown base gives an ellipsoid from the base up to the tree top;
					// otherwise a flat disc is drawn at mid-height.
					if (tree.getCrownBaseHeight () > 0) {

						// Example: height 20 and base 8 give crownHeight 12 and a centre at z + 8
						// + 6 = z + 14.
						double crownHeight = treeHeight - tree.getCrownBaseHeight ();
			      double zCrownCenter = z + tree.getCrownBaseHeight () + (crownHeight / 2);
			      double crownDiameter = 2 * tree.getCrownRadius ();

	          boundingRadius = tree.getCrownRadius ();

	          if (!renderOutline) {

		          gl.glMaterialfv (GL2.GL_FRONT, GL2.GL_DIFFUSE, crownColor.getColor4f (), 0);

	          }

	          // draw ellipsis

			      gl.glPushMatrix ();
						gl.glTranslated (x, y, zCrownCenter);
				    // The unit sphere has diameter 1 and is centred on the origin, so this gives
				    // an ellipsoid crownDiameter wide and crownHeight tall.
				    gl.glScaled (crownDiameter, crownDiameter, crownHeight);
			      gl.glCallList (sphericCrown);
	    		  gl.glPopMatrix ();

					} else {

			      double zCrownCenter = z + treeHeight / 2;
			      double crownRadius = tree.getCrownRadius ();

	          boundingRadius = tree.getCrownRadius ();

	          if (!renderOutline) {

		          gl.glMaterialfv (GL2.GL_FRONT, GL2.GL_DIFFUSE, crownColor.getColor4f (), 0);

	          }

	 					gl.glPushMatrix ();
	 					// Face culling is turned off so the disc shows from both sides;
	 					// glPopAttrib restores it.
	 					gl.glDisable (GL2.GL_CULL_FACE);
	 					gl.glTranslated (x, y, zCrownCenter);
	 					// The disc has radius 1 in the z = 0 plane, so the x and y scale set its
	 					// radius, and the z scale does not change a flat shape.
	 					gl.glScaled (crownRadius, crownRadius, treeHeight);
	 					gl.glCallList (circularCrown);
	 					gl.glPopMatrix ();

					}

		      gl.glPopAttrib ();

				}

	    }

	    // draw selection mark for the picked object - a box around the tree

	    if (getSelection ().contains (tree)) {

        // Not wrapped in an attribute push, so lighting stays off in the list until a later tree's
        // block turns it on again.
        gl.glDisable (GL2.GL_LIGHTING);
        gl.glPushMatrix();
        gl.glTranslated (x, y, z);
        // The 1 x 1 x 1 box is centred in x and y with its base at z = 0, so this makes it 2 *
        // boundingRadius wide and as tall as the tree, standing on the tree base.
        gl.glScaled(boundingRadius * 2, boundingRadius * 2, treeHeight);
        gl.glCallList(selectionMark);
        gl.glPopMatrix();

	    }

    }

    // end display-list

    gl.glEndList ();

    return scene;

  }

  /**
   * Unlit wireframe version: no per-tree attribute pushes, no glLoadName, and no use of
   * renderingLevel or crownColorOption.
   */
  private int makeFastScene (GL2 gl) {

    // make scene list

    int fastScene = gl.glGenLists (1);
    addDisplayList (fastScene);
    gl.glNewList (fastScene, GL2.GL_COMPILE);

		// magnify using enlargement value

		double ev = panel3D.getEnlargementValue ();

		gl.glScaled (ev, ev, ev);

    // render trees with reduced level of detail

    gl.glDisable (GL2.GL_LIGHTING);
    gl.glDisable (GL2.GL_NORMALIZE);
    gl.glPolygonMode (GL2.GL_FRONT, GL2.GL_LINE);

    gl.glColor3d (0f, 0f, 0f);

    // snapshot of all the trees as more can be added later on (we wouldn't want them to get rendered during this rendering loop)

    Collection <Tree> trees = new ArrayList <Tree> (getItems ());

    for (Tree tree : trees) {

			double x = tree.getX ();
			double y = tree.getY ();
			double z = tree.getZ ();

			double treeDbh = (tree.getDbh () / 100) * trunkMagnifyFactor;
			double treeHeight = tree.getHeight ();

      // The fast scene always uses the tree's own crown colour.
      crownColor = new SmartColor (tree.getCrownColor ());

			double boundingRadius = treeDbh / 2;
			double boundingHeight = treeHeight;

      // draw trunk

			if (trunkEnabled) {

		      gl.glPushMatrix ();
		      gl.glColor3d (0f, 0f, 0f);
		      gl.glBegin(GL2.GL_LINES);      // Start drawing the trunk axis
		        gl.glVertex3d(x, y, z);
		        gl.glVertex3d(x, y, z+treeHeight);
		      gl.glEnd();
		      gl.glPopMatrix ();

			}

			// draw crown

	    if (
        (crownEnabled) &&
        (trees.size () <= 500)
      ) {

				// Crowns are skipped when there are more than 500 trees.
				if (tree.getCrownBaseHeight () > 0) {

					double crownHeight = treeHeight - tree.getCrownBaseHeight ();
		      // Same centre as in the full scene: (20 + 8) / 2 = 14 = 8 + 12 / 2 for height 20 and
		      // base 8.
		      double zCrownCenter = z + (treeHeight + tree.getCrownBaseHeight ()) / 2;
		      double crownDiameter = 2 * tree.getCrownRadius ();

          boundingRadius = tree.getCrownRadius ();

          // draw ellipsis

		      gl.glPushMatrix ();
	        gl.glColor3d (crownColor.getRedf (), crownColor.getGreenf (), crownColor.getBluef ());
					gl.glTranslated (x, y, zCrownCenter);
			    gl.glScaled (crownDiameter, crownDiameter, crownHeight);
		      gl.glCallList (sphericCrown);
    		  gl.glPopMatrix ();

				} else {

		      double zCrownCenter = z + treeHeight / 2;
		      double crownRadius = tree.getCrownRadius ();

          boundingRadius = tree.getCrownRadius ();

 					gl.glPushMatrix ();
 					gl.glTranslated (x, y, zCrownCenter);
 					gl.glScaled (crownRadius, crownRadius, treeHeight);
 					gl.glCallList (circularCrown);
 					gl.glPopMatrix ();

				}

			}

	    // draw selection mark for the picked object - a box around the tree

	    if (getSelection ().contains (tree)) {

        gl.glPushMatrix();
        gl.glTranslated (x, y, z);
        gl.glScaled(boundingRadius * 2, boundingRadius * 2, treeHeight);
        gl.glCallList(selectionMark);
        gl.glPopMatrix();

	    }

    }

    // end display-list

    gl.glEndList ();

    return fastScene;

  }

  @Override
  public void draw3D (GLAutoDrawable drawable) {
		// While the sketcher is muted or a clear is pending, its lists are deleted and initPending
		// is set, so the scene is rebuilt once drawing resumes.
		if (isMute () || clearPending) {
      deleteDisplayLists (drawable);
	    initPending = true;
	  	return;
	  }
    if (initPending) {
      init3D (drawable);
    }
    GL2 gl = drawable.getGL ().getGL2 ();
    gl.glPushMatrix ();

    // The matrix and attribute pushes keep the scene's glScaled and state changes from reaching
    // later drawing.
    gl.glPushAttrib (GL2.GL_ALL_ATTRIB_BITS);

    if (fast) {
      gl.glCallList (fastScene);
    } else {
    	gl.glCallList (scene);
    }

    gl.glPopAttrib ();

    gl.glPopMatrix ();
  }

  @Override
  public Collection select3D (Collection uniqueIds) {
    Collection result = new ArrayList ();
    if (uniqueIds == null) return result;
    for (Iterator i = uniqueIds.iterator (); i.hasNext ();) {
      int uniqueId = ((Integer) i.next ()).intValue ();
      Object s = uniqueId_subject.get (uniqueId);
      if (s != null) {
      	result.add (s);
      }
    }
    return result;
  }

  private boolean initPending;

  @Override
  public void setUniqueIdDispenser (TicketDispenser uniqueIdDispenser) {
    this.uniqueIdDispenser = uniqueIdDispenser;
  }

  private float[] colorTo4Floats (Color c) {
    SmartColor color = new SmartColor (c);
    // Alpha is fixed at 1.
    float[] fs = { color.getRedf (), color.getGreenf (), color.getBluef (), 1f };
    return fs;
  }

	//////////////////////////
  // DISPLAY-LIST CREATION //
  //////////////////////////

  // should never invoke GL functions -- not even a glGenList () --
  // from outside an OpenGL context, including display lists creation

  // Cylinder

  private int makeTrunkList (GL2 gl) {

    GLUgl2 glu = new GLUgl2 ();
    GLUquadric gluQuatric = glu.gluNewQuadric ();
    glu.gluQuadricOrientation (gluQuatric, GLUgl2.GLU_OUTSIDE);

    int list = gl.glGenLists (1);
    addDisplayList (list);
    gl.glNewList (list, GL2.GL_COMPILE);
      // Radius 0.5 at both ends and height 1: a cylinder of diameter 1 along +z from z = 0, with 8
      // slices and 3 stacks.
      glu.gluCylinder (gluQuatric, .5, .5, 1, 8 /* slices */, 3 /* stacks */);
    gl.glEndList ();

    return list;
  }

	// Spheric Crown

  private int makeSphericCrownList (GL2 gl) {

    int list = gl.glGenLists (1);
    addDisplayList (list);
    gl.glNewList (list, GL2.GL_COMPILE);
      // Radius 0.5 gives diameter 1, centered on the origin: 8 slices, 8 stacks, outward
      // normals. Drawn as quad strips: a GLU sphere in a display list crashes Mesa's software
      // renderer when the picks (GL_SELECT) call it.
      for (int i = 0; i < 8; i++) {
        gl.glBegin (GL2.GL_QUAD_STRIP);
        for (int j = 0; j <= 8; j++) {
          for (int k = i; k <= i + 1; k++) {
            double a = Math.PI * k / 8;
            double b = 2 * Math.PI * j / 8;
            double x = Math.sin (a) * Math.cos (b);
            double y = Math.sin (a) * Math.sin (b);
            double z = Math.cos (a);
            gl.glNormal3d (x, y, z);
            // The normal is the unit direction, and halving the vertex gives radius 0.5.
            gl.glVertex3d (x / 2, y / 2, z / 2);
          }
        }
        gl.glEnd ();
      }
    gl.glEndList ();

    return list;
  }

	// Circle for readable small fake crowns

  private int makeCircularCrownList (GL2 gl, int nSectors) {

    int list = gl.glGenLists (1);
    addDisplayList (list);
    gl.glNewList (list, GL2.GL_COMPILE);
      gl.glBegin (GL2.GL_POLYGON);
        // Example: 8 sectors give a step of PI / 4, so the vertices are on the unit circle at 0,
        // 45, ... 315 degrees in the z = 0 plane.
        double angleStep = 2 * Math.PI / nSectors;
        for (int i = 0; i < nSectors; i++) {
          double alpha = i * angleStep;
          gl.glVertex3d (Math.cos (alpha), Math.sin (alpha), 0);
        }
      gl.glEnd ();
    gl.glEndList ();

    return list;
  }

	// Selection Mark

  private int makeSelectionMarkList (GL2 gl, SmartColor color) {

    int list = gl.glGenLists (1);
    addDisplayList (list);
    gl.glNewList (list, GL2.GL_COMPILE);

      // draw the box

      gl.glColor3d (color.getRedf (), color.getGreenf (), color.getBluef ());

      // draw bottom face

      gl.glBegin (GL2.GL_LINE_LOOP);
        gl.glVertex3f (-.5f, .5f, 0f);
        gl.glVertex3f (-.5f, -.5f, 0f);
        gl.glVertex3f (.5f, -.5f, 0f);
        gl.glVertex3f (.5f, .5f, 0f);
      gl.glEnd ();

      // draw top face

      gl.glBegin (GL2.GL_LINE_LOOP);
        gl.glVertex3f (-.5f, .5f, 1f);
        gl.glVertex3f (-.5f, -.5f, 1f);
        gl.glVertex3f (.5f, -.5f, 1f);
        gl.glVertex3f (.5f, .5f, 1f);
      gl.glEnd ();

      // draw left edges

      gl.glBegin (GL2.GL_LINES);
        gl.glVertex3f (-.5f, .5f, 0f);
        gl.glVertex3f (-.5f, .5f, 1f);
      gl.glEnd ();

      gl.glBegin (GL2.GL_LINES);
        gl.glVertex3f (-.5f, -.5f, 0f);
        gl.glVertex3f (-.5f, -.5f, 1f);
      gl.glEnd ();

      // draw right edges

      gl.glBegin (GL2.GL_LINES);
        gl.glVertex3f (.5f, -.5f, 0f);
        gl.glVertex3f (.5f, -.5f, 1f);
      gl.glEnd ();

      gl.glBegin (GL2.GL_LINES);
        gl.glVertex3f (.5f, .5f, 0f);
        gl.glVertex3f (.5f, .5f, 1f);
      gl.glEnd ();

      // Calling this list leaves the current colour black, so later geometry is not drawn in the
      // selection colour.
      gl.glColor3d (0f, 0f, 0f);

    gl.glEndList ();

    return list;
  }

  // INSTANT PANEL

  private InstantPanel instantPanel;

  @Override
  public InstantPanel getInstantPanel () {
    // Created on first request and reused afterwards.
    if (instantPanel == null) {
	  	instantPanel = new TreeSketcherPanel (this);
	  }
  	return instantPanel;
  }

}

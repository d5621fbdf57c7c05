/*
 * Places shared vegetation clones on a square grid over a terrain and draws only the ones near the
 * camera. A caller hands a short array to updateMap, which drops the old children and has
 * processMap read the array as a square grid, building one SharedNode per cell from VegetationBank
 * and setting it on the terrain height. onDraw then draws each child whose distance from the
 * camera is within VEGETATION_DISTANCE. The static fields are settings shared by every instance,
 * and the constructor fills the shared blend state that applyVegetationTexture later puts on
 * nodes. renderImposter is a separate static helper that renders a model into a textured quad.
 */
package jeeb.landscape.src;

import com.jme.bounding.BoundingBox;
import com.jme.image.Texture;
import com.jme.image.Texture2D;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.Camera;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.renderer.TextureRenderer;
import com.jme.scene.Node;
import com.jme.scene.SharedNode;
import com.jme.scene.Spatial;
import com.jme.scene.TexCoords;
import com.jme.scene.VBOInfo;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.BlendState;
import com.jme.scene.state.CullState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;
import com.jme.util.CloneImportExport;
import com.jme.util.TextureManager;
import com.jme.util.Timer;
import com.jmex.terrain.TerrainPage;

import java.util.Random;

/**
 * Manager for all Spatials clones. Manages the distance testing against the
 * camera for each of them.
 */
public class VegetationManager extends Node {

    /**
     * Radius in world units within which onDraw draws a child, compared directly with the
     * camera-to-child distance.
     */
    public static int VEGETATION_DISTANCE 		= 100;
    public static float VEGETATION_DENSITY_MAX = 5f;
    public static boolean VEGETATION_RENDER 	= true;
    public static short MAP_HORIZONTALE_SCALE 	= 4;
    public static float UPDATE_DELAY			= 0.2f;
    /**
     * Counts every cell that processMap has built, across all maps and all instances; nothing here
     * resets it.
     */
    public static int VEGETATION_AVERAGE_COUNTER= 0;
    public static short VEGETATION_PACK_SIZE	= 4;
    public static BlendState VEGETATION_BLENDSTATE;
    public static TexCoords VEGETATION_QUAD_TEXCOORDS;
    /**
     * processMap spaces cells VEGETATION_STEP * VEGETATION_PACK_SIZE apart, which is 10.5 * 4 = 42
     * units by default.
     */
    public static float VEGETATION_STEP			= 10.5f;

    private Node rootNode 			= null;
    private Camera camera 			= null;
    /**
     * Starts empty so canUpdate refuses to run until updateMap has stored a map with more than one
     * entry.
     */
    private short[] vegetationMap 	= new short[0];
    /**
     * Seconds accumulated since the last accepted update.
     */
    private float timeCounter 		= 0f;
    private VBOInfo vbo 			= null;
    private Vector3f tmpVec 		= new Vector3f();	
    private Timer timer;
    /**
     * Timer reading at the previous update call, used to derive the elapsed time per call.
     */
    private float currentTime;
    private Node mesh;
	private Renderer renderer;
	private TerrainPage terrain;

    public VegetationManager(TerrainPage terrain, Renderer r, Node rootNode, Node mesh, Camera c) {
        this.rootNode = rootNode;
        this.camera = c;
        this.mesh = mesh;
        
        this.renderer = r;
        this.terrain = terrain;
        
        vbo = new VBOInfo(true);

        timer = Timer.getTimer();
        currentTime = timer.getTimeInSeconds();  

        // Must run before applyVegetationTexture, which puts this blend state on nodes; each new
        // manager replaces the shared static blend state.
        initializeBank();

    }

    private void initializeBank() {
    	VEGETATION_BLENDSTATE = renderer.createBlendState();
    	VEGETATION_BLENDSTATE.setSourceFunctionAlpha(BlendState.SourceFunction.SourceAlpha);
    	VEGETATION_BLENDSTATE.setDestinationFunctionAlpha(BlendState.DestinationFunction.DestinationAlpha);
    	VEGETATION_BLENDSTATE.setEnabled(true);
    	VEGETATION_BLENDSTATE.setTestEnabled(true);
    	VEGETATION_BLENDSTATE.setBlendEnabled(true);
    	// With the test enabled and GreaterThanOrEqualTo, fragments whose alpha is below 0.6 are
    	// not drawn.
    	VEGETATION_BLENDSTATE.setReference(0.6f);
    	VEGETATION_BLENDSTATE.setTestFunction(BlendState.TestFunction.GreaterThanOrEqualTo);
	}

    /**
     * Tells whether the update delay has elapsed and a map is available.
     *
     * @param tpf time elapsed.
     */
    private boolean canUpdate(float tpf) {
        timeCounter += tpf;
        // Example: with UPDATE_DELAY 0.2 and calls 0.05 s apart, the fourth call reaches 0.2 and
        // passes this check.
        if (timeCounter < UPDATE_DELAY) {
            return false;
        }

        // The counter is not reset on this path, so once a map exists the next call succeeds right
        // away.
        if (vegetationMap.length <= 1) {
            return false;
        }

        timeCounter = 0f;
        return true;
    }

    public void update() {
        // The time since the last call.
        float now = timer.getTimeInSeconds();
        float tpf = now-currentTime;
        currentTime = now;

        if (canUpdate(tpf)) {
        	// Builds a new 32 × 32 map of 1024 zero entries with an offset at the origin;
        	// processMap reads it as a 32-cell square.
        	short[] map = new short[32*32];
        	updateMap(map, new Vector3f());
        }

    }


    /**
     * Main update method: sets the vegetation map and the node offset, then
     * builds the vegetation.
     * @param vegetationMap vegetation map.
     * @param offset local translation of this node.
     */
    public void updateMap  (short[] vegetationMap, Vector3f offset) {
        this.vegetationMap = vegetationMap;

        // Transforms stay locked between maps; they are unlocked so the new translation and
        // children can be set, then locked again at the end.
        unlockTransforms();

        // The caller's vector is stored itself rather than copied, so later changes to it move
        // this node.
        localTranslation = offset;
        // The vegetation of the previous map is dropped before the new one is built.
        detachAllChildren();
        if(VEGETATION_RENDER) processMap();

        lockTransforms();
    }

    private void processMap() {
        SharedNode shared = null;
        Random randomizer = new Random();
        int id=0;

        // The grid side is the square root of the map length, and id runs row by row as x * side +
        // z. For a length of 10 the side is about 3.16, so x=0 takes ids 0–3, x=1 ids 4–7 and x=2
        // ids 8–9, after which the id bound stops the loop.
        for(float x=0; x<Math.sqrt(vegetationMap.length); x++) {
        	for(float z=0; z<Math.sqrt(vegetationMap.length) && id < vegetationMap.length; id++, z++) {
        		shared = VegetationBank.getNewSharedVegetation(vegetationMap[id], mesh);
        		// With the default spacing, cell (2, 3) lands at x 84 and z 126; the y of 55 is
        		// replaced on the next line.
        		shared.setLocalTranslation(x*VEGETATION_STEP*VEGETATION_PACK_SIZE, 55,  z*VEGETATION_STEP*VEGETATION_PACK_SIZE);
        		// Height comes from the terrain at the cell's local x and z, or 50 when no terrain
        		// is set.
        		shared.getLocalTranslation().y = getYat(shared.getLocalTranslation().x, shared.getLocalTranslation().z);

        		VEGETATION_AVERAGE_COUNTER++;
        		attachChild(shared);
        		shared.lockMeshes();
        	}
        }

        // Meshes are locked per child and then on the whole node once all children exist;
        // updateRenderState passes the inherited states down to the new children.
        lockMeshes();
        updateRenderState();
    }

    @Override
    public void onDraw(Renderer r) {
        if (children == null || !VEGETATION_RENDER) {
            // Nothing to draw without children or when rendering is off
            return;
        }

        // Only the children near enough are drawn; the parent's draw would render them all.
        // Our 'safer' loop
        int cSize = children.size();
        Spatial child;
        for (int i = 0; i < cSize; i++) {
            child = children.get(i);
            if (child != null) {
				// We check the distance between the camera and the objects
				float distSquared = tmpVec.set(camera.getLocation()).distance(child.getWorldTranslation());
				if (distSquared <= VEGETATION_DISTANCE ){
					child.onDraw(r);
				}
            }
        }
    }

    /**
     * Created once on first use and then shared by every node and every manager, since it is
     * static.
     */
    private static TextureState TEXSTATE = null;
	public void applyVegetationTexture(short v, Spatial n) {
		if(TEXSTATE == null) {
			String texturePath="data/texture/grass.png";

			TEXSTATE = renderer.createTextureState();
			TEXSTATE.setEnabled(true);

			// level 1 texture
			Texture texture = TextureManager.loadTexture(
					Landscape.class.
	        			getClassLoader().getResource(texturePath),
					    Texture.MinificationFilter.Trilinear,
					    Texture.MagnificationFilter.Bilinear);

			TEXSTATE.setTexture(texture, 0);
		}
		n.setRenderState(TEXSTATE);
		// The shared static blend state must already exist, so a manager has to have been
		// constructed first.
		n.setRenderState(VEGETATION_BLENDSTATE);

	}

	private static Vector3f tmpYvector = new Vector3f();
    public float getYat(float x, float z) {
    	if(terrain != null) {
			tmpYvector.set(x, 0, z);
			return terrain.getHeight(x,z);
    	} else {
    		return 50;
    	}
    }

    /**
     * Renders a copy of template from the given direction into a tSizeX by tSizeY texture and
     * returns a square Quad that carries it, centred on the bound; a null bound means the copy's
     * own world bound is used.
     */
    public static Quad renderImposter(Spatial template, Vector3f direction, float distance, int tSizeX, int tSizeY, BoundingBox bound) {

        // ----------------------------------------------------------------------------------------------
        // make a copy of the node tree
        // ----------------------------------------------------------------------------------------------
        CloneImportExport e = new CloneImportExport();
        // Working on a clone keeps the z-buffer state set below off the template; the clone must
        // be a Node or the cast fails.
        e.saveClone(template);
		Node copy = (Node)e.loadClone();
		copy.updateGeometricState(0f, true);

        // ----------------------------------------------------------------------------------------------
        // create the quad that the orthogonal texture will be rendered to
        // ----------------------------------------------------------------------------------------------
        if(bound == null) bound = ((BoundingBox)copy.getWorldBound());

        // The quad side equals the bound's half-extent along z.
        float quadSize = bound.zExtent;
        ZBufferState zBuffer = DisplaySystem.getDisplaySystem().getRenderer().createZBufferState();
	    zBuffer.setEnabled(true);
	    zBuffer.setFunction(ZBufferState.TestFunction.LessThanOrEqualTo);
	    copy.setRenderState(zBuffer);
	    copy.updateRenderState();

	    Quad quad = new Quad("quad", quadSize, quadSize);
        quad.setModelBound(new BoundingBox());
        quad.updateModelBound();

        quad.setLocalTranslation(bound.getCenter().clone());
	    quad.updateGeometricState(0f, true);

        // ----------------------------------------------------------------------------------------------
        // create the albedo texture
        // ----------------------------------------------------------------------------------------------
	    TextureRenderer tRenderer = DisplaySystem.getDisplaySystem().createTextureRenderer(tSizeX, tSizeY, TextureRenderer.Target.Texture2D);
        Texture2D texture = new Texture2D();
        // A transparent black background leaves alpha 0 wherever the model does not cover the
        // texture.
        tRenderer.setBackgroundColor(new ColorRGBA(0f,0f,0f,0f));
        tRenderer.setupTexture(texture);

        Camera cam = tRenderer.getCamera();
        // The camera stands distance units back from the quad centre, against direction; normalize
        // returns a new vector, so the caller's direction is left unchanged.
        cam.setLocation(quad.getCenter().subtract(direction.normalize().multLocal(distance)));
        cam.lookAt(quad.getCenter(), Vector3f.UNIT_Y);
        cam.setFrustumPerspective(2f, 1f, 1f, 1000f);
        // This second call sets the final frustum, with a field of view of atan(quadSize /
        // distance) in degrees and the far plane at twice the distance. Example: quadSize 5 and
        // distance 50 give about 5.7 degrees.
        cam.setFrustumPerspective(FastMath.atan(quadSize/distance)*FastMath.RAD_TO_DEG, 1f, 1f, distance*2f);

        tRenderer.render(copy, texture);

        // ----------------------------------------------------------------------------------------------
        // associate it with the quad
        // ----------------------------------------------------------------------------------------------
        TextureState textureState = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
        textureState.setEnabled(true);
        textureState.setTexture(texture, 0);
        quad.setRenderState(textureState);

        CullState cullState = DisplaySystem.getDisplaySystem().getRenderer().createCullState();
        // No face culling, so the quad shows from both sides.
        cullState.setCullFace(CullState.Face.None);
        cullState.setEnabled(true);
        quad.setRenderState(cullState);

        quad.updateRenderState();

	    return quad;
    }
}

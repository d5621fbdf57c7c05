package jeeb.landscape.src;

import com.jme.app.AbstractGame;
import com.jme.app.BaseGame;
import com.jme.bounding.BoundingBox;
import com.jme.image.Texture;
import com.jme.input.KeyBindingManager;
import com.jme.input.KeyInput;
import com.jme.light.DirectionalLight;
import com.jme.math.Quaternion;
import com.jme.renderer.Camera;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.renderer.pass.DirectionalShadowMapPass;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.state.FogState;
import com.jme.scene.state.LightState;
import com.jme.scene.state.MaterialState;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.system.JmeException;
import com.jme.util.TextureManager;
import com.jme.util.export.binary.BinaryImporter;
import com.jmex.model.converters.FormatConverter;
import com.jmex.model.converters.ObjToJme;
import com.jmex.terrain.TerrainPage;
import com.jmex.terrain.util.FaultFractalHeightMap;
import com.jmex.terrain.util.ProceduralTextureGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.vecmath.Vector3f;

import jeeb.lib.formats.OPFLoaderV1;
import jeeb.lib.formats.ObjTreeWriter;
import jeeb.lib.structure.ArchiTree;

/**
 * <code>LandscapeSimpleViewer</code>
 * 
 * @see com.jme.app.BaseGame
 */
public class LandscapeSimpleViewer extends BaseGame {

	private Node occluders;

	private TerrainPage page;

	private FogState fs;

	private static DirectionalShadowMapPass sPass;

	/**
	 * Maps a plant position (x, y on the ground, z height) to the .obj file drawn there.
	 */
	public HashMap<Vector3f, String> plantList = new HashMap<Vector3f, String>();

	/** Width of our display. */
	private int width;

	/** Height of our display. */
	private int height;

	/** Depth for our display. */
	private int depth;

	/** Frequency for our renderer, eg: 60Hz */
	private int freq;

	/** Are we running in fullscreen mode */
	private boolean fullscreen;

	/** The camera that we see through. */
	private Camera cam;

	/** Root node of the scene graph. */
	private Node rootNode;

	private LightState lightState;

	/** Loaded plant models, keyed by their .obj file name. */
	private HashMap<String, Node> plantMap;

	/** The placed plants: one shared copy of a loaded model per position. */
	private NaiveVegetation vegetation;

	public static void main(String[] args) {
		JmeSupport.prepare();
		LandscapeSimpleViewer app = new LandscapeSimpleViewer();
		OPFLoaderV1 loader = new OPFLoaderV1("./data/opf/mod_Koriba_7.opf");
		ArchiTree tree = loader.load();
		ObjTreeWriter writer = new ObjTreeWriter("mod_Koriba_7.obj",
				"mod_Koriba_7.mtl");
		writer.save(tree);

		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++) {
				// Places a 5×5 grid with spacing 50, from (0,0) to (200,200), on the ground plane.
				app.plantList.put(new Vector3f(i * 50, j * 50, 0),
						"mod_Koriba_7.obj");
			}
		app.setConfigShowMode(AbstractGame.ConfigShowMode.AlwaysShow);
		app.start();
	}

	/**
	 * Constructor instantiates a new <code>LandscapeSimpleViewer</code> object.
	 * 
	 */
	LandscapeSimpleViewer() {
	}

	/**
	 * Creates the terrain and initializes all child nodes
	 */
	private void createTerrain() {
		// Create the lights for our world
		DirectionalLight dr = new DirectionalLight();
		dr.setEnabled(true);
		dr.setDiffuse(new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f));
		dr.setAmbient(new ColorRGBA(0.2f, 0.2f, 0.2f, 0.3f));
		dr
				.setDirection(new com.jme.math.Vector3f(0.5f, -0.4f, 0.0f)
						.normalizeLocal());
		dr.setShadowCaster(true);

		DirectionalLight dr2 = new DirectionalLight();
		dr2.setEnabled(true);
		dr2.setDiffuse(new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f));
		dr2.setAmbient(new ColorRGBA(0.2f, 0.2f, 0.2f, 0.4f));
		dr2.setDirection(new com.jme.math.Vector3f(-0.2f, -0.3f, 0.2f)
				.normalizeLocal());
		dr2.setShadowCaster(true);

		// Clears any earlier lights so that the state holds exactly these two.
		lightState.detachAll();
		lightState.attach(dr);
		lightState.attach(dr2);
		lightState.setGlobalAmbient(new ColorRGBA(0.6f, 0.6f, 0.6f, 1.0f));
		// 257 samples per side is 2^8+1, which TerrainPage needs so that it splits evenly into
		// blocks of 33 (2^5+1).
		FaultFractalHeightMap heightMap = new FaultFractalHeightMap(257, 32, 0,
				255, 0.55f);
		com.jme.math.Vector3f terrainScale = new com.jme.math.Vector3f(10,
				0.01f, 10);
		heightMap.setHeightScale(0.00001f);
		page = new TerrainPage("Terrain", 33, heightMap.getSize(), terrainScale,
				heightMap.getHeightMap());
		page.setDetailTexture(1, 16);

		// Create a texture Procedural Generator based on object max, min height
		ProceduralTextureGenerator pt = new ProceduralTextureGenerator(
				heightMap);
		// Add textures and blends for low altitudes
		pt.addTexture(new ImageIcon(LandscapeViewer.class.getClassLoader()
				.getResource("jeeb/landscape/src/data/texture/grassb.png")),
				-128, 0, 128);
		// Add textures and blends for middle altitudes
		pt.addTexture(new ImageIcon(LandscapeViewer.class.getClassLoader()
				.getResource("jeeb/landscape/src/data/texture/dirt.jpg")), 0,
				128, 255);
		// Add textures and blends for high altitudes
		pt.addTexture(new ImageIcon(LandscapeViewer.class.getClassLoader()
				.getResource("jeeb/landscape/src/data/texture/highest.jpg")),
				128, 255, 384);
		pt.createTexture(512);

		TextureState ts = display.getRenderer().createTextureState();
		ts.setEnabled(true);
		Texture t1 = TextureManager.loadTexture(pt.getImageIcon().getImage(),
				Texture.MinificationFilter.Trilinear,
				Texture.MagnificationFilter.Bilinear, true);
		ts.setTexture(t1, 0);

		Texture t2 = TextureManager.loadTexture(LandscapeViewer.class
				.getClassLoader().getResource(
						"jeeb/landscape/src/data/texture/Detail.jpg"),
				Texture.MinificationFilter.Trilinear,
				Texture.MagnificationFilter.Bilinear);
		ts.setTexture(t2, 1);
		// Repeat lets the detail texture tile 16 times, as set by setDetailTexture.
		t2.setWrap(Texture.WrapMode.Repeat);

		/* Set the texture combine mode to non-default values. */
		t1.setApply(Texture.ApplyMode.Combine);
		// Unit 0 multiplies the generated terrain colour by the lit vertex colour, so the two
		// lights shade it.
		t1.setCombineFuncRGB(Texture.CombinerFunctionRGB.Modulate);
		t1.setCombineSrc0RGB(Texture.CombinerSource.CurrentTexture);
		t1.setCombineOp0RGB(Texture.CombinerOperandRGB.SourceColor);

		t1.setCombineSrc1RGB(Texture.CombinerSource.PrimaryColor);
		t1.setCombineOp1RGB(Texture.CombinerOperandRGB.SourceColor);

		t2.setApply(Texture.ApplyMode.Combine);
		// AddSigned computes detail + previous − 0.5, so mid-grey detail texels leave the base
		// colour unchanged.
		t2.setCombineFuncRGB(Texture.CombinerFunctionRGB.AddSigned);
		t2.setCombineSrc0RGB(Texture.CombinerSource.CurrentTexture);
		t2.setCombineOp0RGB(Texture.CombinerOperandRGB.SourceColor);

		t2.setCombineSrc1RGB(Texture.CombinerSource.Previous);
		t2.setCombineOp1RGB(Texture.CombinerOperandRGB.SourceColor);

		page.setRenderState(ts);

		// Add some fog

		fs = display.getRenderer().createFogState();
		fs.setDensity(0.5f);
		fs.setEnabled(true);
		fs.setColor(new ColorRGBA(0.2f, 0.6f, 0.8f, 0.5f));
		fs.setEnd(10000.0f);
		fs.setStart(1000.0f);
		// With Linear fog only the start and end distances apply. Fog ramps from 1000 to 10000,
		// which matches the camera's far plane.
		fs.setDensityFunction(FogState.DensityFunction.Linear);
		fs.setQuality(FogState.Quality.PerVertex);
		rootNode.setRenderState(fs);

	}

	protected void createVegetation() {
		// Random number generator. We'll need this shortly
		Random rand = new Random();
		float frand = 0f;

		plantMap = new HashMap<String, Node>();
		vegetation = new NaiveVegetation("vegetation", cam, 10000);
		vegetation.initialize();
		
		// Load each plant model once and keep it in the plant map
		for (Map.Entry<Vector3f, String> plant : plantList.entrySet()) {
			String objFileName = plant.getValue();
			com.jme.math.Vector3f scalePlant;
			// Swaps y and z: plantList keys use z as height, but jME is Y-up. For example, key
			// (50, 100, 0) becomes (50, 0, 100).
			com.jme.math.Vector3f translation = new com.jme.math.Vector3f(plant
					.getKey().x, plant.getKey().z, plant.getKey().y);
			Quaternion rotationPlant = new Quaternion();
			rotationPlant
					.fromAngles(-((float) Math.PI) / 2, 0, 0);
			// Each .obj file is converted only once; positions that share a file name share one
			// Node. With the 25 entries from main, only one model is loaded.
			Node plantNode = plantMap.get(objFileName);
			if (plantNode == null) {
				System.out
						.println("FileName = " + objFileName);

				File model = null;
				URL modelURL = null;
				try {
					model = new File(objFileName);
					modelURL = model.toURL();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}

				FormatConverter converter = null;
				converter = new ObjToJme();

				// ObjToJme resolves the .mtl file relative to this URL.
				converter.setProperty("mtllib", modelURL);
				ByteArrayOutputStream BO = new ByteArrayOutputStream();

				try {
					long start, stop;
					start = System.currentTimeMillis();

					converter.convert(modelURL.openStream(), BO);

				} catch (IOException e) {
					throw new RuntimeException("Could not convert " + objFileName, e);
				}
				try {
					long start, stop;
					start = System.currentTimeMillis();

					// A one-material OBJ loads as a single TriMesh: it is put in a Node.
					Spatial loaded = (Spatial) BinaryImporter.getInstance().load(
							new ByteArrayInputStream(BO.toByteArray()));
					if (loaded instanceof Node) {
						plantNode = (Node) loaded;
					} else {
						plantNode = new Node();
						plantNode.attachChild(loaded);
					}
					plantNode.setModelBound(new BoundingBox());
					plantNode
							.setNormalsMode(Spatial.NormalsMode.NormalizeIfScaled);

					List<Spatial> children = plantNode.getChildren();
					for (Spatial child : children) {
						MaterialState matState = (MaterialState) child
								.getRenderState(RenderState.RS_MATERIAL);
						// FrontAndBack lights both faces, so thin leaf geometry is not dark from
						// behind.
						matState
								.setMaterialFace(MaterialState.MaterialFace.FrontAndBack);
						child.setRenderState(matState);
					}

					plantNode.updateModelBound();
					plantMap.put(objFileName, plantNode);
				} catch (IOException e) {
					throw new RuntimeException("Could not import " + objFileName, e);
				}
			}
			{
				// getHeight returns NaN for points off the terrain, so such plants fall back to
				// height 0.
				float height = page.getHeight(translation.x, translation.z);
				if (Float.isNaN(height))
					height = 0;

				translation = new com.jme.math.Vector3f(translation.x, height,
						translation.z);
				// Random factor for the plant's rotation around its axis
				frand = (rand.nextFloat() * 0.5f) + 0.5f;

				float scaleValue = 1.0f;
				scalePlant = new com.jme.math.Vector3f(scaleValue, scaleValue,
						scaleValue);

				// Line the trees up with the landscape using surface normals
				com.jme.math.Vector3f normalY = page.getSurfaceNormal(
						translation.x, translation.z, null);
				if (normalY == null)
					normalY = com.jme.math.Vector3f.UNIT_Y;
				// Builds an orthonormal frame around the surface normal. X is recomputed from Y
				// and Z so that all three axes are perpendicular even on slopes.
				com.jme.math.Vector3f normalX = normalY
						.cross(com.jme.math.Vector3f.UNIT_X);
				com.jme.math.Vector3f normalZ = normalY.cross(normalX);
				normalX = normalY.cross(normalZ);

				// Generate a QUAT from the axes
				Quaternion rotation = new Quaternion();
				rotation.fromAxes(normalX, normalY, normalZ);
				rotationPlant
						.fromAngles(-((float) Math.PI) / 2, (float) (2 * Math.PI * frand), 0);
				rotation = rotation.mult(rotationPlant);

				plantNode.setCullHint(Spatial.CullHint.Never);
				// One shared copy of the model at each position
				vegetation.addVegetationObject(plantNode, translation, scalePlant, rotation);
			}
		}
		vegetation.setup();
		rootNode.attachChild(vegetation);

	}

	protected void cleanup() {
	}

	/**
	 * demo specific initialization. Creation of the scene graph is done here.
	 */
	protected void initGame() {
		// Create a new Node for the scene graph
		rootNode = new Node("RootNode");
		// Here we create a state, this being our LightState
		lightState = display.getRenderer().createLightState();
		// Now inform the state that it should be enabled
		lightState.setEnabled(true);
		// Assign the lightstate to use in the scene graph
		rootNode.setRenderState(lightState);
		// Spawn up all of the terrain
		createTerrain();
		rootNode.attachChild(page);
		createVegetation();
		// Render the scene in the opaque queue
		rootNode.setRenderQueueMode(Renderer.QUEUE_OPAQUE);
		// Update the geometric state to be sure all has been done
		rootNode.updateGeometricState(0.0f, true);
		// Applies the light and fog states to all children after the scene is built.
		rootNode.updateRenderState();
	}

	/**
	 * The initialization of our display.
	 */
	protected void initSystem() {
		width = settings.getWidth();
		height = settings.getHeight();
		depth = settings.getDepth();
		freq = settings.getFrequency();
		fullscreen = settings.isFullscreen();
		try {
			display = DisplaySystem.getDisplaySystem(settings.getRenderer());
			display.createWindow(width, height, depth, freq, fullscreen);
			cam = display.getRenderer().createCamera(width, height);
		} catch (JmeException e) {
			throw e;
		}

		display.setTitle("Landscape Viewer");
		display.getRenderer().setBackgroundColor(ColorRGBA.black.clone());

		// The float cast avoids integer division: 800/600 gives 1.333, not 1.
		cam.setFrustumPerspective(45.0f, width / (float) height, 1, 1000);
		com.jme.math.Vector3f loc = new com.jme.math.Vector3f(0.0f, 0.0f,
				1000f);
		com.jme.math.Vector3f left = new com.jme.math.Vector3f(-1.0f, 0.0f,
				0.0f);
		com.jme.math.Vector3f up = new com.jme.math.Vector3f(0.0f, 1.0f, 0.0f);
		com.jme.math.Vector3f dir = new com.jme.math.Vector3f(0.0f, 0.0f, -1.0f);
		cam.setFrame(loc, left, up, dir);
		// Overrides the far plane of 1000 set above, so terrain out to the fog end is still drawn.
		cam.setFrustumFar(10000);
		cam.update();

		display.getRenderer().setCamera(cam);

		KeyBindingManager.getKeyBindingManager().set("Exit",
				KeyInput.KEY_ESCAPE);
	}

	/**
	 * Not implemented
	 * 
	 * @see com.jme.app.BaseGame#reinit()
	 */
	protected void reinit() {
	}

	/**
	 * <code>render</code> renders the view from this camera.
	 * 
	 * @param tpf
	 *            the time per frame.
	 * @see com.jme.app.BaseGame#render(float)
	 */
	protected void render(float tpf) {
		display.getRenderer().clearBuffers();

		// Draw the terrain and the placed plants (the vegetation node of rootNode)
		
		display.getRenderer().draw(rootNode);
		
	}

	/**
	 * <code>update</code> checks for the exit key, then updates the
	 * geometric state of the scene.
	 * 
	 * @see com.jme.app.BaseGame#update(float)
	 * @param tpf
	 *            the time per frame.
	 */
	protected void update(float tpf) {
		if (KeyBindingManager.getKeyBindingManager().isValidCommand("Exit")) {
			quit();
		}
		// A time of 0 refreshes world transforms and bounds without advancing any controllers.
		rootNode.updateGeometricState(0.0f, true);
	}

	protected void quit() {
		if (display != null) {
			display.close();
		}
	}

}

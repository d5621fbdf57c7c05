/*
 * Reads a plain-text scene description into camera settings and two lists of model placements,
 * then builds a jME scene from them, renders it and requests a screenshot on the first frame. The
 * constructor parses the file before start() runs, so by the time simpleInitGame is called the
 * lists and camera fields are filled. simpleInitGame then sets lights and fog, turns each
 * placement's OBJ file into jME geometry, and places the camera. Standalone items are attached
 * straight to the root node, and plants are handed to a NaiveVegetation node. Coordinates from the
 * file are mapped so that its second value becomes negated jME z and its third becomes jME y.
 */
package jeeb.landscape.src;

import com.jme.app.AbstractGame;
import com.jme.app.SimplePassGame;
import com.jme.bounding.BoundingBox;
import com.jme.input.KeyBindingManager;
import com.jme.input.KeyInput;
import com.jme.input.KeyboardLookHandler;
import com.jme.input.MouseInput;
import com.jme.input.joystick.JoystickInput;
import com.jme.light.DirectionalLight;
import com.jme.math.FastMath;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.pass.DirectionalShadowMapPass;
import com.jme.renderer.pass.RenderPass;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;
import com.jme.scene.state.FogState;
import com.jme.scene.state.MaterialState;
import com.jme.scene.state.RenderState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jme.util.export.binary.BinaryImporter;
import com.jmex.model.converters.FormatConverter;
import com.jmex.model.converters.ObjToJme;
import com.jmex.terrain.TerrainPage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeeb.lib.util.Log;

public class LandscapeViewer extends SimplePassGame {



    private Node m_character;

    private Node occluders;

    private TerrainPage page;


    /**
     * Linear fog built in setupLightFog and set on rootNode, so every attached item and the
     * vegetation node inherit it.
     */
    private FogState fs;

    /**
     * Holds every plant placement; created, filled and attached to rootNode by buildVegetation.
     */
    private NaiveVegetation vegetation;

    private static DirectionalShadowMapPass sPass;

    /**
     * One parsed placement line. Position is already in jME axes. Twist holds the three raw
     * rotation values from the file. Scale defaults to 1.0 and fileName is the OBJ path exactly as
     * written in the file.
     */
    class ItemInfo {

        public Vector3f position;

        public Vector3f twist;

        public String fileName;

        public float scale;

        public ItemInfo() {
            position = new Vector3f();
            twist = new Vector3f();
            scale = 1.0f;
        }
    }

    /**
     * Placements whose type field is zero or positive; consumed by buildVegetation. Both lists are
     * filled only by readSceneFile, during construction.
     */
    public ArrayList<ItemInfo> plantList = new ArrayList<ItemInfo>();
    /**
     * Placements whose type field is negative; consumed by buildItems.
     */
    public ArrayList<ItemInfo> itemList = new ArrayList<ItemInfo>();


    /**
     * Launches the viewer on a fixed scene file with the configuration dialog always shown;
     * start() runs the game loop until it finishes.
     */
    public static void main(String[] args) {

        LandscapeViewer app = new LandscapeViewer("C:\\Documents and Settings\\Administrator\\Local Settings\\Temp\\landscapeviewer10385399485130\\scene.lv");
        app.setConfigShowMode(AbstractGame.ConfigShowMode.AlwaysShow);


        app.start();
    }

    /**
     * True until the first simpleRender call has taken the screenshot and drawn the scene; after
     * that, super.simpleRender is no longer called.
     */
    private boolean renderPending = true;

    /**
     * The viewer stays open until the Exit command fires.
     */
    public LandscapeViewer(String sceneFile) {
        this(sceneFile, false);
    }


    /**
     * Parsing happens here, before start(). If the file is missing, only a stack trace is printed,
     * so the lists stay empty, the camera fields stay at 0 and screenshotName stays null.
     */
    public LandscapeViewer(String sceneFile, boolean closeImmediately) {
        JmeSupport.prepare();
        this.closeImmediately = closeImmediately;
        try {
            readSceneFile(sceneFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera values in jME axes. cameraDir* is passed to lookAt as the point the camera faces, not
     * as a direction vector.
     */
    private float cameraX, cameraZ, cameraY, cameraDirX, cameraDirZ, cameraDirY;
    private String screenshotName;
    private boolean closeImmediately;

    /**
     * Full path built from the scene file's directory and its first non-comment line; null if that
     * line was never read.
     */
    public String getScreenshotName() {
        return screenshotName;
    }


    /**
     * Expected format: one screenshot name line, one camera line, then one line per object with
     * nine whitespace-separated fields (type, x, y, z, twist x, y, z, scale, file). For example,
     * "-1 10 20 5 0 0 0.5 2 tree.obj" gives a negative type, so it goes to itemList with position
     * (10, 5, -20), twist z 0.5, scale 2.
     */
    private void readSceneFile(String sceneFile) throws FileNotFoundException {
        File file = new File(sceneFile);

        // The screenshot is written next to the scene file. Model file names are not resolved
        // against this directory, so relative model paths depend on the working directory.
        String path = file.getAbsoluteFile().getParent();
        FileReader fileReader = new FileReader(file);
        BufferedReader buffReader = new BufferedReader(fileReader);
        String tempLine;

        System.out.println("Parsing scene file : ");

        int lineCpt = 0;

        if (buffReader != null) {
            try {
                //The first line of the file is the name of the screenshot
                tempLine = buffReader.readLine();
                //The second is the position and direction of the camera
                boolean cameraPositionPending = true;
                //The following lines each describe one object: type, position, twist, scale and model file
                boolean sceneNamePending = true;
                String[] data;
                // lineCpt is incremented before the comment check, so error messages report
                // physical 1-based line numbers, comments included.
                while (tempLine != null) {
                    lineCpt++;
                    // Only a '#' in the first column marks a comment. A blank line is not skipped:
                    // in the camera or item section it splits to a single empty field and stops
                    // parsing with an error.
                    if (tempLine.startsWith("#")){
                        //Lines starting with '#' are comments
                        System.out.print(".");
                        tempLine = buffReader.readLine();
                        continue;
                    } 
                    if (sceneNamePending == true) {
                        screenshotName = path + File.separator + tempLine;
                        System.out.println("Screens " + screenshotName);
                        sceneNamePending = false;
                    } else if (cameraPositionPending == true) {
                        // Six numbers: camera position then look-at point, both in file axes. For
                        // example, "0 100 50 0 0 0" puts the camera at jME (0, 50, -100) looking
                        // at the origin. Extra fields are ignored, and a non-numeric field throws
                        // NumberFormatException out of the constructor.
                        data = tempLine.split("\\s+");
                        if (data.length < 6) {
                            Log.println("Error in parsing scene file : camera needs position and direction");
                            // The reader is still closed by the finally block, and both lists stay
                            // empty.
                            return;
                        }
                        cameraX = Float.parseFloat(data[0]);
                        cameraZ = -Float.parseFloat(data[1]);
                        cameraY = Float.parseFloat(data[2]);

                        cameraDirX = Float.parseFloat(data[3]);
                        cameraDirZ = -Float.parseFloat(data[4]);
                        cameraDirY = Float.parseFloat(data[5]);
                        cameraPositionPending = false;
                    } else {
                        data = tempLine.split("\\s+");
                        // Stops at the first short line; placements already read stay in the lists
                        // and the rest of the file is ignored.
                        if (data.length < 9) {
                            Log.println("Error in parsing scene file at line : " + lineCpt);
                            return;
                        }
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.position.x = Float.parseFloat(data[1]);
                        itemInfo.position.z = - Float.parseFloat(data[2]);
                        itemInfo.position.y = Float.parseFloat(data[3]);

                        itemInfo.twist.x = Float.parseFloat(data[4]);
                        itemInfo.twist.y = Float.parseFloat(data[5]);
                        itemInfo.twist.z = Float.parseFloat(data[6]);

                        itemInfo.scale = Float.parseFloat(data[7]);
                        // Fields are split on whitespace, so a model path containing spaces is cut
                        // at the first one. Fields after the ninth are ignored.
                        itemInfo.fileName = data[8];
                        if (Float.parseFloat(data[0]) < 0) {
                            //A negative type marks a standalone item
                            itemList.add(itemInfo);
                        } else {
                            //Anything else is added to the vegetation
                            plantList.add(itemInfo);
                        }
                    }
                    System.out.print(".");
                    tempLine = buffReader.readLine();

                }
            } catch (IOException e) {
                System.err.println("Error reading scene file: " + e.toString());
            } finally {
                try {
                    buffReader.close();
                } catch (IOException e) {
                    System.err.println("Erreur closing scene file: " + e.toString());
                }
            }
        }
    }

    /**
     * Called once by SimplePassGame after the display, camera, rootNode and lightState exist. The
     * camera is positioned last, after all geometry is built.
     */
    protected void simpleInitGame() {
        display.setTitle("Landscape Viewer");
        display.getRenderer().setBackgroundColor(ColorRGBA.white.clone());



        setupLightFog();

        buildItems();
        buildVegetation();

        setupInput();

        rootNode.setRenderQueueMode(2);

        // The only pass registered here: it draws statNode and then rootNode.
        RenderPass rPass = new RenderPass();
        rPass.add(statNode);
        rPass.add(rootNode);
        pManager.add(rPass);
    }

    /**
     * Each standalone item's OBJ file is converted by ObjToJme into jME binary form in memory and
     * loaded back with BinaryImporter. The result is cached by file name, so later entries naming
     * the same file reuse the same Node instead of converting again.
     */
    private void buildItems() {

        HashMap<String, Node> itemMap = new HashMap<String, Node>();


        for (ItemInfo item : itemList) {
            String objFileName = item.fileName;
            Vector3f translation = new Vector3f(item.position.x, item.position.y, item.position.z);

            // A cache hit skips both conversion and loading.
            Node itemNode = itemMap.get(objFileName);

            if (itemNode == null) {

                System.out.println("FileName = " + objFileName);


                File model = null;

                model = new File(objFileName);

                FormatConverter converter = new ObjToJme();

                ByteArrayOutputStream BO = new ByteArrayOutputStream();
                try {
                    long startTime = System.currentTimeMillis();

                    // If conversion throws, BO may stay empty. Loading then fails with an
                    // IOException, nothing is cached, and the item is skipped by the null check
                    // below.
                    converter.convert(new FileInputStream(model), BO);
                } catch (IOException e) {
                    System.out.println("Exception in obj parser : " + e.getMessage());
                }


                // Every direct child must carry a material state here, unlike in buildVegetation,
                // which checks for null. Only direct children are visited, not deeper descendants.
                try {
                    // The importer gives a TriMesh for a one-material OBJ and a Node otherwise.
                    Spatial loaded = (Spatial) BinaryImporter.getInstance().load(new ByteArrayInputStream(BO.toByteArray()));
                    itemNode = new Node();
                    if (loaded instanceof Node) {
                        itemNode = (Node) loaded;
                    } else {
                        itemNode.attachChild(loaded);
                    }
                    itemNode.setModelBound(new BoundingBox());
                    // Placements carry a scale from the file; this mode has normals renormalised
                    // when the node is scaled so lighting stays correct.
                    itemNode.setNormalsMode(Spatial.NormalsMode.NormalizeIfScaled);
                    List<Spatial> children = itemNode.getChildren();
                    for (Spatial child : children) {
                        MaterialState matState = (MaterialState) child.getRenderState(RenderState.RS_MATERIAL);
                        // Lighting is applied to both faces, so triangles seen from behind are lit
                        // too.
                        matState.setMaterialFace(MaterialState.MaterialFace.FrontAndBack);
                        child.setRenderState(matState);
                    }
                    itemNode.updateModelBound();
                    itemNode.updateWorldBound();
                    itemMap.put(objFileName, itemNode);
                } catch (IOException e) {
                    System.out.println("Exception in obj parser : " + e.getMessage());
                }
            }
            // Reached with null only when loading threw an IOException, so nothing is attached for
            // this entry.
            if (itemNode == null) {
                continue;
            }

            float scaleValue = item.scale;
            Vector3f scale = new Vector3f(scaleValue, scaleValue, scaleValue);
            Quaternion rotation = new Quaternion();
            Quaternion rotationPlant = new Quaternion();
            // A quarter turn about x. Multiplying it into the identity quaternion yields that same
            // rotation, which becomes the item's orientation.
            rotationPlant.fromAngles(FastMath.PI / 2, 0, 0);
            rotation = rotation.mult(rotationPlant);
            itemNode.setLocalTranslation(translation);

            itemNode.setLocalScale(scale);
            itemNode.setLocalRotation(rotation);
            // Never culled, so the item is drawn even when its bound is outside the frustum.
            itemNode.setCullHint(Spatial.CullHint.Never);
            rootNode.attachChild(itemNode);

        }
    }


    /**
     * Checked once per frame. When the "Exit" command is active, shutdown goes through quit(),
     * which also sets finished.
     */
    protected void simpleUpdate() {
        if (KeyBindingManager.getKeyBindingManager().isValidCommand("Exit")) {
            quit();
        }
    }



    @Override
    protected void simpleRender() {


        if (renderPending) {
            // Requested on the first frame only, before the scene graph is drawn in this call.
            display.getRenderer().takeScreenShot(screenshotName);

            super.simpleRender();
            renderPending = false;
        }
        // Waits 1.5 s after the first frame, then stops the game loop, which calls quit () after
        // the frame is shown (quitting here would close the display before displayBackBuffer).
        if (closeImmediately) {
            try {
                // Interruption of the sleep is ignored; finished is still set.
                Thread.sleep(1500);
            } catch (Exception e) {
            }
            finished = true;
        }
    }

    /**
     * Two white directional shadow-casting lights replace whatever the base game attached to
     * lightState. For example, (0.5, -0.4, 0) has length about 0.640 and normalises to about
     * (0.781, -0.625, 0).
     */
    private void setupLightFog() {
        DirectionalLight dr = new DirectionalLight();
        dr.setEnabled(true);
        dr.setDiffuse(new ColorRGBA(1f, 1f, 1f, 1f));
        dr.setAmbient(new ColorRGBA(0.2f, 0.2f, 0.2f, 0.3f));
        dr.setDirection(new Vector3f(0.5f, -0.4f, 0.0f).normalizeLocal());

        dr.setShadowCaster(true);

        DirectionalLight dr2 = new DirectionalLight();
        dr2.setEnabled(true);
        dr2.setDiffuse(new ColorRGBA(1f, 1f, 1f, 1f));
        dr2.setAmbient(new ColorRGBA(0.2f, 0.2f, 0.2f, 0.4f));
        dr2.setDirection(new Vector3f(-0.2f, -0.3f, 0.2f).normalizeLocal());
        dr2.setShadowCaster(true);

        // Must come before attaching, or the base game's default lights would stay on as well.
        lightState.detachAll();
        lightState.attach(dr);
        lightState.attach(dr2);
        lightState.setGlobalAmbient(new ColorRGBA(0.6f, 0.6f, 0.6f, 1.0f));



        fs = display.getRenderer().createFogState();
        fs.setDensity(0.5f);
        fs.setEnabled(true);
        fs.setColor(new ColorRGBA(0.2f, 0.6f, 0.8f, 0.5f));
        // With linear fog, objects nearer than 1000 units are clear and objects past 10000 are
        // fully fogged; at 5500 units the blend is halfway.
        fs.setEnd(10000f);
        fs.setStart(1000f);
        fs.setDensityFunction(FogState.DensityFunction.Linear);
        // Fog is computed at vertices and interpolated across each triangle.
        fs.setQuality(FogState.Quality.PerVertex);
        rootNode.setRenderState(fs);
    }


    /**
     * Plants are loaded like items, but the converter also gets the model's URL as its mtllib
     * property, the location against which material files are looked up. Each placement is passed
     * to the vegetation node with its own translation, scale and rotation, so one cached Node per
     * file serves all placements. The code calls initialize before adding objects and setup after
     * the last one.
     */
    protected void buildVegetation() {
        vegetation = new NaiveVegetation("vegetation", cam, 1000);
        vegetation.setCullHint(Spatial.CullHint.Dynamic);
        vegetation.initialize();

        HashMap<String, Node> plantMap = new HashMap<String, Node>();


        for (ItemInfo plant : plantList) {
            String objFileName = plant.fileName;
            Vector3f translation = new Vector3f(plant.position.x, plant.position.y, plant.position.z);
            Node plantNode = plantMap.get(objFileName);

            if (plantNode == null) {

                System.out.println("FileName = " + objFileName);


                
                File model = null;
                URL modelURL = null;
                try {
                    model = new File(objFileName);
                    // The same URL both opens the OBJ stream and serves as the mtllib property.
                    modelURL = model.toURL();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                FormatConverter converter = new ObjToJme();

                converter.setProperty("mtllib", modelURL);
                ByteArrayOutputStream BO = new ByteArrayOutputStream();
                try {
                    long startTime = System.currentTimeMillis();

                    converter.convert(modelURL.openStream(), BO);
                } catch (IOException e) {
                    System.out.println("Exception in obj parser : " + e.getMessage());
                }

                try {
                    long startTime = System.currentTimeMillis();
                    // Plant files load as a Node whose children may lack a material state, hence
                    // the null check below.
                    // A one-material OBJ loads as a single TriMesh: it is put in a Node.
                    Spatial loaded = (Spatial) BinaryImporter.getInstance().load(new ByteArrayInputStream(BO.toByteArray()));
                    if (loaded instanceof Node) {
                        plantNode = (Node) loaded;
                    } else {
                        plantNode = new Node();
                        plantNode.attachChild(loaded);
                    }
                    plantNode.setModelBound(new BoundingBox());
                    List<Spatial> children = plantNode.getChildren();
                    for (Spatial child : children) {
                        if (child.getRenderState(RenderState.RS_MATERIAL) != null) {
                            MaterialState matState = (MaterialState) child.getRenderState(RenderState.RS_MATERIAL);
                            matState.setMaterialFace(MaterialState.MaterialFace.FrontAndBack);
                            child.setRenderState(matState);
                        }
                    }
                    plantNode.updateModelBound();
                    plantNode.updateWorldBound();
                    // Caches by file name only after a successful load, so a failed file is
                    // retried for each later entry that names it.
                    plantMap.put(objFileName, plantNode);
                } catch (IOException e) {
                    System.out.println("Exception in obj parser : " + e.getMessage());
                }
            }
            if (plantNode == null) {
                continue;
            }
            translation = new Vector3f(translation.x, translation.y, translation.z);
            
            float scaleValue = plant.scale;
            Vector3f scale = new Vector3f(scaleValue, scaleValue, scaleValue);
            Quaternion rotation = new Quaternion();
            Quaternion rotationPlant = new Quaternion();
            // The combined rotation equals the x quarter turn times the z twist. Applied to a
            // vertex, the twist about the model's own z axis comes first, then the model is tipped
            // by -90 degrees about x. twist.z is taken in radians, so 3.14159 turns the plant half
            // way round before tipping.
            rotationPlant.fromAngles(-FastMath.PI / 2, 0, 0);
            rotation = rotation.mult(rotationPlant);
            rotationPlant.fromAngles(0, 0, plant.twist.z);
            rotation = rotation.mult(rotationPlant);
            plantNode.setCullHint(Spatial.CullHint.Never);
            // The template node itself is not moved; position, scale and rotation travel as
            // separate arguments.
            vegetation.addVegetationObject(plantNode, translation, scale, rotation);
        }
        // Bounds are computed only after setup, once every plant has been added, and the finished
        // node is then attached to rootNode.
        vegetation.setup();
        vegetation.setModelBound(new BoundingBox());
        vegetation.updateModelBound();
        vegetation.updateWorldBound();
        rootNode.attachChild(vegetation);
    }

    private void setupInput() {
        // The far plane at 50000 lies well beyond the fog end of 10000, so fully fogged geometry
        // is still drawn.
        cam.setFrustumFar(50000);
        cam.setLocation(new Vector3f(cameraX, cameraY, cameraZ));
        // World +y is used as the up vector, matching the file's third coordinate, which
        // readSceneFile stored as y.
        cam.lookAt(new Vector3f(cameraDirX, cameraDirY, cameraDirZ), new Vector3f(0, 1, 0));

        input.setActionSpeed(0.1f);
        // Replaces the base game's input handler with a keyboard-only one driving cam, so mouse
        // look is not available.
        input = new KeyboardLookHandler(cam, 50, 0.62831855f);

    }

    /**
     * Releases textures and renderer resources while the display context still exists, then
     * destroys the input devices, closes the display and ends the game loop.
     */
    protected void quit() {
        TextureManager.clearCache();
        TextureManager.doTextureCleanup();
        if (display != null && display.getRenderer() != null) display.getRenderer().cleanup();
        KeyInput.destroyIfInitalized();
        MouseInput.destroyIfInitalized();
        JoystickInput.destroyIfInitalized();
        DisplaySystem.getDisplaySystem().getCurrentContext().invalidateStates();
        DisplaySystem.getDisplaySystem().close();
        finished = true;
    }


}

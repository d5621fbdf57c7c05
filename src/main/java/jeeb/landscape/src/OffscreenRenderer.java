package jeeb.landscape.src;

import com.jme.renderer.Camera;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Spatial;

import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * A Renderer component that can render off-screen {@link Spatial}-rooted scene
 * graphs.
 */
public interface OffscreenRenderer {
    /**
     * Queries if the renderer is supported.
     *
     * @return true if supported.
     */
    boolean isSupported();

    /**
     * get the camera for the off-screen renderer.
     *
     * @return the camera currently associated with the off-screen renderer.
     */
    Camera getCamera();

    /**
     * set the camera for the off-screen renderer.
     *
     * @param camera the <code>Camera</code> to be associated with the off-screen renderer.
     */
    void setCamera(Camera camera);

    /**
     * renders the spatial in the offscreen <code>DisplaySystem</code>.
     *
     * @param spatial the <code>Spatial</code> tree to be rendered
     */
    void render(Spatial spatial);

    /**
     * renders the spatial in the offscreen <code>DisplaySystem</code>.
     *
     * @param spatial  the <code>Spatial</code> tree to be rendered
     * @param takeScreenShot true in order to take a screen shot
     */
    void render(Spatial spatial, boolean takeScreenShot);

    /**
     * retrieves the off-screen render to texture image data as an IntBuffer. take care
     * not to modify the buffer. Best to copy() it to another Buffer.
     *
     * @return the internal image data.
     */
    IntBuffer getImageData();

    /**
     * renders an ArrayList of spatials in the the offscreen <code>DisplaySystem</code>.
     *
     * @param spatials the list of <code>Spatial</code>s to be rendered
     */
    public void render(ArrayList<? extends Spatial> spatials);

    /**
     * renders an ArrayList of spatials in the the offscreen <code>DisplaySystem</code>.
     *
     * @param spatials the list of  <code>Spatial</code>s to be rendered
     * @param takeScreenShot true in order to take a screen shot
     */
    public void render(ArrayList<? extends Spatial> spatials, boolean takeScreenShot);

    /**
     * sets the background color of the offscreen renderer.
     *
     * @param backgroundColor the <code>ColorRGBA</code> to be set as the background color
     */
    void setBackgroundColor(ColorRGBA backgroundColor);

    /**
     * gets the background color of the offscreen renderer.
     *
     * @return returns the background color
     */
    ColorRGBA getBackgroundColor();

    /**
     * cleans up image data and internal representations.
     */
    void cleanup();

    /**
     * Retrieves the width of the offscreen image data in pixels.
     *
     * @return the width of the offscreen image data in pixels.
     */
    int getWidth();

    /**
     * Retrieves the height of the offscreen image data in pixels.
     *
     * @return the height of the offscreen image data in pixels.
     */
    int getHeight();
}

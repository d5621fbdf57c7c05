package jeeb.workspace.archimede.old;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import jeeb.workspace.archimede.light.IncidentLight;
import jeeb.workspace.archimede.util.Time;

/**
 * The old model's entry to the incident light of light.IncidentLight.
 */
public class IncidentRadiation {

	public IncidentLight light = new IncidentLight();

	/**
	 * @param latitude degrees
	 * @param map also writes the sky map as turtle.bmp in the image folder
	 */
	public Float[] turtleIntegration(float latitude, float clearness, Time time1, Time time2, boolean map) throws IOException {
		// Overwrites the light's site and period, so the result and the sky map are for these
		// arguments.
		light.latitude = latitude;
		light.clearness = clearness;
		light.time1 = time1;
		light.time2 = time2;
		Float[] global = light.turtleIntegration();
		if (map) {
			String imageName = Configuration.getImagePath() + "turtle.bmp";
			// getSkyMap uses the integration just made.
			ImageIO.write(light.getSkyMap(), "bmp", new File(imageName));
			System.out.println("\n" + imageName + " created");
		}
		return global;
	}
}

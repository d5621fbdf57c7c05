package jeeb.workspace.archimede.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

import jeeb.workspace.archimede.old.SolarRadiation;
import jeeb.workspace.archimede.old.Turtle92;
import jeeb.workspace.archimede.util.Time;

/**
 * Incident light over a period, integrated in the 46 turtle sectors (IncidentLightDialog's Compute).
 */
public class IncidentLightTest {

	private IncidentLight day(float clearness) throws Exception {
		IncidentLight light = new IncidentLight();
		light.latitude = 43.6f;
		light.clearness = clearness;
		light.time1.doy = 172;
		light.time2.doy = 172;
		light.time2.hour = 24;
		light.time2.setMinutes(0);
		light.turtleIntegration();
		return light;
	}

	/** Sum over the sectors of the energy across each beam, projected on the horizontal. */
	private static float horizontal(Float[] sectors) {
		Turtle92 turtle = new Turtle92();
		float sum = 0;
		for (int s = 0; s < 46; s++) sum += sectors[s] * Math.cos(turtle.zenith[s]);
		return sum;
	}

	@Test
	public void clearSummerDay() throws Exception {
		IncidentLight light = day(0.75f);
		SolarRadiation rad = light.getCumulatedRad();
		// top of atmosphere at 43.6°N on 21 June is about 41.6 MJ m-2
		assertEquals(0.75 * 41.6, rad.globalH, 1.0);
		assertEquals(rad.globalH, rad.directH + rad.diffuseH, 0.01);
		assertTrue(rad.directH > rad.diffuseH);
		// the sectors hold the whole radiation
		assertEquals(rad.globalH, horizontal(rad.globalTurtle), 0.03 * rad.globalH);
		BufferedImage map = light.getSkyMap();
		assertEquals(600, map.getWidth());
	}

	/** 6 h to 12 h of a day of 2010 give about what they give in year 0, not the whole day. */
	@Test
	public void partOfADayInAnyYear() throws Exception {
		float[] morning = new float[2];
		for (int k = 0; k < 2; k++) {
			IncidentLight light = new IncidentLight();
			light.latitude = 43.6f;
			light.clearness = 0.75f;
			light.time1 = new Time(2010 * k, 172, 6);
			light.time2 = new Time(2010 * k, 172, 12);
			light.turtleIntegration();
			morning[k] = light.getCumulatedRad().globalH;
		}
		assertEquals(morning[0], morning[1], 0.1);
	}

	@Test
	public void overcastDayIsAllDiffuse() throws Exception {
		SolarRadiation rad = day(0.15f).getCumulatedRad();
		assertEquals(0, rad.directH, 1e-4);
		assertEquals(rad.globalH, horizontal(rad.globalTurtle), 0.03 * rad.globalH);
	}

	/** The editor of a Lambertian starts from its reflectance and transmittance. */
	@Test
	public void lambertianEditorStartsFromItsValues() {
		LambertianUI ui = new Lambertian(0.1f, 0.05f).getUI();
		ui.getPanel();
		assertEquals(0.15, ui.getModel().getScatteringFactor(), 1e-6);
	}
}

package jeeb.workspace.archimede.light;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;

import jeeb.workspace.archimede.old.SolarRadiation;
import jeeb.workspace.archimede.old.Turtle92;
import jeeb.workspace.archimede.util.Time;

/**
 * Incident light over a period at a site: the global radiation (MJ m-2) coming from each of the
 * 46 turtle sectors, integrated from time1 to time2.
 */
public class IncidentLight implements Serializable {

	public float latitude; // degrees
	public float clearness;
	public float azimuth;
	public float slope;
	public Time time1 = new Time();
	public Time time2 = new Time();
	/**
	 * Null until turtleIntegration or setCumulatedRad runs. getSkyMap integrates first when it is
	 * still null.
	 */
	private SolarRadiation cumulatedRad;

	public float getLatitude() {
		return latitude;
	}

	public float getClearness() {
		return clearness;
	}

	public Time getTime1() {
		return time1;
	}

	public Time getTime2() {
		return time2;
	}

	public SolarRadiation getCumulatedRad() {
		return cumulatedRad;
	}

	public void setCumulatedRad(SolarRadiation rad) {
		cumulatedRad = rad;
	}

	/** Integrates the radiation over the period; returns the 46 sector values (MJ m-2). */
	public Float[] turtleIntegration() throws IOException {
		// Latitude is passed in radians. The result is kept, so later changes to latitude,
		// clearness or the times reach getSkyMap only after this runs again.
		setCumulatedRad(SolarRadiation.globalInTurtle92Integrate(new Turtle92(),
			(float) Math.toRadians(latitude), clearness, time1, time2));
		return cumulatedRad.globalTurtle;
	}

	/** The sky map of the sectors coloured by their share of the largest sector value. */
	public BufferedImage getSkyMap() throws IOException {
		if (cumulatedRad == null) turtleIntegration();
		Float[] rel = new Float[46];
		// Values are relative to the largest sector, so the brightest sector gets 1. With no
		// radiation at all, every sector gets 0 rather than a division by zero.
		float max = 0;
		for (Float f : cumulatedRad.globalTurtle) max = Math.max(max, f);
		for (int s = 0; s < 46; s++) rel[s] = max > 0 ? cumulatedRad.globalTurtle[s] / max : 0f;
		return jeeb.workspace.archimede.old.Turtle.sectorImage(rel);
	}

	@Override
	public String toString() {
		return "latitude " + latitude + " clearness " + clearness + " from " + time1 + " to " + time2
			+ (cumulatedRad == null ? "" : "\n" + cumulatedRad);
	}
}

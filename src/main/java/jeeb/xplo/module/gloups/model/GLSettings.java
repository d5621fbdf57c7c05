/*
 * Settings for the Gloups model, read directly as public fields by the model and sketch linker.
 */
package jeeb.xplo.module.gloups.model;

import jeeb.xplo.kernel.XploSettings;

import java.io.Serializable;

/**
 * Gloups userModel's settings.
 */
public class GLSettings extends XploSettings implements Serializable {

	/**
	 * Initialization evolves startAge minus one steps from the date-1 scene, so a startAge of 5
	 * ends at date 5.
	 */
	public int startAge;
	public String paramFileName;
	public String targetFileName;
	public int randomSeed;
	public boolean fitCompartment;
	public boolean fitDetailed;
	public boolean shiftParameterInitial;
	public int iterationNumber;
	public double shiftStep = 0.001; // finite-difference step (0 would divide by 0)
	public boolean takeExperience;
	public int particalNb = 20;
	/**
	 * Checked before pso, so when both are true only least-squares fitting runs.
	 */
	public boolean leastSquare;
	public boolean pso;

	/**
	 * Set the target file name.
	 */
	public void setTargetFilename(String text) {
		targetFileName = text;
	}
}
